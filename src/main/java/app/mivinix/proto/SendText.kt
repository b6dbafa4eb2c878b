/*
 * Holds one text-send request (client message id, optional Target and the text) and converts it to
 * and from protobuf bytes via the companion ADAPTER. An empty string or a null target counts as
 * absent: it is not written and decodes back to its default. Unrecognized tags survive a decode
 * and re-encode as raw bytes in unknownFields. Values are immutable, and changes go through copy.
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

class SendText(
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
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 2,
    )
    val text: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendText, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
            message = "Shouldn't be used in Kotlin",
            level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws and is hidden from Kotlin, so Kotlin code must use copy to change a value.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; " +
                    "see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * unknownFields takes part in equality, so two values that differ only in unread extra tags
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SendText) return false
        if (unknownFields != other.unknownFields) return false
        if (client_msg_id != other.client_msg_id) return false
        if (target != other.target) return false
        if (text != other.text) return false
        return true
    }

    override fun hashCode(): Int {
        // Caches the hash in the inherited field, where 0 means unset; the fields never change, so
        // the cached value stays valid.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + client_msg_id.hashCode()
            result = result * 37 + (target?.hashCode() ?: 0)
            result = result * 37 + text.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """client_msg_id=${sanitize(client_msg_id)}"""
        // target appears only when non-null, while client_msg_id and text are always printed after
        // sanitize.
        if (target != null) result += """target=$target"""
        result += """text=${sanitize(text)}"""
        return result.joinToString(prefix = "SendText{", separator = ", ", postfix = "}")
    }

    /**
     * Every parameter defaults to this value's field, so copy(text = "hi") keeps the id, target
     * and unknown bytes.
     */
    fun copy(
        client_msg_id: String = this.client_msg_id,
        target: Target? = this.target,
        text: String = this.text,
        unknownFields: ByteString = this.unknownFields,
    ): SendText = SendText(client_msg_id, target, text, unknownFields)

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<SendText> = object : ProtoAdapter<SendText>(
          FieldEncoding.LENGTH_DELIMITED, 
          SendText::class, 
          "type.googleapis.com/mivinix.v1.SendText",
          Syntax.PROTO_3, 
          null,
          "mivinix.proto"
        ) {
          // Each present field costs its key, its length and its bytes: text "hello" as tag 3 adds
          // 1 + 1 + 5 = 7 to unknownFields.size.
          override fun encodedSize(value: SendText): Int {
            var size = value.unknownFields.size
            if (value.client_msg_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.client_msg_id)
            if (value.target != null) size += Target.ADAPTER.encodedSizeWithTag(2, value.target)
            if (value.text != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.text)
            return size
          }

          // Writes tags 1, 2, 3 in order and then the unknown bytes; it must skip exactly the
          // fields that encodedSize skipped.
          override fun encode(writer: ProtoWriter, value: SendText) {
            if (value.client_msg_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.client_msg_id)
            if (value.target != null) Target.ADAPTER.encodeWithTag(writer, 2, value.target)
            if (value.text != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.text)
            writer.writeBytes(value.unknownFields)
          }

          // The reverse writer prepends, so the unknown bytes and then tags 3, 2, 1 are written
          // first to last, giving the same final layout as the forward encode.
          override fun encode(writer: ReverseProtoWriter, value: SendText) {
            writer.writeBytes(value.unknownFields)
            if (value.text != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.text)
            if (value.target != null) Target.ADAPTER.encodeWithTag(writer, 2, value.target)
            if (value.client_msg_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.client_msg_id)
          }

          override fun decode(reader: ProtoReader): SendText {
            var client_msg_id: String = ""
            var target: Target? = null
            var text: String = ""
            // Each tag read overwrites its local, so a repeated tag keeps the last value; tags
            // other than 1 to 3 are returned as unknownFields.
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> client_msg_id = ProtoAdapter.STRING.decode(reader)
                2 -> target = Target.ADAPTER.decode(reader)
                3 -> text = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
              }
            }
            return SendText(
              client_msg_id = client_msg_id,
              target = target,
              text = text,
              unknownFields = unknownFields
            )
          }

          // Clears the unknown bytes and redacts target through Target's adapter; client_msg_id
          // and text pass through as they are.
          override fun redact(value: SendText): SendText = value.copy(
            target = value.target?.let(Target.ADAPTER::redact),
            unknownFields = ByteString.EMPTY
          )
        }
    }
}
