/*
 * Models a user's presence change, made of a user id, a presence state and free-form status text,
 * as a proto3 message. An adapter converts it to and from protobuf bytes. Both encoders,
 * encodedSize and decode all treat 0, PRESENCE_OFFLINE and the empty string as not set, so such
 * values are never written and decode back to the same defaults. Bytes for unknown tags, and enum
 * numbers Presence cannot map, are kept in unknownFields and written again on encode. Instances
 * are immutable, and copy makes changed versions.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

public class PresenceUpdate(
  user_id: Long = 0L,
  presence: Presence = Presence.PRESENCE_OFFLINE,
  status_text: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PresenceUpdate, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "userId",
    schemaIndex = 0,
  )
  /**
   * Sent as tag 1. An id of 0 is never written, so on the wire it cannot be told apart from an
   * absent id.
   */
  public val user_id: Long = user_id

  @WireField(
    tag = 2,
    adapter = "app.mivinix.proto.Presence#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  /**
   * PRESENCE_OFFLINE is the omitted default, so an update that sets it explicitly and one that
   * leaves it out both decode to offline.
   */
  public val presence: Presence = presence

  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "statusText",
    schemaIndex = 2,
  )
  public val status_text: String = status_text

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PresenceUpdate) return false
    if (unknownFields != other.unknownFields) return false
    if (user_id != other.user_id) return false
    if (presence != other.presence) return false
    if (status_text != other.status_text) return false
    return true
  }

  /**
   * Caches the hash in the base Message field, where 0 means not yet computed, so a hash that
   * really is 0 is recomputed on each call. It folds in, with multiplier 37, the same fields that
   * equals compares.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + presence.hashCode()
      result = result * 37 + status_text.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "user_id=${user_id}"
    result += "presence=${presence}"
    // Only the free-text status goes through sanitize before printing; the id and the enum are
    // printed as they are.
    result += """status_text=${sanitize(status_text)}"""
    return result.joinToString(prefix = "PresenceUpdate{", separator = ", ", postfix = "}")
  }

  public fun copy(
    user_id: Long = this.user_id,
    presence: Presence = this.presence,
    status_text: String = this.status_text,
    unknownFields: ByteString = this.unknownFields,
  ): PresenceUpdate = PresenceUpdate(user_id, presence, status_text, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PresenceUpdate> = object : ProtoAdapter<PresenceUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      PresenceUpdate::class, 
      "type.googleapis.com/mivinix.v1.PresenceUpdate", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      override fun encodedSize(value: PresenceUpdate): Int {
        var size = value.unknownFields.size
        // Each field adds its tagged size only when it differs from its default, matching what
        // encode writes. For example, user_id 5 alone adds 2 bytes: one tag byte plus one varint
        // byte.
        if (value.user_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
        if (value.presence != Presence.PRESENCE_OFFLINE) size += Presence.ADAPTER.encodedSizeWithTag(2, value.presence)
        if (value.status_text != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.status_text)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PresenceUpdate) {
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
        if (value.presence != Presence.PRESENCE_OFFLINE) Presence.ADAPTER.encodeWithTag(writer, 2, value.presence)
        if (value.status_text != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.status_text)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer back to front, so fields go in descending order:
      // unknown bytes first, then tags 3, 2 and 1. The finished output then has the same order as
      // the forward encoder's.
      override fun encode(writer: ReverseProtoWriter, value: PresenceUpdate) {
        writer.writeBytes(value.unknownFields)
        if (value.status_text != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.status_text)
        if (value.presence != Presence.PRESENCE_OFFLINE) Presence.ADAPTER.encodeWithTag(writer, 2, value.presence)
        if (value.user_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
      }

      override fun decode(reader: ProtoReader): PresenceUpdate {
        var user_id: Long = 0L
        var presence: Presence = Presence.PRESENCE_OFFLINE
        var status_text: String = ""
        // Starts from the proto3 defaults, so a field missing from the input keeps its default,
        // and a repeated tag overwrites the earlier value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_id = ProtoAdapter.INT64.decode(reader)
            // An enum number Presence doesn't know, such as 9, is not an error. It is stored as an
            // unknown varint under tag 2 while presence keeps its earlier value, so re-encoding
            // still sends it.
            2 -> try {
              presence = Presence.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> status_text = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PresenceUpdate(
          user_id = user_id,
          presence = presence,
          status_text = status_text,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; the id, presence and status text are kept as they are.
      override fun redact(value: PresenceUpdate): PresenceUpdate = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
