/*
 * Holds a proto3 message with a local stream id, a stream id and a message id, and converts it to
 * and from protobuf bytes through the companion ADAPTER. The adapter's encodedSize and encode skip
 * zero fields, so a decoded message cannot tell an absent field from an explicit zero. Tags the
 * decoder does not recognise are kept as raw bytes in unknownFields and written out again on
 * encode, so a decode and re-encode keeps them.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Both uint32 fields are held in a signed Int, so wire values of 2^31 or more read back as
 * negative numbers.
 */
class StreamGranted(
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "localStreamId",
    schemaIndex = 0,
  )
  val local_stream_id: Int = 0,
  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "streamId",
    schemaIndex = 1,
  )
  val stream_id: Int = 0,
  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "messageId",
    schemaIndex = 2,
  )
  val message_id: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StreamGranted, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError, and the HIDDEN level keeps it out of reach from Kotlin source.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Retained unknown bytes count toward equality, so a message carrying extra unknown fields never
   * equals one without them.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StreamGranted) return false
    if (unknownFields != other.unknownFields) return false
    if (local_stream_id != other.local_stream_id) return false
    if (stream_id != other.stream_id) return false
    if (message_id != other.message_id) return false
    return true
  }

  /**
   * The result is cached in the base class's hashCode field, with zero meaning not yet computed,
   * so a message whose hash is exactly 0 is recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + local_stream_id.hashCode()
      result = result * 37 + stream_id.hashCode()
      result = result * 37 + message_id.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """local_stream_id=$local_stream_id"""
    result += """stream_id=$stream_id"""
    result += """message_id=$message_id"""
    return result.joinToString(prefix = "StreamGranted{", separator = ", ", postfix = "}")
  }

  /**
   * Unknown fields carry over to the copy unless a new value is passed.
   */
  fun copy(
    local_stream_id: Int = this.local_stream_id,
    stream_id: Int = this.stream_id,
    message_id: Long = this.message_id,
    unknownFields: ByteString = this.unknownFields,
  ): StreamGranted = StreamGranted(local_stream_id, stream_id, message_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StreamGranted> = object : ProtoAdapter<StreamGranted>(
      FieldEncoding.LENGTH_DELIMITED, 
      StreamGranted::class, 
      "type.googleapis.com/mivinix.v1.StreamGranted", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Example: stream_id = 5 with the other fields zero adds one key byte and one varint byte,
      // giving 2 plus the unknown bytes.
      override fun encodedSize(value: StreamGranted): Int {
        var size = value.unknownFields.size
        if (value.local_stream_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.local_stream_id)
        if (value.stream_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.stream_id)
        if (value.message_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.message_id)
        return size
      }

      // Tags go out in ascending order with unknown bytes last, and the zero checks must match
      // encodedSize so the length written ahead of an embedded message fits its body.
      override fun encode(writer: ProtoWriter, value: StreamGranted) {
        if (value.local_stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.local_stream_id)
        if (value.stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.stream_id)
        if (value.message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.message_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields are written in the opposite
      // order to give the same bytes as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: StreamGranted) {
        writer.writeBytes(value.unknownFields)
        if (value.message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.message_id)
        if (value.stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.stream_id)
        if (value.local_stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.local_stream_id)
      }

      // Fields missing from the input stay zero, and when a tag repeats the last value read wins.
      override fun decode(reader: ProtoReader): StreamGranted {
        var local_stream_id: Int = 0
        var stream_id: Int = 0
        var message_id: Long = 0L
        // forEachTag returns the bytes gathered by readUnknownField, which become unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> local_stream_id = ProtoAdapter.UINT32.decode(reader)
            2 -> stream_id = ProtoAdapter.UINT32.decode(reader)
            3 -> message_id = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StreamGranted(
          local_stream_id = local_stream_id,
          stream_id = stream_id,
          message_id = message_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped, and all three ids are kept as they are.
      override fun redact(value: StreamGranted): StreamGranted = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
