/*
 * Holds an immutable proto3 message with seven fields, plus the ProtoAdapter that sizes, writes,
 * reads and redacts it. Decoding collects each tag into a local variable and then builds one
 * instance. Encoding writes only fields that differ from their zero, empty or null default, so a
 * default value and an absent one look the same after a round trip. Bytes under unrecognised tags
 * are kept in unknownFields and written back out after the known fields. The hash is computed once
 * and then reused, which is sound because every field is a val.
 */
package app.mivinix.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every parameter defaults to its proto3 identity value. stream_id, sample_rate and frame_ms
 * travel as uint32 but are stored as Int, so a wire value above Int.MAX_VALUE reads back as
 * negative; for example 4294967295 becomes -1.
 */
class StreamStarted(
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
    adapter = "app.mivinix.proto.Target#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val conversation: Target? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "senderId",
    schemaIndex = 2,
  )
  val sender_id: Long = 0L,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "messageId",
    schemaIndex = 3,
  )
  val message_id: Long = 0L,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "sampleRate",
    schemaIndex = 4,
  )
  val sample_rate: Int = 0,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "frameMs",
    schemaIndex = 5,
  )
  val frame_ms: Int = 0,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "senderName",
    schemaIndex = 6,
  )
  val sender_name: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StreamStarted, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Always throws, so there is no builder path; use copy to derive a changed instance.
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // unknownFields is part of equality, so two messages with the same seven fields but different
  // unrecognised bytes are not equal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StreamStarted) return false
    if (unknownFields != other.unknownFields) return false
    if (stream_id != other.stream_id) return false
    if (conversation != other.conversation) return false
    if (sender_id != other.sender_id) return false
    if (message_id != other.message_id) return false
    if (sample_rate != other.sample_rate) return false
    if (frame_ms != other.frame_ms) return false
    if (sender_name != other.sender_name) return false
    return true
  }

  // The inherited hashCode field acts as a cache, with 0 meaning not yet computed. A message whose
  // real hash is 0 is therefore recomputed on every call. Each field is folded in with a
  // multiplier of 37, in declaration order.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + stream_id.hashCode()
      result = result * 37 + (conversation?.hashCode() ?: 0)
      result = result * 37 + sender_id.hashCode()
      result = result * 37 + message_id.hashCode()
      result = result * 37 + sample_rate.hashCode()
      result = result * 37 + frame_ms.hashCode()
      result = result * 37 + sender_name.hashCode()
      hashCode = result
    }
    return result
  }

  // conversation is left out when it is null, and sender_name is passed through sanitize.
  // unknownFields never appears in the output.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """stream_id=$stream_id"""
    if (conversation != null) result += """conversation=$conversation"""
    result += """sender_id=$sender_id"""
    result += """message_id=$message_id"""
    result += """sample_rate=$sample_rate"""
    result += """frame_ms=$frame_ms"""
    result += """sender_name=${sanitize(sender_name)}"""
    return result.joinToString(prefix = "StreamStarted{", separator = ", ", postfix = "}")
  }

  // Any argument that is omitted keeps the current value, including unknownFields, so unrecognised
  // bytes carry over unless they are replaced explicitly.
  fun copy(
    stream_id: Int = this.stream_id,
    conversation: Target? = this.conversation,
    sender_id: Long = this.sender_id,
    message_id: Long = this.message_id,
    sample_rate: Int = this.sample_rate,
    frame_ms: Int = this.frame_ms,
    sender_name: String = this.sender_name,
    unknownFields: ByteString = this.unknownFields,
  ): StreamStarted = StreamStarted(stream_id, conversation, sender_id, message_id, sample_rate,
      frame_ms, sender_name, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    // LENGTH_DELIMITED is how this message is framed when it is nested in another message. The
    // type URL names the message, for example when it is packed into an Any.
    @JvmField
    val ADAPTER: ProtoAdapter<StreamStarted> = object : ProtoAdapter<StreamStarted>(
      FieldEncoding.LENGTH_DELIMITED, 
      StreamStarted::class, 
      "type.googleapis.com/mivinix.v1.StreamStarted", 
      PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Must skip exactly the fields that encode skips, or a length prefix written from this size
      // will not match the bytes. For example, stream_id = 5 adds one key byte (tag 1, varint) and
      // one value byte, which is 2 in total.
      override fun encodedSize(value: StreamStarted): Int {
        var size = value.unknownFields.size
        if (value.stream_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.stream_id)
        if (value.conversation != null) size += Target.ADAPTER.encodedSizeWithTag(2,
            value.conversation)
        // INT64 values are varint-encoded as 64-bit, so a negative sender_id or message_id costs
        // 10 bytes plus its key.
        if (value.sender_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.sender_id)
        if (value.message_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(4,
            value.message_id)
        if (value.sample_rate != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(5,
            value.sample_rate)
        if (value.frame_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(6, value.frame_ms)
        if (value.sender_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7,
            value.sender_name)
        return size
      }

      // Writes fields in ascending tag order and appends unknownFields last.
      override fun encode(writer: ProtoWriter, value: StreamStarted) {
        if (value.stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.stream_id)
        if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 2, value.conversation)
        if (value.sender_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.sender_id)
        if (value.message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.message_id)
        if (value.sample_rate != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.sample_rate)
        if (value.frame_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.frame_ms)
        if (value.sender_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.sender_name)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from back to front, so the steps run in mirror order.
      // unknownFields goes in first and ends up last, and tag 1 ends up first, giving the same
      // bytes as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: StreamStarted) {
        writer.writeBytes(value.unknownFields)
        if (value.sender_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.sender_name)
        if (value.frame_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.frame_ms)
        if (value.sample_rate != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.sample_rate)
        if (value.message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.message_id)
        if (value.sender_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.sender_id)
        if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 2, value.conversation)
        if (value.stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.stream_id)
      }

      // Each local starts at its default, so a missing tag leaves that default in place. If a tag
      // repeats, the later value wins.
      override fun decode(reader: ProtoReader): StreamStarted {
        var stream_id: Int = 0
        var conversation: Target? = null
        var sender_id: Long = 0L
        var message_id: Long = 0L
        var sample_rate: Int = 0
        var frame_ms: Int = 0
        var sender_name: String = ""
        // forEachTag visits every field in the input and returns the bytes that readUnknownField
        // captured for tags other than 1 to 7.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> stream_id = ProtoAdapter.UINT32.decode(reader)
            // A second occurrence of tag 2 replaces the earlier Target entirely rather than
            // merging into it.
            2 -> conversation = Target.ADAPTER.decode(reader)
            3 -> sender_id = ProtoAdapter.INT64.decode(reader)
            4 -> message_id = ProtoAdapter.INT64.decode(reader)
            5 -> sample_rate = ProtoAdapter.UINT32.decode(reader)
            6 -> frame_ms = ProtoAdapter.UINT32.decode(reader)
            7 -> sender_name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StreamStarted(
          stream_id = stream_id,
          conversation = conversation,
          sender_id = sender_id,
          message_id = message_id,
          sample_rate = sample_rate,
          frame_ms = frame_ms,
          sender_name = sender_name,
          unknownFields = unknownFields
        )
      }

      // Drops unknownFields and redacts the nested conversation through Target's adapter. The
      // scalar fields are copied unchanged.
      override fun redact(value: StreamStarted): StreamStarted = value.copy(
        conversation = value.conversation?.let(Target.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
