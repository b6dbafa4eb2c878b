/*
 * Holds one unsigned 32-bit local stream number as an immutable proto3 message, and ADAPTER turns
 * it into protobuf bytes and back. Objects are built only through the constructor and copy.
 * encodedSize, both encode overloads and decode must agree on tag 1 and on skipping the value 0.
 * equals, hashCode and toString all read the same two properties.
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
import okio.ByteString

/**
 * Wire message `mivinix.v1.StreamEnd`.
 */
class StreamEnd(
  local_stream_id: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StreamEnd, Nothing>(ADAPTER, unknownFields) {
  /**
   * The wire type is uint32 but the value is held in a Kotlin Int, so a received value above
   * 2147483647 reads back negative; for example, 4294967295 becomes -1. The proto3 default of 0 is
   * never written.
   */
  @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, jsonName = "localStreamId", schemaIndex = 0)
  val local_stream_id: Int = local_stream_id

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StreamEnd) return false
    if (unknownFields != other.unknownFields) return false
    return local_stream_id == other.local_stream_id
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + local_stream_id.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """local_stream_id=$local_stream_id"""
    return result.joinToString(prefix = "StreamEnd{", separator = ", ", postfix = "}")
  }

  fun copy(local_stream_id: Int = this.local_stream_id, unknownFields: ByteString = this.unknownFields): StreamEnd =
      StreamEnd(local_stream_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StreamEnd> = object : ProtoAdapter<StreamEnd>(
      FieldEncoding.LENGTH_DELIMITED, 
      StreamEnd::class, 
      "type.googleapis.com/mivinix.v1.StreamEnd", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      override fun encodedSize(value: StreamEnd): Int {
        var size = value.unknownFields.size
        // Size is the tag byte plus the varint, with unknown bytes added as they are. For example,
        // local_stream_id 5 costs 2 bytes and 300 costs 3.
        if (value.local_stream_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.local_stream_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: StreamEnd) {
        if (value.local_stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.local_stream_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer back to front, so unknown fields are written first
      // here and end up last in the output, matching the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: StreamEnd) {
        writer.writeBytes(value.unknownFields)
        if (value.local_stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.local_stream_id)
      }

      override fun decode(reader: ProtoReader): StreamEnd {
        var localStreamId = 0
        // Tags other than 1 are kept as raw bytes in unknownFields, so re-encoding does not lose
        // them. If tag 1 repeats, each one overwrites the last, so the last one wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> localStreamId = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StreamEnd(
          local_stream_id = localStreamId,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: StreamEnd): StreamEnd = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
    private const val serialVersionUID: Long = 0L
  }
}
