/*
 * Holds one immutable proto3 MessageDeleted event: an optional conversation Target, a message id
 * and a deleting user id. The event goes to and from protobuf bytes through the companion's Wire
 * adapter. Decoding reads tags 1 to 3 into defaulted locals and keeps any other field as unknown
 * bytes; encoding writes only non-default fields and then appends those unknown bytes. The size
 * and encode methods share the same skip tests, so the computed size always matches what is
 * written.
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

public class MessageDeleted(conversation: Target? = null,message_id: Long = 0L,deleted_by: Long = 0L,unknownFields: ByteString = ByteString.EMPTY) : Message<MessageDeleted, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "app.mivinix.proto.Target#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  /**
   * Null means tag 1 was absent; a null conversation is neither sized nor written.
   */
  public val conversation: Target? = conversation

  /**
   * идентификатор удалённого сообщения.
   */
  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "messageId",
    schemaIndex = 1,
  )
  public val message_id: Long = message_id

  /**
   * id пользователя, кто удалил.
   */
  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "deletedBy",
    schemaIndex = 2,
  )
  public val deleted_by: Long = deleted_by

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MessageDeleted) return false
    // Leftover unknown bytes take part in equality, so two events with equal ids but different
    // unread fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (conversation != other.conversation) return false
    if (message_id != other.message_id) return false
    if (deleted_by != other.deleted_by) return false
    return true
  }

  public override fun hashCode(): Int {
    // Cached in the inherited hashCode field, with 0 meaning not yet computed; the result then
    // mixes in each field times 37, and a null conversation counts as 0.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (conversation?.hashCode() ?: 0)
      result = result * 37 + message_id.hashCode()
      result = result * 37 + deleted_by.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    conversation?.let { result += """conversation=$it""" }
    result += """message_id=$message_id"""
    result += """deleted_by=$deleted_by"""
    return result.joinToString(prefix = "MessageDeleted{", separator = ", ", postfix = "}")
  }

  /**
   * Keeps unknownFields unless one is passed, so the copy re-emits fields this type could not
   * read.
   */
  public fun copy(
    conversation: Target? = this.conversation,
    message_id: Long = this.message_id,
    deleted_by: Long = this.deleted_by,
    unknownFields: ByteString = this.unknownFields
  ): MessageDeleted = MessageDeleted(conversation, message_id, deleted_by, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    // LENGTH_DELIMITED because the event is written as a sized block when nested; the null
    // argument means there is no identity value.
    @JvmField
    public val ADAPTER: ProtoAdapter<MessageDeleted> = object : ProtoAdapter<MessageDeleted>(
      FieldEncoding.LENGTH_DELIMITED, 
      MessageDeleted::class, 
      "type.googleapis.com/mivinix.v1.MessageDeleted", 
      Syntax.PROTO_3, 
      null, 
      "mivinix.proto"
    ) {
      // Example: with message_id = 150, deleted_by = 0, no conversation and no unknown fields, the
      // size is 1 key byte for tag 2 plus 2 varint bytes, which is 3; deleted_by adds nothing.
      public override fun encodedSize(value: MessageDeleted): Int {
        var size = value.unknownFields.size
        if (value.conversation != null) size += Target.ADAPTER.encodedSizeWithTag(1, value.conversation)
        if (value.message_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.message_id)
        if (value.deleted_by != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.deleted_by)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: MessageDeleted) {
        if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 1, value.conversation)
        if (value.message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.message_id)
        if (value.deleted_by != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.deleted_by)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds the output from the end, so the reversed order here yields the
      // same bytes as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: MessageDeleted) {
        writer.writeBytes(value.unknownFields)
        if (value.deleted_by != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.deleted_by)
        if (value.message_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.message_id)
        if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 1, value.conversation)
      }

      public override fun decode(reader: ProtoReader): MessageDeleted {
        var conversation: Target? = null
        var message_id: Long = 0L
        var deleted_by: Long = 0L
        // Every field here is a message or INT64, so no enum fallback is needed; a repeated tag
        // overwrites the earlier value, and other tags are kept as unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> conversation = Target.ADAPTER.decode(reader)
            2 -> message_id = ProtoAdapter.INT64.decode(reader)
            3 -> deleted_by = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MessageDeleted(
          conversation = conversation,
          message_id = message_id,
          deleted_by = deleted_by,
          unknownFields = unknownFields
        )
      }

      // Redacts conversation through Target.ADAPTER and drops unknownFields, while both ids stay
      // as they are.
      public override fun redact(value: MessageDeleted): MessageDeleted {
        return value.copy(
          conversation = value.conversation?.let(Target.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }
    }
  }
}
