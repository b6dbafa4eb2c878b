/*
 * Holds a single 64-bit channel id as a proto3 message and converts it to and from protobuf wire
 * bytes using the Wire library. The companion ADAPTER does all of the byte work. Its size,
 * forward-encode and reverse-encode paths write tag 1 only when the id is non-zero. Decoding
 * rebuilds an instance and keeps unrecognized tags as raw bytes in unknownFields, and redaction
 * drops those bytes. equals, hashCode and copy all take unknownFields into account alongside the
 * id.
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
 * A channel_id of 0 is never written, so after a round trip it cannot be told apart from a message
 * that omitted the field.
 */
class ChannelLeave(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "channelId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val channel_id: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChannelLeave, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Hidden from Kotlin callers, and a call from Java throws AssertionError, so modified
     * instances must come from copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ChannelLeave) return false
        // Carried-over unknown bytes take part in equality, so two messages with the same id but
        // different unknown tags are unequal.
        if (unknownFields != other.unknownFields) return false
        if (channel_id != other.channel_id) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode caches the result, with 0 meaning not yet computed; a hash that happens
        // to equal 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + channel_id.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """channel_id=$channel_id"""
        return result.joinToString(
            prefix = "ChannelLeave{",
            separator = ", ",
            postfix = "}",
        )
    }

    fun copy(channel_id: Long = this.channel_id, unknownFields: ByteString = this.unknownFields): ChannelLeave = ChannelLeave(channel_id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ChannelLeave> = object : ProtoAdapter<ChannelLeave>(
            FieldEncoding.LENGTH_DELIMITED, 
            ChannelLeave::class, 
            "type.googleapis.com/mivinix.v1.ChannelLeave", 
            Syntax.PROTO_3, 
            null, 
            "mivinix.proto"
        ) {
            override fun encodedSize(value: ChannelLeave): Int {
                var size = value.unknownFields.size
                // Worked size: id 300 costs one tag byte plus a two-byte varint, 3 bytes in all; a
                // negative id is a ten-byte varint, 11 bytes.
                if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ChannelLeave) {
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so these steps run opposite to the
            // forward encode and the output still has field 1 ahead of the unknown bytes.
            override fun encode(writer: ReverseProtoWriter, value: ChannelLeave) {
                writer.writeBytes(value.unknownFields)
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
            }

            override fun decode(reader: ProtoReader): ChannelLeave {
                var channel_id: Long = 0L
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 1 occurs more than once in the input, each read overwrites the
                        // previous one and the last value wins.
                        1 -> channel_id = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ChannelLeave(
                    channel_id = channel_id,
                    unknownFields = unknownFields
                )
            }

            // channel_id is kept as is; only the unknown bytes are cleared.
            override fun redact(value: ChannelLeave): ChannelLeave = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
