/*
 * Holds a paged audit result as an immutable Wire message: a 64-bit channel id, a repeated list of
 * AuditEntry messages and a has_more flag, all encoded and decoded through the companion's
 * ADAPTER. The list is handled by AuditEntry.ADAPTER, which this adapter calls per element for
 * size, encode, decode and redaction. channel_id and has_more are written only when nonzero or
 * true, so defaults vanish on the wire and read back as 0 and false. Unknown tags are collected
 * into unknownFields on decode and appended again on encode.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements

/**
 * entries is a plain constructor parameter so the stored property can be built from it through
 * immutableCopyOf in the class body.
 */
class AuditLogResponse(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64", jsonName = "channelId", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0)
    val channel_id: Long = 0L,
    entries: List<AuditEntry> = emptyList(),
    @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL", jsonName = "hasMore", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2)
    val has_more: Boolean = false,
    unknownFields: okio.ByteString = okio.ByteString.EMPTY,
) : Message<AuditLogResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * The field annotation sits here rather than in the constructor because this property is
     * declared in the body.
     */
    @field:WireField(tag = 2, adapter = "app.mivinix.proto.AuditEntry#ADAPTER", label = WireField.Label.REPEATED, schemaIndex = 1)
    val entries: List<AuditEntry> = immutableCopyOf("entries", entries)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AuditLogResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (channel_id != other.channel_id) return false
        // List equality compares element by element with AuditEntry.equals in order, so the same
        // entries in a different order make the responses unequal.
        if (entries != other.entries) return false
        if (has_more != other.has_more) return false
        return true
    }

    /**
     * Same caching scheme as the request: 0 in super.hashCode means the hash is not computed yet.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + channel_id.hashCode()
            result = result * 37 + entries.hashCode()
            result = result * 37 + has_more.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """channel_id=$channel_id"""
        // An empty list is left out of the text while channel_id and has_more are always printed,
        // e.g. AuditLogResponse{channel_id=3, has_more=false}.
        if (entries.isNotEmpty()) result += """entries=$entries"""
        result += """has_more=$has_more"""
        return result.joinToString(prefix = "AuditLogResponse{", separator = ", ", postfix = "}")
    }

    /**
     * A new entries list passed here goes through the constructor again, like any other
     * construction.
     */
    fun copy(
        channel_id: Long = this.channel_id,
        entries: List<AuditEntry> = this.entries,
        has_more: Boolean = this.has_more,
        unknownFields: okio.ByteString = this.unknownFields,
    ): AuditLogResponse = AuditLogResponse(channel_id, entries, has_more, unknownFields)

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<AuditLogResponse> = object : ProtoAdapter<AuditLogResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            AuditLogResponse::class,
            "type.googleapis.com/mivinix.v1.AuditLogResponse",
            Syntax.PROTO_3,
            null,
            "mivinix.proto"
        ) {
            override fun encodedSize(`value`: AuditLogResponse): Int {
                var size = value.unknownFields.size
                if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
                // The repeated adapter adds one length-prefixed tag-2 record per entry, so an
                // empty list adds 0 bytes and needs no guard, unlike the scalars.
                size += AuditEntry.ADAPTER.asRepeated().encodedSizeWithTag(2, value.entries)
                if (value.has_more) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.has_more)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: AuditLogResponse) {
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
                AuditEntry.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.entries)
                if (value.has_more) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.has_more)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse order is unknown bytes, has_more, entries, channel_id. It leaves the
            // output reading channel_id, entries, has_more, unknown bytes, as the forward encode
            // does.
            override fun encode(writer: ReverseProtoWriter, `value`: AuditLogResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.has_more) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.has_more)
                AuditEntry.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.entries)
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
            }

            override fun decode(reader: ProtoReader): AuditLogResponse {
                var channel_id: Long = 0L
                // Entries are appended as they arrive, so tag-2 records scattered among other
                // fields still keep wire order; a scalar tag seen twice keeps its last value.
                val entries = mutableListOf<AuditEntry>()
                var has_more: Boolean = false
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> channel_id = ProtoAdapter.INT64.decode(reader)
                        2 -> entries.add(AuditEntry.ADAPTER.decode(reader))
                        3 -> has_more = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AuditLogResponse(
                    channel_id = channel_id,
                    entries = entries,
                    has_more = has_more,
                    unknownFields = unknownFields
                )
            }

            // Unlike the request, redaction reaches into the list: each entry goes through
            // AuditEntry.ADAPTER's redact and unknown bytes are dropped, while channel_id and
            // has_more stay.
            override fun redact(`value`: AuditLogResponse): AuditLogResponse = value.copy(
                entries = value.entries.redactElements(AuditEntry.ADAPTER),
                unknownFields = okio.ByteString.EMPTY
            )
        }
    }
}
