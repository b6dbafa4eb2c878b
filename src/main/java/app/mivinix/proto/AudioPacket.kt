/*
 * Defines a protocol buffer message that carries a stream id, a sequence number and a list of Opus
 * frames as byte strings, along with the adapter that turns it into bytes and back. AudioPacket
 * holds the values along with any unknown field bytes it was decoded with. Its companion ADAPTER
 * measures, encodes, decodes and redacts packets. Decoding gathers fields by tag into locals and
 * then builds a new packet. Encoding writes the same fields either in tag order for a forward
 * writer or in reverse order for a reverse writer.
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
import com.squareup.wire.`internal`.immutableCopyOf
import okio.ByteString
import kotlin.DeprecationLevel

class AudioPacket(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "streamId",
    schemaIndex = 0,
  )
  val stream_id: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val seq: Int = 0,
  opus_frames: List<ByteString> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AudioPacket,
    Nothing>(ADAPTER, unknownFields) {
  /**
   * Each frame becomes its own tag-3 record, so an empty list adds nothing to the encoded bytes.
   */
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.REPEATED,
    jsonName = "opusFrames",
    schemaIndex = 2,
  )
  val opus_frames: List<ByteString> = immutableCopyOf("opus_frames", opus_frames)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws an AssertionError; Kotlin callers change values through copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AudioPacket) return false
    // Unknown bytes take part in equality, so two packets with the same stream_id, seq and frames
    // but different unknown fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (stream_id != other.stream_id) return false
    if (seq != other.seq) return false
    if (opus_frames != other.opus_frames) return false
    return true
  }

  override fun hashCode(): Int {
    // A stored value of 0 means no hash has been cached yet, so a packet whose hash really is 0
    // recomputes it on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + stream_id.hashCode()
      result = result * 37 + seq.hashCode()
      result = result * 37 + opus_frames.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """stream_id=$stream_id"""
    result += """seq=$seq"""
    // stream_id and seq are always printed even when 0, while an empty frame list is left out,
    // giving for example AudioPacket{stream_id=0, seq=0}.
    if (opus_frames.isNotEmpty()) result += """opus_frames=$opus_frames"""
    return result.joinToString(prefix = "AudioPacket{", separator = ", ", postfix = "}")
  }

  fun copy(
    stream_id: Int = this.stream_id,
    seq: Int = this.seq,
    opus_frames: List<ByteString> = this.opus_frames,
    unknownFields: ByteString = this.unknownFields,
  ): AudioPacket = AudioPacket(stream_id, seq, opus_frames, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AudioPacket> = object : ProtoAdapter<AudioPacket>(
      FieldEncoding.LENGTH_DELIMITED, 
      AudioPacket::class, 
      "type.googleapis.com/mivinix.v1.AudioPacket", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      override fun encodedSize(`value`: AudioPacket): Int {
        var size = value.unknownFields.size
        // Zero-valued ids are skipped, matching encode, so a packet with both ids 0, no frames and
        // no unknown fields measures 0 bytes.
        if (value.stream_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.stream_id)
        if (value.seq != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.seq)
        size += ProtoAdapter.BYTES.asRepeated().encodedSizeWithTag(3, value.opus_frames)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: AudioPacket) {
        if (value.stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.stream_id)
        if (value.seq != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.seq)
        ProtoAdapter.BYTES.asRepeated().encodeWithTag(writer, 3, value.opus_frames)
        // Unknown fields are written after the known ones so that bytes this adapter did not
        // recognise still round-trip.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: AudioPacket) {
        // A reverse writer builds output from the end backwards, so calling in the order unknown,
        // 3, 2, 1 yields the same byte layout as the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BYTES.asRepeated().encodeWithTag(writer, 3, value.opus_frames)
        if (value.seq != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.seq)
        if (value.stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.stream_id)
      }

      override fun decode(reader: ProtoReader): AudioPacket {
        var stream_id: Int = 0
        var seq: Int = 0
        val opus_frames = mutableListOf<ByteString>()
        // forEachTag returns the bytes that readUnknownField kept for unrecognised tags.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a tag repeats, the last value wins for stream_id and seq, while every tag-3
            // record is appended in arrival order.
            1 -> stream_id = ProtoAdapter.UINT32.decode(reader)
            2 -> seq = ProtoAdapter.UINT32.decode(reader)
            3 -> opus_frames.add(ProtoAdapter.BYTES.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return AudioPacket(
          stream_id = stream_id,
          seq = seq,
          opus_frames = opus_frames,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are cleared; the ids and frames are kept.
      override fun redact(`value`: AudioPacket): AudioPacket = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
