/*
 * Holds a proto3 message with a local stream id, an optional nested Target and two uint32 values,
 * sample_rate and frame_ms, and converts it to and from protobuf bytes through the companion
 * ADAPTER. Sizing, writing, reading and redacting the nested Target are all delegated to
 * Target.ADAPTER, so the target appears as a length-delimited body under tag 2. Zero numbers and a
 * null target are left off the wire and come back as the defaults on decode. Unrecognised tags are
 * kept in unknownFields and written again after the known fields.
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
 * Unlike the numeric fields, target has no identity value, so null rather than a default Target
 * marks it absent.
 */
class StreamStart(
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
    adapter = "app.mivinix.proto.Target#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val target: Target? = null,
  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "sampleRate",
    schemaIndex = 2,
  )
  val sample_rate: Int = 0,
  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "frameMs",
    schemaIndex = 3,
  )
  val frame_ms: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StreamStart, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes and all four fields must match, with target compared through its own equals.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StreamStart) return false
    if (unknownFields != other.unknownFields) return false
    if (local_stream_id != other.local_stream_id) return false
    if (target != other.target) return false
    if (sample_rate != other.sample_rate) return false
    if (frame_ms != other.frame_ms) return false
    return true
  }

  /**
   * A null target adds 0 at its step in the running product, and the value is cached in the base
   * field like the other messages.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + local_stream_id.hashCode()
      result = result * 37 + (target?.hashCode() ?: 0)
      result = result * 37 + sample_rate.hashCode()
      result = result * 37 + frame_ms.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * The numeric fields are listed even when zero, but target is shown only when it is present.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """local_stream_id=$local_stream_id"""
    if (target != null) result += """target=$target"""
    result += """sample_rate=$sample_rate"""
    result += """frame_ms=$frame_ms"""
    return result.joinToString(prefix = "StreamStart{", separator = ", ", postfix = "}")
  }

  /**
   * Passing target = null removes the nested message, and unknownFields are kept unless replaced.
   */
  fun copy(
    local_stream_id: Int = this.local_stream_id,
    target: Target? = this.target,
    sample_rate: Int = this.sample_rate,
    frame_ms: Int = this.frame_ms,
    unknownFields: ByteString = this.unknownFields,
  ): StreamStart = StreamStart(local_stream_id, target, sample_rate, frame_ms, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StreamStart> = object : ProtoAdapter<StreamStart>(
      FieldEncoding.LENGTH_DELIMITED, 
      StreamStart::class, 
      "type.googleapis.com/mivinix.v1.StreamStart", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // For tag 2 the size counts the key and the length prefix as well as the nested Target body.
      override fun encodedSize(value: StreamStart): Int {
        var size = value.unknownFields.size
        if (value.local_stream_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.local_stream_id)
        if (value.target != null) size += Target.ADAPTER.encodedSizeWithTag(2, value.target)
        if (value.sample_rate != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(3, value.sample_rate)
        if (value.frame_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.frame_ms)
        return size
      }

      // Fields are written in tag order, with any unknown bytes after tag 4.
      override fun encode(writer: ProtoWriter, value: StreamStart) {
        if (value.local_stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.local_stream_id)
        if (value.target != null) Target.ADAPTER.encodeWithTag(writer, 2, value.target)
        if (value.sample_rate != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.sample_rate)
        if (value.frame_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.frame_ms)
        writer.writeBytes(value.unknownFields)
      }

      // The order is reversed because this writer builds the output backwards, so the final bytes
      // match the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: StreamStart) {
        writer.writeBytes(value.unknownFields)
        if (value.frame_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.frame_ms)
        if (value.sample_rate != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.sample_rate)
        if (value.target != null) Target.ADAPTER.encodeWithTag(writer, 2, value.target)
        if (value.local_stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.local_stream_id)
      }

      // If tag 2 appears more than once, the later Target replaces the earlier one and the two are
      // not merged.
      override fun decode(reader: ProtoReader): StreamStart {
        var local_stream_id: Int = 0
        var target: Target? = null
        var sample_rate: Int = 0
        var frame_ms: Int = 0
        // forEachTag ends at the message boundary and returns the bytes gathered by
        // readUnknownField for any other tag.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> local_stream_id = ProtoAdapter.UINT32.decode(reader)
            2 -> target = Target.ADAPTER.decode(reader)
            3 -> sample_rate = ProtoAdapter.UINT32.decode(reader)
            4 -> frame_ms = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StreamStart(
          local_stream_id = local_stream_id,
          target = target,
          sample_rate = sample_rate,
          frame_ms = frame_ms,
          unknownFields = unknownFields
        )
      }

      // Redaction also goes into the nested target through Target.ADAPTER.redact, and a null
      // target stays null.
      override fun redact(value: StreamStart): StreamStart = value.copy(
        target = value.target?.let(Target.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed serialization version for the Serializable Message base.
    private const val serialVersionUID: Long = 0L
  }
}
