/*
 * Holds a proto3 reply to a conversation sync: the conversation, a page of messages and a flag
 * saying whether more remain. The companion ADAPTER converts it to and from protobuf bytes.
 * Defaults (a null conversation, an empty list, false) are left off the wire, and tags the adapter
 * does not know are carried in unknownFields and written back on encode.
 */
package app.mivinix.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

/**
 * Sync response with message history.
 */
class SyncResponse(
    /** Conversation this response is for */
    @field:WireField(1, adapter = "app.mivinix.proto.Target#ADAPTER", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0)
    val conversation: Target? = null,
    messages: List<Message> = emptyList(),

    /** True if there are more messages available */
    @field:WireField(3, adapter = "com.squareup.wire.ProtoAdapter#BOOL", jsonName = "hasMore", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2)
    val has_more: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : com.squareup.wire.Message<SyncResponse, Nothing>(ADAPTER, unknownFields) {
    /** Messages of the conversation */
    @field:WireField(2, adapter = "app.mivinix.proto.Message#ADAPTER", label = WireField.Label.REPEATED, schemaIndex = 1)
    val messages: List<Message> = immutableCopyOf("messages", messages)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Message lists compare element by element in order, so the same messages in another order
     * make two responses unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SyncResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (conversation != other.conversation) return false
        if (messages != other.messages) return false
        if (has_more != other.has_more) return false
        return true
    }

    /**
     * The hash is cached in the base class field like the request's; messages.hashCode covers
     * every element, so the first call walks the whole list.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + conversation.hashCode()
            result = result * 37 + messages.hashCode()
            result = result * 37 + has_more.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (conversation != null) result += """conversation=$conversation"""
        // An empty list and a null conversation are left out; has_more is always printed.
        if (messages.isNotEmpty()) result += """messages=$messages"""
        result += """has_more=$has_more"""
        return result.joinToString(prefix = "SyncResponse{", separator = ", ", postfix = "}")
    }

    fun copy(
        conversation: Target? = this.conversation,
        messages: List<Message> = this.messages,
        has_more: Boolean = this.has_more,
        unknownFields: ByteString = this.unknownFields,
    ): SyncResponse = SyncResponse(conversation, messages, has_more, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SyncResponse> = object : ProtoAdapter<SyncResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            SyncResponse::class, 
            "type.googleapis.com/mivinix.v1.SyncResponse", 
            Syntax.PROTO_3, 
            null, 
            "mivinix.proto"
        ) {
            // The repeated adapter adds a tag and a length prefix for each element and nothing for
            // an empty list; has_more costs two bytes when true and none when false.
            override fun encodedSize(value: SyncResponse): Int {
                var size = value.unknownFields.size
                if (value.conversation != null) size += Target.ADAPTER.encodedSizeWithTag(1, value.conversation)
                size += Message.ADAPTER.asRepeated().encodedSizeWithTag(2, value.messages)
                if (value.has_more) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.has_more)
                return size
            }

            override fun encode(writer: ProtoWriter, value: SyncResponse) {
                if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 1, value.conversation)
                // Each message is written as its own tag 2 record, in list order.
                Message.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.messages)
                if (value.has_more) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.has_more)
                writer.writeBytes(value.unknownFields)
            }

            // The calls run back to front because the reverse writer fills from the end, so the
            // output matches the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: SyncResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.has_more) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.has_more)
                Message.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.messages)
                if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 1, value.conversation)
            }

            // Each tag 2 record is appended, so messages keep their wire order even when tag 2
            // records are not adjacent. A repeated tag 1 or 3 replaces the earlier value, and
            // unknown tags go into the returned unknownFields bytes.
            override fun decode(reader: ProtoReader): SyncResponse {
                var conversation: Target? = null
                val messages = mutableListOf<Message>()
                var has_more: Boolean = false
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> conversation = Target.ADAPTER.decode(reader)
                        2 -> messages.add(Message.ADAPTER.decode(reader))
                        3 -> has_more = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return SyncResponse(conversation, messages, has_more, unknownFields)
            }

            // Redacts the conversation and every message through their own adapters, keeps
            // has_more and drops the unknown bytes.
            override fun redact(value: SyncResponse): SyncResponse = value.copy(
                conversation = value.conversation?.let(Target.ADAPTER::redact),
                messages = value.messages.redactElements(Message.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
