/*
 * Reports that a stream ended, carrying a stream number, a Reason code, a message number, a
 * duration in milliseconds and a local stream number; ADAPTER turns it into protobuf bytes and
 * back. Each field is written only when it differs from its proto3 default (0 or NORMAL).
 * encodedSize, both encode overloads and decode must use the same tag for each field. Reason maps
 * wire integers to constants through fromValue, which the enum adapter calls when it decodes tag
 * 2. equals, hashCode, toString and copy all cover the same five fields plus unknownFields.
 */
package app.mivinix.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import okio.ByteString

/**
 * Wire message `mivinix.v1.StreamEnded`.
 */
class StreamEnded(
  stream_id: Int = 0,
  reason: Reason = Reason.NORMAL,
  message_id: Long = 0L,
  duration_ms: Int = 0,
  local_stream_id: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StreamEnded, Nothing>(ADAPTER, unknownFields) {
  /**
   * This uint32 is held in an Int, so values above 2147483647 appear negative in Kotlin.
   */
  @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, jsonName = "streamId", schemaIndex = 0)
  val stream_id: Int = stream_id

  @field:WireField(tag = 2, adapter = "app.mivinix.proto.StreamEnded${'$'}Reason#ADAPTER", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1)
  val reason: Reason = reason

  /**
   * A signed int64 is encoded as a plain varint, not zigzag, so any negative message_id costs the
   * full 10 varint bytes plus a tag byte.
   */
  @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.OMIT_IDENTITY, jsonName = "messageId", schemaIndex = 2)
  val message_id: Long = message_id

  /**
   * This uint32 is held in an Int, so a duration above 2147483647 ms (about 24.8 days) reads back
   * negative.
   */
  @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, jsonName = "durationMs", schemaIndex = 3)
  val duration_ms: Int = duration_ms

  @field:WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, jsonName = "localStreamId", schemaIndex = 4)
  val local_stream_id: Int = local_stream_id

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StreamEnded) return false
    if (unknownFields != other.unknownFields) return false
    if (stream_id != other.stream_id) return false
    if (reason != other.reason) return false
    if (message_id != other.message_id) return false
    if (duration_ms != other.duration_ms) return false
    return local_stream_id == other.local_stream_id
  }

  /**
   * The hashCode property is a cache in which 0 means not yet computed. A message whose hash
   * really comes out to 0 is recomputed on every call and gives the same answer each time.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + stream_id.hashCode()
      result = result * 37 + reason.hashCode()
      result = result * 37 + message_id.hashCode()
      result = result * 37 + duration_ms.hashCode()
      result = result * 37 + local_stream_id.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """stream_id=$stream_id"""
    result += """reason=$reason"""
    result += """message_id=$message_id"""
    result += """duration_ms=$duration_ms"""
    result += """local_stream_id=$local_stream_id"""
    return result.joinToString(prefix = "StreamEnded{", separator = ", ", postfix = "}")
  }

  fun copy(
    stream_id: Int = this.stream_id,
    reason: Reason = this.reason,
    message_id: Long = this.message_id,
    duration_ms: Int = this.duration_ms,
    local_stream_id: Int = this.local_stream_id,
    unknownFields: ByteString = this.unknownFields,
  ): StreamEnded = StreamEnded(stream_id, reason, message_id, duration_ms, local_stream_id, unknownFields)

  /**
   * value is the wire number. Each number must be distinct and must match fromValue, because
   * encoding writes value and decoding looks the number up there.
   */
  enum class Reason(
    override val value: Int,
  ) : WireEnum {
    // NORMAL (0) is the default, so a message with this reason writes no tag 2, and a decoded
    // message without tag 2 reads as NORMAL.
    NORMAL(0),
    INTERRUPTED(1),
    TIMEOUT(2),
    TOO_LONG(3),
    KICKED(4),
    SESSION_REPLACED(5),
    ;

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Reason> = object : EnumAdapter<Reason>(
        Reason::class, 
        Syntax.PROTO_3, 
        NORMAL
      ) {
        override fun fromValue(value: Int): Reason? = Reason.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): Reason? = when (value) {
        0 -> NORMAL
        1 -> INTERRUPTED
        2 -> TIMEOUT
        3 -> TOO_LONG
        4 -> KICKED
        5 -> SESSION_REPLACED
        else -> null
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StreamEnded> = object : ProtoAdapter<StreamEnded>(
      FieldEncoding.LENGTH_DELIMITED, 
      StreamEnded::class, 
      "type.googleapis.com/mivinix.v1.StreamEnded", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      override fun encodedSize(value: StreamEnded): Int {
        var size = value.unknownFields.size
        if (value.stream_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.stream_id)
        // Example: with stream_id 7, reason TIMEOUT and all other fields at their defaults, tag 1
        // costs 2 bytes and tag 2 costs 2 bytes, for 4 bytes in total.
        if (value.reason != Reason.NORMAL) size += Reason.ADAPTER.encodedSizeWithTag(2, value.reason)
        if (value.message_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.message_id)
        if (value.duration_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.duration_ms)
        if (value.local_stream_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.local_stream_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: StreamEnded) {
        if (value.stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.stream_id)
        if (value.reason != Reason.NORMAL) Reason.ADAPTER.encodeWithTag(writer, 2, value.reason)
        if (value.message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.message_id)
        if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.duration_ms)
        if (value.local_stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.local_stream_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds output back to front, so fields go in descending tag order with
      // unknown bytes first. The finished bytes then match the forward encode: tags 1 to 5, then
      // unknown fields.
      override fun encode(writer: ReverseProtoWriter, value: StreamEnded) {
        writer.writeBytes(value.unknownFields)
        if (value.local_stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.local_stream_id)
        if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.duration_ms)
        if (value.message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.message_id)
        if (value.reason != Reason.NORMAL) Reason.ADAPTER.encodeWithTag(writer, 2, value.reason)
        if (value.stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.stream_id)
      }

      override fun decode(reader: ProtoReader): StreamEnded {
        var streamId = 0
        var reason: Reason = Reason.NORMAL
        var messageId = 0L
        var durationMs = 0
        var localStreamId = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> streamId = ProtoAdapter.UINT32.decode(reader)
            // An unknown reason number such as 9 leaves reason at NORMAL and is stored as a varint
            // unknown field under tag 2, so re-encoding still writes 9 after the known fields.
            2 -> try {
              reason = Reason.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> messageId = ProtoAdapter.INT64.decode(reader)
            4 -> durationMs = ProtoAdapter.UINT32.decode(reader)
            5 -> localStreamId = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StreamEnded(
          stream_id = streamId,
          reason = reason,
          message_id = messageId,
          duration_ms = durationMs,
          local_stream_id = localStreamId,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields are dropped; all five declared fields, including the stream numbers,
      // keep their values after redaction.
      override fun redact(value: StreamEnded): StreamEnded = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
    private const val serialVersionUID: Long = 0L
  }
}
