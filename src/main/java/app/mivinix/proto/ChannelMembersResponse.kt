/*
 * Carries a channel id together with the list of Member records belonging to it, encoded as proto3
 * through the Wire library. The companion ADAPTER encodes the id under tag 1 when non-zero and
 * each member as its own tag 2 entry through Member.ADAPTER. Decoding appends members in the order
 * they arrive and keeps unrecognized tags in unknownFields. equals, hashCode, toString and copy
 * all read the stored members property. redact delegates element-wise to Member.ADAPTER and drops
 * the unknown bytes.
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
import okio.ByteString

class ChannelMembersResponse(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "channelId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val channel_id: Long = 0L,
    members: List<Member> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChannelMembersResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Repeated message field: each list element is written as a separate tag 2 record, and an
     * empty list writes nothing.
     */
    @field:WireField(
        tag = 2,
        adapter = "app.mivinix.proto.Member#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 1,
    )
    /**
     * The constructor argument goes through immutableCopyOf under the field name "members".
     * Everything below reads this property rather than the argument.
     */
    val members: List<Member> = immutableCopyOf("members", members)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws AssertionError and is hidden from Kotlin; copy is the way to derive a changed
     * response.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ChannelMembersResponse) return false
        // Unknown bytes are compared before the fields.
        if (unknownFields != other.unknownFields) return false
        if (channel_id != other.channel_id) return false
        // List equality, so the same members in a different order make the responses unequal.
        if (members != other.members) return false
        return true
    }

    override fun hashCode(): Int {
        // A stored value of 0 means the hash has not been computed yet; a computed 0 is never
        // cached and is recomputed each time.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + channel_id.hashCode()
            // Example: hash h after the id step becomes h * 37 plus the list's hash, folding
            // member order into the result.
            result = result * 37 + members.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """channel_id=$channel_id"""
        // members is listed only when non-empty, while channel_id is printed even at 0.
        if (members.isNotEmpty()) result += """members=$members"""
        return result.joinToString(
            prefix = "ChannelMembersResponse{",
            separator = ", ",
            postfix = "}",
        )
    }

    fun copy(
        channel_id: Long = this.channel_id,
        members: List<Member> = this.members,
        unknownFields: ByteString = this.unknownFields,
    ): ChannelMembersResponse = ChannelMembersResponse(channel_id, members, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ChannelMembersResponse> = object : ProtoAdapter<ChannelMembersResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            ChannelMembersResponse::class, 
            "type.googleapis.com/mivinix.v1.ChannelMembersResponse", 
            Syntax.PROTO_3, 
            null, 
            "mivinix.proto"
        ) {
            override fun encodedSize(value: ChannelMembersResponse): Int {
                var size = value.unknownFields.size
                if (value.channel_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.channel_id)
                // Adds, for every member, a tag byte, a length varint and that member's own
                // encoded size; an empty list adds 0.
                size += Member.ADAPTER.asRepeated().encodedSizeWithTag(2, value.members)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ChannelMembersResponse) {
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
                Member.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.members)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: ChannelMembersResponse) {
                writer.writeBytes(value.unknownFields)
                // Written before channel_id because the reverse writer prepends, so field 1 ends
                // up first in the output.
                Member.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.members)
                if (value.channel_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.channel_id)
            }

            override fun decode(reader: ProtoReader): ChannelMembersResponse {
                var channel_id: Long = 0L
                // Collects tag 2 entries in arrival order; members need not be contiguous in the
                // input, and interleaved tags still append.
                val members = mutableListOf<Member>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> channel_id = ProtoAdapter.INT64.decode(reader)
                        // Each tag 2 occurrence decodes one length-delimited Member and appends
                        // it; nothing is overwritten.
                        2 -> members.add(Member.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ChannelMembersResponse(
                    channel_id = channel_id,
                    members = members,
                    unknownFields = unknownFields
                )
            }

            // channel_id is kept, each member is passed through Member.ADAPTER's own redaction,
            // and unknown bytes are removed.
            override fun redact(value: ChannelMembersResponse): ChannelMembersResponse = value.copy(
                members = value.members.redactElements(Member.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
