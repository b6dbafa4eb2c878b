/*
 * Holds a proto3 request to sync one conversation's messages between two ids, capped by a count,
 * and converts it to and from protobuf bytes through the companion ADAPTER. Size, encode and
 * decode share one rule: a field at its default (null or zero) is not written, so a decoded zero
 * cannot be told apart from an absent field. Tags the adapter does not know are kept as raw bytes
 * in unknownFields and written back on encode.
 */
package app.mivinix.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

/**
 * Request sync for a conversation.
 */
class SyncRequest(
    /** Conversation to sync */
    @field:WireField(1, adapter = "app.mivinix.proto.Target#ADAPTER", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0)
    val conversation: Target? = null,

    /** Sync messages after this id */
    @field:WireField(2, adapter = "com.squareup.wire.ProtoAdapter#INT64", jsonName = "afterId", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1)
    val after_id: Long = 0L,

    /** Sync messages before this id */
    @field:WireField(3, adapter = "com.squareup.wire.ProtoAdapter#INT64", jsonName = "beforeId", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2)
    val before_id: Long = 0L,

    /** Maximum number of messages to return */
    @field:WireField(4, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 3)
    val limit: Int = 0,
    unknownFields: ByteString = ByteString.EMPTY,
) : com.squareup.wire.Message<SyncRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws; use copy to derive a changed request.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Two requests are equal only when all four fields and the retained unknown bytes match.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SyncRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (conversation != other.conversation) return false
        if (after_id != other.after_id) return false
        if (before_id != other.before_id) return false
        if (limit != other.limit) return false
        return true
    }

    /**
     * The hash is cached in the base class field, where zero means not yet computed, so a value
     * that really hashes to zero is recomputed on each call; a null conversation adds 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + conversation.hashCode()
            result = result * 37 + after_id.hashCode()
            result = result * 37 + before_id.hashCode()
            result = result * 37 + limit.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // A null conversation is left out, but the three numbers are printed even when they are
        // zero.
        if (conversation != null) result += """conversation=$conversation"""
        result += """after_id=$after_id"""
        result += """before_id=$before_id"""
        result += """limit=$limit"""
        return result.joinToString(prefix = "SyncRequest{", separator = ", ", postfix = "}")
    }

    fun copy(
        conversation: Target? = this.conversation,
        after_id: Long = this.after_id,
        before_id: Long = this.before_id,
        limit: Int = this.limit,
        unknownFields: ByteString = this.unknownFields,
    ): SyncRequest = SyncRequest(conversation, after_id, before_id, limit, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SyncRequest> = object : ProtoAdapter<SyncRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            SyncRequest::class, 
            "type.googleapis.com/mivinix.v1.SyncRequest", 
            Syntax.PROTO_3, 
            null, 
            "mivinix.proto"
        ) {
            // Counts the bytes encode will write: the retained unknown bytes plus the tag and
            // value of each non-default field. For example, after_id = 5 alone takes one tag byte
            // and one varint byte, 2 in all, while after_id = -1 takes 11 because a negative INT64
            // is written as a ten-byte varint.
            override fun encodedSize(value: SyncRequest): Int {
                var size = value.unknownFields.size
                if (value.conversation != null) size += Target.ADAPTER.encodedSizeWithTag(1, value.conversation)
                if (value.after_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.after_id)
                if (value.before_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.before_id)
                if (value.limit != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.limit)
                return size
            }

            // Skips defaults exactly as encodedSize does, so the size computed there matches the
            // bytes written here.
            override fun encode(writer: ProtoWriter, value: SyncRequest) {
                if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 1, value.conversation)
                if (value.after_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.after_id)
                if (value.before_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.before_id)
                if (value.limit != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.limit)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so the calls run in the opposite
            // order to produce the same bytes as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: SyncRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.limit != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.limit)
                if (value.before_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.before_id)
                if (value.after_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.after_id)
                if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 1, value.conversation)
            }

            // Each field starts at its default, so missing tags leave zero or null; a repeated tag
            // overwrites the earlier value, and any other tag is collected into the bytes
            // forEachTag returns.
            override fun decode(reader: ProtoReader): SyncRequest {
                var conversation: Target? = null
                var after_id: Long = 0L
                var before_id: Long = 0L
                var limit: Int = 0
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> conversation = Target.ADAPTER.decode(reader)
                        2 -> after_id = ProtoAdapter.INT64.decode(reader)
                        3 -> before_id = ProtoAdapter.INT64.decode(reader)
                        // UINT32 is held in a signed Int, so wire values above Int.MAX_VALUE come
                        // out negative; for example, 4294967295 decodes to -1.
                        4 -> limit = ProtoAdapter.UINT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return SyncRequest(conversation, after_id, before_id, limit, unknownFields)
            }

            // Keeps the ids and the limit, redacts the nested conversation through its own adapter
            // and drops the unknown bytes.
            override fun redact(value: SyncRequest): SyncRequest = value.copy(
                conversation = value.conversation?.let(Target.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
