/*
 * Holds one media-send request (a client message id, an optional Target, a media id and a caption)
 * and converts it to and from protobuf bytes through the companion ADAPTER. Sizing, encoding and
 * decoding all treat an empty string or a null target as absent, so such a field is never written
 * and reads back as its default. Tags the decoder does not know are kept as raw bytes in
 * unknownFields and written out again after the known fields. equals, hashCode and toString cover
 * the four fields, and equals and hashCode also cover unknownFields; copy is the way to get a
 * changed value, since newBuilder only throws.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.jvm.JvmField
import okio.ByteString

class SendMedia(
    @field:WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            jsonName = "clientMsgId",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 0,
    )
    val client_msg_id: String = "",
    @field:WireField(
            tag = 2,
            adapter = "app.mivinix.proto.Target#ADAPTER",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 1,
    )
    val target: Target? = null,
    @field:WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            jsonName = "mediaId",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 2,
    )
    val media_id: String = "",
    @field:WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 3,
    )
    val caption: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendMedia, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
            message = "Shouldn't be used in Kotlin",
            level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws an AssertionError and is hidden from Kotlin callers, so a changed message has
     * to come from copy.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; " +
                    "see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Two values are equal only when all four fields and the retained unknown bytes match, so
     * messages with the same known fields but different unread extra tags differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SendMedia) return false
        if (unknownFields != other.unknownFields) return false
        if (client_msg_id != other.client_msg_id) return false
        if (target != other.target) return false
        if (media_id != other.media_id) return false
        if (caption != other.caption) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited field, with 0 meaning not computed yet; a hash that
        // itself comes out as 0 is simply recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each field is folded in with the multiplier 37, so the same strings placed in
            // different fields usually give different hashes.
            result = result * 37 + client_msg_id.hashCode()
            result = result * 37 + (target?.hashCode() ?: 0)
            result = result * 37 + media_id.hashCode()
            result = result * 37 + caption.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """client_msg_id=${sanitize(client_msg_id)}"""
        // A null target is left out of the text, while the three strings are always listed, even
        // when empty, each passed through sanitize first.
        if (target != null) result += """target=$target"""
        result += """media_id=${sanitize(media_id)}"""
        result += """caption=${sanitize(caption)}"""
        return result.joinToString(prefix = "SendMedia{", separator = ", ", postfix = "}")
    }

    /**
     * Builds a new instance; every argument left out keeps this value's field, including
     * unknownFields.
     */
    fun copy(
        client_msg_id: String = this.client_msg_id,
        target: Target? = this.target,
        media_id: String = this.media_id,
        caption: String = this.caption,
        unknownFields: ByteString = this.unknownFields,
    ): SendMedia = SendMedia(client_msg_id, target, media_id, caption, unknownFields)

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<SendMedia> = object : ProtoAdapter<SendMedia>(
          FieldEncoding.LENGTH_DELIMITED, 
          SendMedia::class, 
          "type.googleapis.com/mivinix.v1.SendMedia",
          Syntax.PROTO_3, 
          null,
          "mivinix.proto"
        ) {
          // Must give exactly the byte count encode writes: for example, client_msg_id "abc" alone
          // costs 1 key byte + 1 length byte + 3 bytes = 5, plus unknownFields.size.
          override fun encodedSize(value: SendMedia): Int {
            var size = value.unknownFields.size
            if (value.client_msg_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.client_msg_id)
            if (value.target != null) size += Target.ADAPTER.encodedSizeWithTag(2, value.target)
            if (value.media_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.media_id)
            if (value.caption != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.caption)
            return size
          }

          // Known fields go out in ascending tag order and the retained unknown bytes go last,
          // with the same skip rules as encodedSize.
          override fun encode(writer: ProtoWriter, value: SendMedia) {
            if (value.client_msg_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.client_msg_id)
            if (value.target != null) Target.ADAPTER.encodeWithTag(writer, 2, value.target)
            if (value.media_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.media_id)
            if (value.caption != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.caption)
            writer.writeBytes(value.unknownFields)
          }

          // ReverseProtoWriter fills its output from the end, so these steps run in the opposite
          // order to the forward encode and the finished bytes come out in the same order.
          override fun encode(writer: ReverseProtoWriter, value: SendMedia) {
            writer.writeBytes(value.unknownFields)
            if (value.caption != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.caption)
            if (value.media_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.media_id)
            if (value.target != null) Target.ADAPTER.encodeWithTag(writer, 2, value.target)
            if (value.client_msg_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.client_msg_id)
          }

          override fun decode(reader: ProtoReader): SendMedia {
            // Locals start at the proto3 defaults, so a tag missing from the input leaves its
            // default; when a tag appears more than once, the last value read wins.
            var client_msg_id: String = ""
            var target: Target? = null
            var media_id: String = ""
            var caption: String = ""
            // forEachTag reads tags until the message ends, and it returns the bytes that
            // readUnknownField captured for any tag other than 1 to 4.
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> client_msg_id = ProtoAdapter.STRING.decode(reader)
                2 -> target = Target.ADAPTER.decode(reader)
                3 -> media_id = ProtoAdapter.STRING.decode(reader)
                4 -> caption = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return SendMedia(
              client_msg_id = client_msg_id,
              target = target,
              media_id = media_id,
              caption = caption,
              unknownFields = unknownFields
            )
          }

          // Drops unknownFields and runs target through Target's own redact; the three strings are
          // copied unchanged.
          override fun redact(value: SendMedia): SendMedia = value.copy(
            target = value.target?.let(Target.ADAPTER::redact),
            unknownFields = ByteString.EMPTY
          )
        }
    }
}
