/*
 * Holds a list of 64-bit channel ids as a proto3 message and converts it to and from protobuf
 * bytes through the companion ADAPTER, which the Message base class receives at construction. The
 * ids travel as one packed field with tag 1. Bytes for tags the adapter does not know are kept in
 * unknownFields, so a decode followed by an encode writes them back. Equality and hashing cover
 * both the ids and those kept bytes, and the hash is stored in the base class once computed.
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
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

class SetActiveChannels(
  channel_ids: List<Long> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SetActiveChannels, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "channelIds",
    label = WireField.Label.PACKED,
    schemaIndex = 0
  )
  /**
   * Ids keep the order they were given or decoded in, and this value is what equals, hashCode and
   * the encoder read.
   */
  public val channel_ids: List<Long> = immutableCopyOf("channel_ids", channel_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SetActiveChannels) return false
    if (unknownFields != other.unknownFields) return false
    if (channel_ids != other.channel_ids) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // Zero marks the hash as not yet computed, so a message whose real hash is 0 recomputes it on
    // every call; any other result is stored and reused.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + channel_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (channel_ids.isNotEmpty()) result += """channel_ids=$channel_ids"""
    return result.joinToString(prefix = "SetActiveChannels{", separator = ", ", postfix = "}")
  }

  public fun copy(channel_ids: List<Long> = this.channel_ids, unknownFields: ByteString =
      this.unknownFields): SetActiveChannels = SetActiveChannels(channel_ids, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SetActiveChannels> = object :
        ProtoAdapter<SetActiveChannels>(
      FieldEncoding.LENGTH_DELIMITED, 
      SetActiveChannels::class, 
      "type.googleapis.com/mivinix.v1.SetActiveChannels", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      public override fun encodedSize(value: SetActiveChannels): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.asPacked().encodedSizeWithTag(1, value.channel_ids)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: SetActiveChannels): Unit {
        ProtoAdapter.INT64.asPacked().encodeWithTag(writer, 1, value.channel_ids)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run opposite to the forward
      // encode and the unknown bytes still land after field 1.
      public override fun encode(writer: ReverseProtoWriter, value: SetActiveChannels): Unit {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.asPacked().encodeWithTag(writer, 1, value.channel_ids)
      }

      public override fun decode(reader: ProtoReader): SetActiveChannels {
        var channel_ids: MutableList<Long>? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> {
              if (channel_ids == null) {
                val lengthBytes = reader.nextFieldMinLengthInBytes()
                // Each packed varint takes at least one byte, so the field's minimum byte length
                // bounds the element count from above and is used only to presize the list. A
                // 12-byte run gives capacity 12 even if it holds fewer ids, and the cap keeps a
                // huge length from overflowing Int.
                channel_ids = ArrayList((lengthBytes / 1).coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
              }
              // Every element under tag 1 is appended, so ids from several occurrences of the
              // field accumulate in arrival order.
              channel_ids!!.add(ProtoAdapter.INT64.decode(reader))
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return SetActiveChannels(
          channel_ids = channel_ids ?: emptyList(),
          unknownFields = unknownFields
        )
      }

      // Redaction only drops the kept unknown bytes and leaves the ids as they are.
      public override fun redact(value: SetActiveChannels): SetActiveChannels = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
