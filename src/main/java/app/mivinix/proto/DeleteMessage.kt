/*
 * Defines an immutable protobuf message that pairs a conversation Target with a 64-bit message id,
 * along with the Wire adapter that sizes, writes, reads and redacts it. Decoding goes through
 * ADAPTER.decode, which gathers fields into locals and then builds one DeleteMessage. Encoding
 * skips fields left at their proto3 defaults (null conversation, zero id), so those fields take no
 * bytes. Unrecognised tags are kept as unknownFields and written back out, so a decode-then-encode
 * round trip keeps them.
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
 * Delete a message in a conversation.
 */
class DeleteMessage(
  @field:WireField(
    tag = 1,
    adapter = "app.mivinix.proto.Target#ADAPTER",
    schemaIndex = 0,
    label = WireField.Label.OMIT_IDENTITY,
  )
  val conversation: Target? = null,
  message_id: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DeleteMessage, Nothing>(ADAPTER, unknownFields) {
  /**
   * ID of the message to delete.
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    jsonName = "messageId",
    schemaIndex = 1,
    label = WireField.Label.OMIT_IDENTITY,
  )
  val message_id: Long = message_id

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DeleteMessage) return false
    // Unknown fields count toward equality, so two messages with the same conversation and id but
    // different unrecognised bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (conversation != other.conversation) return false
    if (message_id != other.message_id) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the result, and 0 means it has not been computed yet, so
    // a message whose hash really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (conversation?.hashCode() ?: 0)
      result = result * 37 + message_id.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null conversation is left out, but message_id always prints, e.g.
    // DeleteMessage{message_id=0}.
    conversation?.let { result += """conversation=$it""" }
    result += """message_id=$message_id"""
    return result.joinToString(prefix = "DeleteMessage{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps this message's value, and that includes unknownFields.
   */
  fun copy(
    conversation: Target? = this.conversation,
    message_id: Long = this.message_id,
    unknownFields: ByteString = this.unknownFields,
  ): DeleteMessage = DeleteMessage(conversation, message_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DeleteMessage> =
      object : ProtoAdapter<DeleteMessage>(
        FieldEncoding.LENGTH_DELIMITED, 
        DeleteMessage::class, 
        "type.googleapis.com/mivinix.v1.DeleteMessage", 
        Syntax.PROTO_3, 
        null, 
        "mivinix.proto"
      ) {
        override fun encodedSize(`value`: DeleteMessage): Int {
          var size = value.unknownFields.size
          // The conditions here must match both encode methods exactly, or the computed size would
          // not equal the bytes actually written.
          if (value.conversation != null) size += Target.ADAPTER.encodedSizeWithTag(1, value.conversation)
          if (value.message_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.message_id)
          return size
        }

        override fun encode(writer: ProtoWriter, `value`: DeleteMessage) {
          if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 1, value.conversation)
          if (value.message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.message_id)
          writer.writeBytes(value.unknownFields)
        }

        // The reverse writer fills its buffer from the end, so fields are emitted in the opposite
        // order (unknown fields, then tag 2, then tag 1) to give the same byte layout as the
        // forward encode.
        override fun encode(writer: ReverseProtoWriter, `value`: DeleteMessage) {
          writer.writeBytes(value.unknownFields)
          if (value.message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.message_id)
          if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 1, value.conversation)
        }

        override fun decode(reader: ProtoReader): DeleteMessage {
          var conversation: Target? = null
          var message_id: Long = 0L
          // forEachTag calls the lambda once per field on the wire and returns the bytes of every
          // field passed to readUnknownField. A repeated tag overwrites the earlier value, so the
          // last occurrence wins.
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> conversation = Target.ADAPTER.decode(reader)
              2 -> message_id = ProtoAdapter.INT64.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return DeleteMessage(
            conversation = conversation,
            message_id = message_id,
            unknownFields = unknownFields
          )
        }

        // The nested Target is redacted by its own adapter and all unknown fields are dropped,
        // while message_id is kept unchanged.
        override fun redact(`value`: DeleteMessage): DeleteMessage = value.copy(
          conversation = value.conversation?.let(Target.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

    private const val serialVersionUID: Long = 0L
  }
}
