/*
 * Models a destination that names a channel, a user or neither, but never both, and converts it to
 * and from protobuf bytes. Construction, copy and decode all pass through the constructor, whose
 * init check enforces the one-of rule. The companion ADAPTER does the byte work: encodedSize and
 * both encode overloads must agree on which fields are written, and decode rebuilds an instance
 * while keeping unrecognized tags as unknownFields so they survive re-encoding.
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
import okio.ByteString

/**
 * Message destination: at most one of `channel_id` or `user_id` is set.
 */
class Target(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    oneofName = "to",
    jsonName = "channelId",
    schemaIndex = 0,
  )
  val channel_id: Long? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    oneofName = "to",
    jsonName = "userId",
    schemaIndex = 1,
  )
  val user_id: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Target, Nothing>(ADAPTER, unknownFields) {
  /**
   * Both IDs null is allowed and means no destination, while setting both throws
   * IllegalArgumentException; because decode passes its results here, input carrying both tag 1
   * and tag 2 fails to decode instead of yielding an instance.
   */
  init {
    require(countNonNull(channel_id, user_id) <= 1) {
      "At most one of channel_id, user_id may be non-null"
    }
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Target) return false
    if (unknownFields != other.unknownFields) return false
    if (channel_id != other.channel_id) return false
    if (user_id != other.user_id) return false
    return true
  }

  /**
   * The result is cached in the base class with 0 meaning not yet computed; each field folds in as
   * result * 37 + its hash, and a null ID counts as 0.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (channel_id?.hashCode() ?: 0)
      result = result * 37 + (user_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (channel_id != null) result += """channel_id=$channel_id"""
    if (user_id != null) result += """user_id=$user_id"""
    return result.joinToString(prefix = "Target{", separator = ", ", postfix = "}")
  }

  fun copy(
    channel_id: Long? = this.channel_id,
    user_id: Long? = this.user_id,
    unknownFields: ByteString = this.unknownFields,
  ): Target = Target(channel_id, user_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Target> = object : ProtoAdapter<Target>(
      FieldEncoding.LENGTH_DELIMITED, 
      Target::class, 
      "type.googleapis.com/mivinix.v1.Target", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Only null marks an ID absent, so a set ID of 0 is still counted and written, unlike the
      // zero checks in User; this sizing must match both encode methods.
      override fun encodedSize(value: Target): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.user_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Target) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so writing unknown fields, then tag 2,
      // then tag 1 yields the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: Target) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id)
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
      }

      override fun decode(reader: ProtoReader): Target {
        var channel_id: Long? = null
        var user_id: Long? = null
        // forEachTag runs the block once per field read and returns the bytes of every tag handed
        // to readUnknownField; if a tag repeats, the last value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> channel_id = ProtoAdapter.INT64.decode(reader)
            2 -> user_id = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Target(
          channel_id = channel_id,
          user_id = user_id,
          unknownFields = unknownFields
        )
      }

      // Neither ID is marked redacted, so only the unknown fields are dropped.
      override fun redact(value: Target): Target = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
