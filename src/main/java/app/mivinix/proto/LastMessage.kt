/*
 * Defines LastMessage, an immutable proto3 message with seven scalar fields plus raw unknownFields
 * bytes, and its companion ADAPTER, which converts it to and from the protobuf wire format.
 * Encoding skips any field that holds its default value, and encodedSize must skip exactly the
 * same fields as both encode paths, or the size written before an embedded message will not match
 * its bytes. Decoding starts from those defaults, overwrites a field each time its tag appears,
 * and gathers unrecognised tags into unknownFields, which encode writes back out. equals and
 * hashCode cover every field including unknownFields, and hashCode caches its result in the
 * inherited hashCode field.
 */
package app.mivinix.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Each default here is also the value encode treats as absent, so after a round trip a field set
 * to 0, "" or MESSAGE_KIND_UNSPECIFIED cannot be told apart from one that was never set.
 */
class LastMessage(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val id: Long = 0L,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "senderId",
        schemaIndex = 1,
    )
    val sender_id: Long = 0L,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "senderName",
        schemaIndex = 2,
    )
    val sender_name: String = "",
    @field:WireField(
        tag = 4,
        adapter = "app.mivinix.proto.MessageKind#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3,
    )
    val kind: MessageKind = MessageKind.MESSAGE_KIND_UNSPECIFIED,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 4,
    )
    val text: String = "",
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "durationMs",
        schemaIndex = 5,
    )
    val duration_ms: Int = 0,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "createdAtMs",
        schemaIndex = 6,
    )
    val created_at_ms: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY,
) : com.squareup.wire.Message<LastMessage, Nothing>(ADAPTER, unknownFields) {

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    // Always throws, so callers build changed instances with copy instead.
    public override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // unknownFields takes part in equality, so two messages with identical named fields but
    // different preserved unknown bytes are not equal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is LastMessage) return false
        if (unknownFields != other.unknownFields) return false
        if (id != other.id) return false
        if (sender_id != other.sender_id) return false
        if (sender_name != other.sender_name) return false
        if (kind != other.kind) return false
        if (text != other.text) return false
        if (duration_ms != other.duration_ms) return false
        if (created_at_ms != other.created_at_ms) return false
        return true
    }

    // A cached value of 0 means the hash has not been computed yet, so a message whose hash works
    // out to exactly 0 is recomputed on every call. The fold multiplies by 37 before adding each
    // field, for example unknownFields hash h and id 5 give h * 37 + 5 after the first step.
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + id.hashCode()
            result = result * 37 + sender_id.hashCode()
            result = result * 37 + sender_name.hashCode()
            result = result * 37 + kind.hashCode()
            result = result * 37 + text.hashCode()
            result = result * 37 + duration_ms.hashCode()
            result = result * 37 + created_at_ms.hashCode()
            hashCode = result
        }
        return result
    }

    // Both string fields go through sanitize, and unknownFields is left out of the output.
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "id=$id"
        result += "sender_id=$sender_id"
        result += "sender_name=${sanitize(sender_name)}"
        result += "kind=$kind"
        result += "text=${sanitize(text)}"
        result += "duration_ms=$duration_ms"
        result += "created_at_ms=$created_at_ms"
        return result.joinToString(prefix = "LastMessage{", separator = ", ", postfix = "}")
    }

    // Carries unknownFields over by default, so a copied message still re-encodes bytes from tags
    // this class does not know.
    fun copy(
        id: Long = this.id,
        sender_id: Long = this.sender_id,
        sender_name: String = this.sender_name,
        kind: MessageKind = this.kind,
        text: String = this.text,
        duration_ms: Int = this.duration_ms,
        created_at_ms: Long = this.created_at_ms,
        unknownFields: ByteString = this.unknownFields,
    ): LastMessage = LastMessage(id, sender_id, sender_name, kind, text, duration_ms, created_at_ms, unknownFields)

    companion object {
        // JvmField exposes ADAPTER to Java as a plain static field. LENGTH_DELIMITED is used
        // because an embedded LastMessage is written as a length prefix followed by its bytes.
        @JvmField
        val ADAPTER: ProtoAdapter<LastMessage> = object : ProtoAdapter<LastMessage>(
            FieldEncoding.LENGTH_DELIMITED,
            LastMessage::class,
            "type.googleapis.com/mivinix.v1.LastMessage",
            Syntax.PROTO_3,
            null,
            "mivinix.proto"
        ) {
            // Each term counts a tag plus its value. For example, id = 1 adds 2 bytes (one tag
            // byte and a one-byte varint), a negative INT64 takes 10 value bytes, and a negative
            // duration_ms is read as unsigned 32-bit and takes 5.
            override fun encodedSize(value: LastMessage): Int {
                var size = value.unknownFields.size
                if (value.id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.id)
                if (value.sender_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.sender_id)
                if (value.sender_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.sender_name)
                if (value.kind != MessageKind.MESSAGE_KIND_UNSPECIFIED) size += MessageKind.ADAPTER.encodedSizeWithTag(4, value.kind)
                if (value.text != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.text)
                if (value.duration_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(6, value.duration_ms)
                if (value.created_at_ms != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(7, value.created_at_ms)
                return size
            }

            // Writes the set fields in ascending tag order, then appends the preserved unknown
            // bytes last.
            override fun encode(writer: ProtoWriter, value: LastMessage) {
                if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
                if (value.sender_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.sender_id)
                if (value.sender_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sender_name)
                if (value.kind != MessageKind.MESSAGE_KIND_UNSPECIFIED) MessageKind.ADAPTER.encodeWithTag(writer, 4, value.kind)
                if (value.text != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.text)
                if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.duration_ms)
                if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.created_at_ms)
                writer.writeBytes(value.unknownFields)
            }

            // A ReverseProtoWriter fills its output from the end backwards, so the calls run from
            // unknownFields down to tag 1. This produces the same byte order as the forward
            // encode.
            override fun encode(writer: ReverseProtoWriter, value: LastMessage) {
                writer.writeBytes(value.unknownFields)
                if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.created_at_ms)
                if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.duration_ms)
                if (value.text != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.text)
                if (value.kind != MessageKind.MESSAGE_KIND_UNSPECIFIED) MessageKind.ADAPTER.encodeWithTag(writer, 4, value.kind)
                if (value.sender_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sender_name)
                if (value.sender_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.sender_id)
                if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
            }

            // If a tag appears more than once, the last value read for it wins.
            override fun decode(reader: ProtoReader): LastMessage {
                var id = 0L
                var sender_id = 0L
                var sender_name = ""
                var kind = MessageKind.MESSAGE_KIND_UNSPECIFIED
                var text = ""
                var duration_ms = 0
                var created_at_ms = 0L
                // forEachTag reads until the message ends, hands each tag to the block, and
                // returns every byte recorded as unknown.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> id = ProtoAdapter.INT64.decode(reader)
                        2 -> sender_id = ProtoAdapter.INT64.decode(reader)
                        3 -> sender_name = ProtoAdapter.STRING.decode(reader)
                        // An enum number that MessageKind does not define is stored as a varint
                        // unknown field under tag 4, and kind keeps whatever value it held before.
                        4 -> try {
                            kind = MessageKind.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            // Unknown enum values are kept as unknown fields.
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        5 -> text = ProtoAdapter.STRING.decode(reader)
                        // UINT32 values above Int.MAX_VALUE arrive as negative Ints.
                        6 -> duration_ms = ProtoAdapter.UINT32.decode(reader)
                        7 -> created_at_ms = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return LastMessage(
                    id = id,
                    sender_id = sender_id,
                    sender_name = sender_name,
                    kind = kind,
                    text = text,
                    duration_ms = duration_ms,
                    created_at_ms = created_at_ms,
                    unknownFields = unknownFields
                )
            }

            // Only unknownFields is cleared, because no named field is marked for redaction, so
            // all seven named values pass through unchanged.
            override fun redact(value: LastMessage): LastMessage = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        // The value stays fixed at 0 so that serialized instances keep a stable class version.
        private const val serialVersionUID: Long = 0L
    }
}
