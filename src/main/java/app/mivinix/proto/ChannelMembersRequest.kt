/*
 * Wraps the channel id whose members are being requested as a proto3 message, with the Wire
 * library handling serialization. The companion ADAPTER supplies the only path between instances
 * and bytes. encodedSize and the two encode overloads agree on skipping a zero id, which keeps the
 * size and the written bytes consistent. decode starts the id at 0, fills it from tag 1 and
 * collects every other tag into unknownFields. Those bytes then travel with the instance through
 * copy, equality, hashing and re-encoding until redact removes them.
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
 * Zero doubles as "not set": the adapter never writes it and decode returns it when tag 1 is
 * missing.
 */
class ChannelMembersRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "channelId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val channel_id: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChannelMembersRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws; Kotlin code cannot see this method, and callers should build changed values
     * with copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ChannelMembersRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (channel_id != other.channel_id) return false
        return true
    }

    override fun hashCode(): Int {
        // The cache is only filled on the first call that computes a non-zero value.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Mixes the unknown bytes' hash with the id using multiplier 37, so equal messages by
            // equals produce equal hashes.
            result = result * 37 + channel_id.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The id is printed even when it is 0, although 0 is not encoded.
        result += """channel_id=$channel_id"""
        return result.joinToString(
            prefix = "ChannelMembersRequest{",
            separator = ", ",
            postfix = "}",
        )
    }

    fun copy(channel_id: Long = this.channel_id, unknownFields: ByteString = this.unknownFields): ChannelMembersRequest = ChannelMembersRequest(channel_id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ChannelMembersRequest> = object : ProtoAdapter<ChannelMembersRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            ChannelMembersRequest::class, 
            "type.googleapis.com/mivinix.v1.ChannelMembersRequest", 
            Syntax.PROTO_3, 
            null, 
            "mivinix.proto"
        ) {
            override fun encodedSize(value: ChannelMembersRequest): Int {
                var size = value.unknownFields.size
                // Must match the encode paths exactly, since the writer relies on this size when
                // this message is embedded length-delimited in another.
                if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ChannelMembersRequest) {
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
                writer.writeBytes(value.unknownFields)
            }

            // Order is reversed relative to the ProtoWriter overload because this writer prepends
            // each write.
            override fun encode(writer: ReverseProtoWriter, value: ChannelMembersRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
            }

            override fun decode(reader: ProtoReader): ChannelMembersRequest {
                var channel_id: Long = 0L
                // Default used when tag 1 never appears in the input.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated tag 1 overwrites the earlier value.
                        1 -> channel_id = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ChannelMembersRequest(
                    channel_id = channel_id,
                    unknownFields = unknownFields
                )
            }

            // No field here is marked for redaction, so only unknownFields is cleared.
            override fun redact(value: ChannelMembersRequest): ChannelMembersRequest = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        // Fixed identifier for Java serialization of instances.
        private const val serialVersionUID: Long = 0L
    }
}
