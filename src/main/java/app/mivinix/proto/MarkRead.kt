/*
 * Pairs an optional conversation Target with a signed 64-bit last_read_id as a proto3 message with
 * Wire encoding. The companion ADAPTER sizes, encodes, decodes and redacts it, handing the nested
 * conversation to Target.ADAPTER at each step. Unknown tags are kept in unknownFields through
 * decode, copy and encode.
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
 * conversation is written whenever non-null, even if the Target holds no data, so null and an
 * empty Target stay distinct after a round trip; last_read_id is omitted when 0 and a missing tag
 * decodes to 0.
 */
class MarkRead(
    @field:WireField(
        tag = 1,
        adapter = "app.mivinix.proto.Target#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val conversation: Target? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "lastReadId",
        schemaIndex = 1,
    )
    val last_read_id: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<MarkRead, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is MarkRead) return false
        // Unknown bytes take part in equality alongside both fields.
        if (unknownFields != other.unknownFields) return false
        if (conversation != other.conversation) return false
        if (last_read_id != other.last_read_id) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // A null conversation contributes 0; otherwise Target's own hashCode is used, under
            // the same 0-means-uncached rule.
            result = result * 37 + (conversation?.hashCode() ?: 0)
            result = result * 37 + last_read_id.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // conversation is left out when null, while last_read_id always appears, e.g.
        // MarkRead{last_read_id=0}.
        if (conversation != null) result += """conversation=$conversation"""
        result += """last_read_id=$last_read_id"""
        return result.joinToString(prefix = "MarkRead{", separator = ", ", postfix = "}")
    }

    fun copy(
        conversation: Target? = this.conversation,
        last_read_id: Long = this.last_read_id,
        unknownFields: ByteString = this.unknownFields,
    ): MarkRead = MarkRead(conversation, last_read_id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MarkRead> = object : ProtoAdapter<MarkRead>(
            FieldEncoding.LENGTH_DELIMITED, 
            MarkRead::class, 
            "type.googleapis.com/mivinix.v1.MarkRead", 
            Syntax.PROTO_3, 
            null, 
            "mivinix.proto"
        ) {
            // Mirrors encode's conditions exactly; a negative last_read_id, being INT64 without
            // zigzag, counts as a 10-byte varint plus its tag byte.
            override fun encodedSize(value: MarkRead): Int {
                var size = value.unknownFields.size
                if (value.conversation != null) size += Target.ADAPTER.encodedSizeWithTag(1, value.conversation)
                if (value.last_read_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.last_read_id)
                return size
            }

            // Tag 1, then tag 2, then the preserved unknown bytes.
            override fun encode(writer: ProtoWriter, value: MarkRead) {
                if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 1, value.conversation)
                if (value.last_read_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.last_read_id)
                writer.writeBytes(value.unknownFields)
            }

            // Written back to front (unknown bytes, tag 2, tag 1) so the final layout matches the
            // forward encoder.
            override fun encode(writer: ReverseProtoWriter, value: MarkRead) {
                writer.writeBytes(value.unknownFields)
                if (value.last_read_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.last_read_id)
                if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 1, value.conversation)
            }

            override fun decode(reader: ProtoReader): MarkRead {
                var conversation: Target? = null
                var last_read_id: Long = 0L
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated tag 1 replaces the earlier Target with the later one rather
                        // than combining them.
                        1 -> conversation = Target.ADAPTER.decode(reader)
                        2 -> last_read_id = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return MarkRead(
                    conversation = conversation,
                    last_read_id = last_read_id,
                    unknownFields = unknownFields
                )
            }

            // Strips unknown bytes and passes a non-null conversation through Target's own
            // redaction; last_read_id is kept unchanged.
            override fun redact(value: MarkRead): MarkRead = value.copy(
                conversation = value.conversation?.let(Target.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        // Java serialization version fixed at 0.
        private const val serialVersionUID: Long = 0L
    }
}
