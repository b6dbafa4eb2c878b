/*
 * Holds a three-field protobuf request as an immutable Wire message: two 64-bit ids and an
 * unsigned 32-bit limit. The ADAPTER in its companion converts it to and from the wire format.
 * Every field follows proto3 identity rules: encodedSize and both encode paths skip any field
 * equal to zero, and decode starts each field at zero. So an unset field and an explicit zero read
 * back the same. Bytes under tags the decoder does not know are kept in unknownFields and written
 * out again on encode, so a round trip preserves them.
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

/**
 * Equality, hashing and copy all take unknownFields into account, so two requests with the same
 * fields but different unknown bytes are not equal.
 */
class AuditLogRequest(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64", jsonName = "channelId", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0)
    val channel_id: Long = 0L,
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64", jsonName = "beforeId", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1)
    val before_id: Long = 0L,
    @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2)
    val limit: Int = 0,
    unknownFields: okio.ByteString = okio.ByteString.EMPTY,
) : Message<AuditLogRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws; call copy to derive a changed request instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AuditLogRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (channel_id != other.channel_id) return false
        if (before_id != other.before_id) return false
        if (limit != other.limit) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode holds the cached value, where 0 means not yet computed. A message whose
        // computed hash happens to be 0 is recomputed on every call, with the same result each
        // time.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + channel_id.hashCode()
            result = result * 37 + before_id.hashCode()
            result = result * 37 + limit.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """channel_id=$channel_id"""
        result += """before_id=$before_id"""
        result += """limit=$limit"""
        // unknownFields is left out of the text, so two unequal messages can print alike, e.g.
        // AuditLogRequest{channel_id=7, before_id=0, limit=50}.
        return result.joinToString(prefix = "AuditLogRequest{", separator = ", ", postfix = "}")
    }

    /**
     * Keeps the current unknownFields unless one is passed, so changing a field still re-emits the
     * unknown bytes on encode.
     */
    fun copy(
        channel_id: Long = this.channel_id,
        before_id: Long = this.before_id,
        limit: Int = this.limit,
        unknownFields: okio.ByteString = this.unknownFields,
    ): AuditLogRequest = AuditLogRequest(channel_id, before_id, limit, unknownFields)

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<AuditLogRequest> = object : ProtoAdapter<AuditLogRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            AuditLogRequest::class,
            "type.googleapis.com/mivinix.v1.AuditLogRequest",
            Syntax.PROTO_3,
            null,
            "mivinix.proto"
        ) {
            // Must count exactly what encode writes: the unknown bytes plus each nonzero field
            // with its tag. Any change to the skip conditions in encode has to be made here too,
            // or the length prefix will not match.
            override fun encodedSize(`value`: AuditLogRequest): Int {
                var size = value.unknownFields.size
                // Under INT64 a negative id is a ten-byte varint, so its size grows sharply
                // compared with small positive ids.
                if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
                if (value.before_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.before_id)
                if (value.limit != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(3, value.limit)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: AuditLogRequest) {
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
                if (value.before_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.before_id)
                if (value.limit != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.limit)
                writer.writeBytes(value.unknownFields)
            }

            // Writes back to front so the finished bytes match the forward encode: fields in tag
            // order 1, 2, 3, followed by unknownFields.
            override fun encode(writer: ReverseProtoWriter, `value`: AuditLogRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.limit != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.limit)
                if (value.before_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.before_id)
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
            }

            override fun decode(reader: ProtoReader): AuditLogRequest {
                var channel_id: Long = 0L
                var before_id: Long = 0L
                var limit: Int = 0
                // forEachTag runs the block once per field on the wire and returns the bytes
                // gathered by readUnknownField. A tag seen twice overwrites the earlier value, so
                // the last one wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> channel_id = ProtoAdapter.INT64.decode(reader)
                        2 -> before_id = ProtoAdapter.INT64.decode(reader)
                        // UINT32 reads into an Int, so values above Int.MAX_VALUE come back
                        // negative; for example, 4294967295 reads as -1.
                        3 -> limit = ProtoAdapter.UINT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AuditLogRequest(
                    channel_id = channel_id,
                    before_id = before_id,
                    limit = limit,
                    unknownFields = unknownFields
                )
            }

            // No field here is marked for redaction, so redacting only drops the unknown bytes and
            // keeps both ids and the limit.
            override fun redact(`value`: AuditLogRequest): AuditLogRequest = value.copy(
                unknownFields = okio.ByteString.EMPTY
            )
        }
    }
}
