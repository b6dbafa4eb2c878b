/*
 * Holds one chat message as an immutable proto3 value and converts it to and from protobuf bytes
 * through the companion ADAPTER. Construction and copy fill sixteen numbered fields plus preserved
 * unknown bytes. encodedSize and both encode methods write only fields that differ from their
 * default, and decode rebuilds an instance tag by tag, keeping unrecognised tags and enum numbers
 * in unknownFields so they survive a round trip. Because defaults never reach the wire, a decoded
 * 0, empty string, false or null cannot be told apart from an absent field, which is why several
 * fields treat 0 as "not set". equals, hashCode and toString each cover all sixteen fields, and
 * equals and hashCode also cover unknownFields.
 */
package app.mivinix.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * A chat message. [media] holds an attachment, if any; [kind] tells the client
 * how to render it. [deleted] = true marks a message deleted for everyone.
 */
public class Message(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    public val id: Long = 0,
    @field:WireField(
        tag = 2,
        adapter = "app.mivinix.proto.Target#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    public val conversation: Target? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "senderId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    public val sender_id: Long = 0,
    @field:WireField(
        tag = 4,
        adapter = "app.mivinix.proto.MessageKind#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3,
    )
    public val kind: MessageKind = MessageKind.MESSAGE_KIND_UNSPECIFIED,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "createdAtMs",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 4,
    )
    public val created_at_ms: Long = 0,
    /**
     * The text OR the caption for a media message.
     */
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 5,
    )
    public val text: String = "",
    @field:WireField(
        tag = 7,
        adapter = "app.mivinix.proto.MediaRef#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 6,
    )
    public val media: MediaRef? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        jsonName = "durationMs",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 7,
    )
    public val duration_ms: Int = 0,
    /**
     * deleted for everyone
     */
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 8,
    )
    public val deleted: Boolean = false,
    /**
     * Who deleted the message.
     */
    @field:WireField(
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "deletedBy",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 9,
    )
    public val deleted_by: Long = 0,
    /**
     * Client-generated message id within the sender for retry deduplication.
     */
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "clientMsgId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 10,
    )
    public val client_msg_id: String = "",
    /**
     * Non-zero: the live stream this voice message was recorded from. 0 = not from a stream.
     */
    @field:WireField(
        tag = 12,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        jsonName = "streamId",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 11,
    )
    public val stream_id: Int = 0,
    /**
     * The sender's nickname.
     */
    @field:WireField(
        tag = 13,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "senderName",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 12,
    )
    public val sender_name: String = "",
    /**
     * The sender's avatar version. 0 = avatar is not set.
     */
    @field:WireField(
        tag = 14,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "senderAvatarVersion",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 13,
    )
    public val sender_avatar_version: Long = 0,
    /**
     * Geolocation for a location message. 0 = the field is not set.
     */
    @field:WireField(
        tag = 15,
        adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 14,
    )
    public val latitude: Double = 0.0,
    @field:WireField(
        tag = 16,
        adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 15,
    )
    public val longitude: Double = 0.0,
    unknownFields: ByteString = ByteString.EMPTY,
) : com.squareup.wire.Message<Message, Nothing>(ADAPTER, unknownFields) {
    // HIDDEN level means Kotlin callers cannot see or call this override of the base class builder
    // entry point.
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    // Every call throws AssertionError, so a changed Message has to be made with copy instead.
    @Suppress("DEPRECATION")
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Compares field by field and checks unknownFields first, so two messages with identical known
    // fields but different preserved unknown bytes are not equal.
    override fun equals(other: Any?): Boolean {
        // Identity shortcut that skips all field comparisons when both references are the same
        // object.
        if (other === this) return true
        if (other !is Message) return false
        if (unknownFields != other.unknownFields) return false
        if (id != other.id) return false
        if (conversation != other.conversation) return false
        if (sender_id != other.sender_id) return false
        if (kind != other.kind) return false
        if (created_at_ms != other.created_at_ms) return false
        if (text != other.text) return false
        if (media != other.media) return false
        if (duration_ms != other.duration_ms) return false
        if (deleted != other.deleted) return false
        if (deleted_by != other.deleted_by) return false
        if (client_msg_id != other.client_msg_id) return false
        if (stream_id != other.stream_id) return false
        if (sender_name != other.sender_name) return false
        if (sender_avatar_version != other.sender_avatar_version) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        return true
    }

    // Caches the result in the hashCode field inherited from the base class and recomputes only
    // while that field reads 0. All properties are vals, so a cached value cannot go stale. A
    // result that is itself 0 is simply recomputed on each call. Each step multiplies the running
    // value by 37 and adds the next field's hash: a running value of 5 followed by an id hash of 2
    // gives 5 * 37 + 2 = 187 before the conversation step.
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + id.hashCode()
            // A missing nested message adds 0, matching the null default that equals also treats
            // as a value.
            result = result * 37 + (conversation?.hashCode() ?: 0)
            result = result * 37 + sender_id.hashCode()
            result = result * 37 + kind.hashCode()
            result = result * 37 + created_at_ms.hashCode()
            result = result * 37 + text.hashCode()
            result = result * 37 + (media?.hashCode() ?: 0)
            result = result * 37 + duration_ms.hashCode()
            result = result * 37 + deleted.hashCode()
            result = result * 37 + deleted_by.hashCode()
            result = result * 37 + client_msg_id.hashCode()
            result = result * 37 + stream_id.hashCode()
            result = result * 37 + sender_name.hashCode()
            result = result * 37 + sender_avatar_version.hashCode()
            result = result * 37 + latitude.hashCode()
            result = result * 37 + longitude.hashCode()
            hashCode = result
        }
        return result
    }

    // Builds "Message{...}" by joining entries with ", ". The two nullable nested messages are
    // listed only when present, every scalar is always listed, and unknownFields are never
    // printed.
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "id=$id"
        if (conversation != null) result += "conversation=$conversation"
        result += "sender_id=$sender_id"
        result += "kind=$kind"
        result += "created_at_ms=$created_at_ms"
        // String fields pass through Wire's sanitize helper before being embedded, while numbers
        // and nested messages use their own toString.
        result += "text=${sanitize(text)}"
        if (media != null) result += "media=$media"
        result += "duration_ms=$duration_ms"
        result += "deleted=$deleted"
        result += "deleted_by=$deleted_by"
        result += "client_msg_id=${sanitize(client_msg_id)}"
        result += "stream_id=$stream_id"
        result += "sender_name=${sanitize(sender_name)}"
        result += "sender_avatar_version=$sender_avatar_version"
        result += "latitude=$latitude"
        result += "longitude=$longitude"
        return result.joinToString(prefix = "Message{", separator = ", ", postfix = "}")
    }

    // Returns a new instance with any subset of fields replaced, and omitted arguments keep the
    // current values. This includes unknownFields, so copying a decoded message carries its
    // unrecognised data along unless a different ByteString is passed.
    public fun copy(
        id: Long = this.id,
        conversation: Target? = this.conversation,
        sender_id: Long = this.sender_id,
        kind: MessageKind = this.kind,
        created_at_ms: Long = this.created_at_ms,
        text: String = this.text,
        media: MediaRef? = this.media,
        duration_ms: Int = this.duration_ms,
        deleted: Boolean = this.deleted,
        deleted_by: Long = this.deleted_by,
        client_msg_id: String = this.client_msg_id,
        stream_id: Int = this.stream_id,
        sender_name: String = this.sender_name,
        sender_avatar_version: Long = this.sender_avatar_version,
        latitude: Double = this.latitude,
        longitude: Double = this.longitude,
        unknownFields: ByteString = this.unknownFields,
    ): Message = Message(id, conversation, sender_id, kind, created_at_ms, text, media,
            duration_ms, deleted, deleted_by, client_msg_id, stream_id, sender_name,
            sender_avatar_version, latitude, longitude, unknownFields)

    public companion object {
        // Pins the Java serialization version of this class to a fixed value.
        private const val serialVersionUID: Long = 0L

        // Single shared adapter, also handed to the base class constructor. LENGTH_DELIMITED is
        // the wire type used when a Message is nested in another message, and PROTO_3 matches the
        // rule that default values are skipped when encoding.
        @JvmField
        public val ADAPTER: ProtoAdapter<Message> = object : ProtoAdapter<Message>(
            FieldEncoding.LENGTH_DELIMITED, 
            Message::class, 
            "type.googleapis.com/mivinix.v1.Message", 
            Syntax.PROTO_3, 
            null, 
            "mivinix.proto"
        ) {
            // Must apply exactly the same skip conditions as encode, because a length-prefixed
            // writer emits this number before the bytes, and any mismatch shifts every byte that
            // follows. Example: id = 150 costs 1 key byte plus 2 varint bytes = 3; latitude = 48.1
            // costs 1 + 8 = 9; an all-default message with no unknown fields sizes to 0.
            override fun encodedSize(value: Message): Int {
                var size = value.unknownFields.size
                // INT64 is written as a plain varint, so a negative id such as -1 takes 10 bytes
                // plus the key byte.
                if (value.id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.id)
                if (value.conversation != null) size += Target.ADAPTER.encodedSizeWithTag(2, value.conversation)
                if (value.sender_id != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.sender_id)
                if (value.kind != MessageKind.MESSAGE_KIND_UNSPECIFIED) size += MessageKind.ADAPTER.encodedSizeWithTag(4, value.kind)
                if (value.created_at_ms != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(5, value.created_at_ms)
                if (value.text != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.text)
                if (value.media != null) size += MediaRef.ADAPTER.encodedSizeWithTag(7, value.media)
                // duration_ms and stream_id hold unsigned 32-bit values in a Kotlin Int. Values
                // above Int.MAX_VALUE look negative here, and the != 0 test still writes them, as
                // unsigned varints of up to 5 bytes.
                if (value.duration_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(8, value.duration_ms)
                // The check is the same as testing deleted itself; a true flag costs 2 bytes and
                // false costs nothing.
                if (value.deleted != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.deleted)
                if (value.deleted_by != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(10, value.deleted_by)
                if (value.client_msg_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.client_msg_id)
                if (value.stream_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(12, value.stream_id)
                if (value.sender_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.sender_name)
                if (value.sender_avatar_version != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(14, value.sender_avatar_version)
                if (value.latitude != 0.0) size += ProtoAdapter.DOUBLE.encodedSizeWithTag(15, value.latitude)
                if (value.longitude != 0.0) size += ProtoAdapter.DOUBLE.encodedSizeWithTag(16, value.longitude)
                return size
            }

            // Writes tags in ascending order from 1 to 16, then appends the preserved unknown
            // bytes. A message that is decoded and re-encoded keeps its unknown data, but that
            // data now follows the known fields.
            override fun encode(writer: ProtoWriter, value: Message) {
                if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
                if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 2, value.conversation)
                if (value.sender_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.sender_id)
                if (value.kind != MessageKind.MESSAGE_KIND_UNSPECIFIED) MessageKind.ADAPTER.encodeWithTag(writer, 4, value.kind)
                if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.created_at_ms)
                if (value.text != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.text)
                if (value.media != null) MediaRef.ADAPTER.encodeWithTag(writer, 7, value.media)
                if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.duration_ms)
                if (value.deleted != false) ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.deleted)
                if (value.deleted_by != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 10, value.deleted_by)
                if (value.client_msg_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 11, value.client_msg_id)
                if (value.stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 12, value.stream_id)
                if (value.sender_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 13, value.sender_name)
                if (value.sender_avatar_version != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 14, value.sender_avatar_version)
                if (value.latitude != 0.0) ProtoAdapter.DOUBLE.encodeWithTag(writer, 15, value.latitude)
                if (value.longitude != 0.0) ProtoAdapter.DOUBLE.encodeWithTag(writer, 16, value.longitude)
                // The unknown bytes already contain their own tags, so they are copied raw with no
                // key added.
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end toward the start. Writing
            // unknownFields first and then tags 16 down to 1 therefore yields the same byte order
            // as the forward encode. Any added or reordered field has to be mirrored here, in the
            // forward encode and in encodedSize.
            override fun encode(writer: ReverseProtoWriter, value: Message) {
                writer.writeBytes(value.unknownFields)
                if (value.longitude != 0.0) ProtoAdapter.DOUBLE.encodeWithTag(writer, 16, value.longitude)
                if (value.latitude != 0.0) ProtoAdapter.DOUBLE.encodeWithTag(writer, 15, value.latitude)
                if (value.sender_avatar_version != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 14, value.sender_avatar_version)
                if (value.sender_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 13, value.sender_name)
                if (value.stream_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 12, value.stream_id)
                if (value.client_msg_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 11, value.client_msg_id)
                if (value.deleted_by != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 10, value.deleted_by)
                if (value.deleted != false) ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.deleted)
                if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.duration_ms)
                if (value.media != null) MediaRef.ADAPTER.encodeWithTag(writer, 7, value.media)
                if (value.text != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.text)
                if (value.created_at_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.created_at_ms)
                if (value.kind != MessageKind.MESSAGE_KIND_UNSPECIFIED) MessageKind.ADAPTER.encodeWithTag(writer, 4, value.kind)
                if (value.sender_id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.sender_id)
                if (value.conversation != null) Target.ADAPTER.encodeWithTag(writer, 2, value.conversation)
                if (value.id != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
            }

            // Each local starts at the constructor's default, so tags absent from the input decode
            // as defaults. forEachTag runs the lambda once per field until the message ends and
            // returns the bytes gathered by readUnknownField and addUnknownField. When a tag
            // repeats, the later value overwrites the earlier one, and this holds for the nested
            // conversation and media messages as well.
            override fun decode(reader: ProtoReader): Message {
                var id: Long = 0
                var conversation: Target? = null
                var sender_id: Long = 0
                var kind: MessageKind = MessageKind.MESSAGE_KIND_UNSPECIFIED
                var created_at_ms: Long = 0
                var text: String = ""
                var media: MediaRef? = null
                var duration_ms: Int = 0
                var deleted: Boolean = false
                var deleted_by: Long = 0
                var client_msg_id: String = ""
                var stream_id: Int = 0
                var sender_name: String = ""
                var sender_avatar_version: Long = 0
                var latitude: Double = 0.0
                var longitude: Double = 0.0
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> id = ProtoAdapter.INT64.decode(reader)
                        2 -> conversation = Target.ADAPTER.decode(reader)
                        3 -> sender_id = ProtoAdapter.INT64.decode(reader)
                        // An enum number missing from MessageKind throws
                        // EnumConstantNotFoundException. The catch stores that number as a VARINT
                        // unknown field on tag 4, so it is written out again, and kind keeps its
                        // prior value. Example: 42 on the wire leaves kind at
                        // MESSAGE_KIND_UNSPECIFIED and puts tag 4 with value 42 into
                        // unknownFields.
                        4 -> try {
                            kind = MessageKind.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        5 -> created_at_ms = ProtoAdapter.INT64.decode(reader)
                        6 -> text = ProtoAdapter.STRING.decode(reader)
                        7 -> media = MediaRef.ADAPTER.decode(reader)
                        // UINT32 decoding returns the raw 32 bits as an Int, so a wire value of
                        // 3000000000 reads back as -1294967296. The same holds for stream_id
                        // below.
                        8 -> duration_ms = ProtoAdapter.UINT32.decode(reader)
                        9 -> deleted = ProtoAdapter.BOOL.decode(reader)
                        10 -> deleted_by = ProtoAdapter.INT64.decode(reader)
                        11 -> client_msg_id = ProtoAdapter.STRING.decode(reader)
                        12 -> stream_id = ProtoAdapter.UINT32.decode(reader)
                        13 -> sender_name = ProtoAdapter.STRING.decode(reader)
                        14 -> sender_avatar_version = ProtoAdapter.INT64.decode(reader)
                        15 -> latitude = ProtoAdapter.DOUBLE.decode(reader)
                        // Any tag not listed above falls to readUnknownField, which keeps its
                        // bytes for re-encoding rather than dropping or rejecting them.
                        16 -> longitude = ProtoAdapter.DOUBLE.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Builds the instance only after the whole input has been consumed, passing the
                // collected unknownFields so they round-trip.
                return Message(
                    id = id,
                    conversation = conversation,
                    sender_id = sender_id,
                    kind = kind,
                    created_at_ms = created_at_ms,
                    text = text,
                    media = media,
                    duration_ms = duration_ms,
                    deleted = deleted,
                    deleted_by = deleted_by,
                    client_msg_id = client_msg_id,
                    stream_id = stream_id,
                    sender_name = sender_name,
                    sender_avatar_version = sender_avatar_version,
                    latitude = latitude,
                    longitude = longitude,
                    unknownFields = unknownFields
                )
            }

            // Returns a copy whose nested conversation and media are passed through their own
            // adapters' redact and whose unknown bytes are cleared. No field in this class carries
            // a redaction mark, so every scalar is kept unchanged, including text, sender_name and
            // the coordinates.
            override fun redact(value: Message): Message = value.copy(
                conversation = value.conversation?.let(Target.ADAPTER::redact),
                media = value.media?.let(MediaRef.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
