/*
 * Wraps a single channel_id as an immutable protobuf message and converts it to and from proto3
 * bytes through its companion ADAPTER. A channel_id of 0 counts as unset: it is neither sized nor
 * written, and a message without tag 1 decodes back to 0. Decoding keeps any other tags in
 * unknownFields, and encoding appends them after tag 1, so those tags survive a decode and
 * re-encode round trip.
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
 * channel_id is a signed 64-bit varint (INT64), so negative ids are accepted, but each one takes
 * 10 bytes on the wire.
 */
class ChannelDelete(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64", jsonName = "channelId", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0) val channel_id: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChannelDelete, Nothing>(ADAPTER, unknownFields) {
    /**
     * Hidden from Kotlin and always throws AssertionError; use the constructor or copy to make
     * changed values.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ChannelDelete) return false
        // Unknown bytes take part in equality, so the same channel_id with different preserved
        // extra tags compares unequal.
        if (unknownFields != other.unknownFields) return false
        if (channel_id != other.channel_id) return false
        return true
    }

    override fun hashCode(): Int {
        // A cached 0 means not yet computed. For a small non-negative id such as 5, the result is
        // unknownFields.hashCode() * 37 + 5, because a Long's hash equals its value when that
        // value fits in 31 bits.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + channel_id.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "channel_id=$channel_id"
        return result.joinToString(prefix = "ChannelDelete{", separator = ", ", postfix = "}")
    }

    fun copy(
        channel_id: Long = this.channel_id,
        unknownFields: ByteString = this.unknownFields,
    ): ChannelDelete = ChannelDelete(channel_id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ChannelDelete> = object : ProtoAdapter<ChannelDelete>(
            FieldEncoding.LENGTH_DELIMITED,
            ChannelDelete::class,
            "type.googleapis.com/mivinix.v1.ChannelDelete",
            Syntax.PROTO_3,
            null,
            "mivinix.proto",
        ) {
            override fun encodedSize(value: ChannelDelete): Int {
                var size = value.unknownFields.size
                // For example, channel_id 300 adds 3 bytes (1 key byte plus a 2-byte varint), and
                // any negative id adds 11 (1 key byte plus 10).
                if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ChannelDelete) {
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds output back to front, so writing unknownFields first
            // places them after tag 1, matching the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: ChannelDelete) {
                writer.writeBytes(value.unknownFields)
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
            }

            override fun decode(reader: ProtoReader): ChannelDelete {
                var channel_id = 0L
                // If tag 1 appears more than once, the last value read wins; every other tag is
                // kept in unknownFields by readUnknownField.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> channel_id = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ChannelDelete(channel_id, unknownFields)
            }

            // Only unknownFields are dropped; channel_id is copied unchanged.
            override fun redact(value: ChannelDelete): ChannelDelete = value.copy(
                unknownFields = ByteString.EMPTY,
            )
        }

        // Fixed version number for Java serialization of this message class.
        private const val serialVersionUID: Long = 0L
    }
}
