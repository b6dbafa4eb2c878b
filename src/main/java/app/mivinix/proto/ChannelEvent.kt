/*
 * Holds one change to a channel: a channel id plus at most one kind of change, either a full
 * channel update, a member update, the id of a user who left, or a deletion flag. The constructor
 * enforces the at-most-one rule, so decode and copy reject conflicting changes too. The companion
 * ADAPTER converts between instances and protobuf bytes; encodedSize and both encode methods must
 * agree on which fields are written, and decode keeps tags other than 1 to 5 as unknownFields.
 */
package app.mivinix.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.countNonNull
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * A change to a channel. At most one of `updated` / `member_updated` /
 * `member_left_user_id` / `deleted` is set.
 */
class ChannelEvent(
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "channelId",
    schemaIndex = 0,
  )
  val channel_id: Long = 0L,
  @WireField(
    tag = 2,
    adapter = "app.mivinix.proto.Channel#ADAPTER",
    oneofName = "change",
    schemaIndex = 1,
  )
  val updated: Channel? = null,
  @WireField(
    tag = 3,
    adapter = "app.mivinix.proto.Member#ADAPTER",
    oneofName = "change",
    jsonName = "memberUpdated",
    schemaIndex = 2,
  )
  val member_updated: Member? = null,
  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    oneofName = "change",
    jsonName = "memberLeftUserId",
    schemaIndex = 3,
  )
  val member_left_user_id: Long? = null,
  @WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    oneofName = "change",
    schemaIndex = 4,
  )
  val deleted: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChannelEvent, Nothing>(ADAPTER, unknownFields) {
  /**
   * Runs on every construction, so decode and copy throw IllegalArgumentException when two change
   * fields are non-null; all four null is allowed and carries no change.
   */
  init {
    require(countNonNull(updated, member_updated, member_left_user_id, deleted) <= 1) {
      "At most one of updated, member_updated, member_left_user_id, deleted may be non-null"
    }
  }

  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields take part too, so two events with the same known fields but different extra tags
   * are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChannelEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (channel_id != other.channel_id) return false
    if (updated != other.updated) return false
    if (member_updated != other.member_updated) return false
    if (member_left_user_id != other.member_left_user_id) return false
    if (deleted != other.deleted) return false
    return true
  }

  /**
   * Cached in the inherited hashCode field with 0 meaning not yet computed, so a combined hash of
   * exactly 0 is recomputed on each call; null fields fold in as 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + channel_id.hashCode()
      result = result * 37 + (updated?.hashCode() ?: 0)
      result = result * 37 + (member_updated?.hashCode() ?: 0)
      result = result * 37 + (member_left_user_id?.hashCode() ?: 0)
      result = result * 37 + (deleted?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * channel_id is always listed, even at 0, while change fields appear only when set, e.g.
   * ChannelEvent{channel_id=7, deleted=true}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """channel_id=$channel_id"""
    if (updated != null) result += """updated=$updated"""
    if (member_updated != null) result += """member_updated=$member_updated"""
    if (member_left_user_id != null) result += """member_left_user_id=$member_left_user_id"""
    if (deleted != null) result += """deleted=$deleted"""
    return result.joinToString(prefix = "ChannelEvent{", separator = ", ", postfix = "}")
  }

  /**
   * Goes through the constructor, so switching from updated to deleted needs updated = null in the
   * same call or it throws.
   */
  fun copy(
    channel_id: Long = this.channel_id,
    updated: Channel? = this.updated,
    member_updated: Member? = this.member_updated,
    member_left_user_id: Long? = this.member_left_user_id,
    deleted: Boolean? = this.deleted,
    unknownFields: ByteString = this.unknownFields
  ): ChannelEvent = ChannelEvent(channel_id, updated, member_updated, member_left_user_id,
      deleted, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<ChannelEvent> = object : ProtoAdapter<ChannelEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChannelEvent::class, 
      "type.googleapis.com/mivinix.v1.ChannelEvent", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // channel_id is skipped at 0, its proto3 default, while change fields add nothing when null
      // but are counted whenever set, even to a default: deleted = false still adds 2 bytes (key
      // for tag 5 plus one varint byte).
      override fun encodedSize(`value`: ChannelEvent): Int {
        var size = value.unknownFields.size
        if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
        size += Channel.ADAPTER.encodedSizeWithTag(2, value.updated)
        size += Member.ADAPTER.encodedSizeWithTag(3, value.member_updated)
        size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.member_left_user_id)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.deleted)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ChannelEvent) {
        // A channel_id of 0 is not written, so decode reads 0 and absent back the same way.
        if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
        Channel.ADAPTER.encodeWithTag(writer, 2, value.updated)
        Member.ADAPTER.encodeWithTag(writer, 3, value.member_updated)
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.member_left_user_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.deleted)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so fields go in reverse of the forward
      // encode to yield the same bytes, unknownFields last.
      override fun encode(writer: ReverseProtoWriter, `value`: ChannelEvent) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.deleted)
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.member_left_user_id)
        Member.ADAPTER.encodeWithTag(writer, 3, value.member_updated)
        Channel.ADAPTER.encodeWithTag(writer, 2, value.updated)
        if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
      }

      // A repeated tag keeps its last value; two different change tags set two locals and the
      // constructor below throws.
      override fun decode(reader: ProtoReader): ChannelEvent {
        var channel_id: Long = 0L
        var updated: Channel? = null
        var member_updated: Member? = null
        var member_left_user_id: Long? = null
        var deleted: Boolean? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> channel_id = ProtoAdapter.INT64.decode(reader)
            2 -> updated = Channel.ADAPTER.decode(reader)
            3 -> member_updated = Member.ADAPTER.decode(reader)
            4 -> member_left_user_id = ProtoAdapter.INT64.decode(reader)
            5 -> deleted = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ChannelEvent(
          channel_id = channel_id,
          updated = updated,
          member_updated = member_updated,
          member_left_user_id = member_left_user_id,
          deleted = deleted,
          unknownFields = unknownFields
        )
      }

      // Nested Channel and Member are redacted by their own adapters and unknownFields dropped;
      // channel_id, member_left_user_id and deleted pass through.
      override fun redact(`value`: ChannelEvent): ChannelEvent = value.copy(
        updated = value.updated?.let(Channel.ADAPTER::redact),
        member_updated = value.member_updated?.let(Member.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
