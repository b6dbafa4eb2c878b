/*
 * Holds the five fields of a channel-creation request as an immutable protobuf message and
 * converts it to and from proto3 bytes through the ADAPTER in its companion. Size calculation and
 * both encoders skip every field that holds its default, which is an empty string or false, so a
 * default-valued field and an absent one decode alike. Decoding starts each field at its default,
 * overwrites it for each matching tag and keeps any other tag's bytes in unknownFields. Encoding
 * writes those bytes back out after the known fields. equals, hashCode and copy all take
 * unknownFields into account.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Tags 1 to 5 fix each field's number on the wire, so changing a tag makes existing bytes decode
 * into the wrong field; jsonName only sets the JSON field name.
 */
class ChannelCreate(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0) val name: String = "",
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1) val description: String = "",
    @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL", jsonName = "isPrivate", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2) val is_private: Boolean = false,
    @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 3) val password: String = "",
    @field:WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BOOL", jsonName = "inviteLinkEnabled", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 4) val invite_link_enabled: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChannelCreate, Nothing>(ADAPTER, unknownFields) {
    /**
     * Hidden from Kotlin callers and always throws AssertionError; build new values with the
     * constructor or copy instead.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ChannelCreate) return false
        // unknownFields are compared as well, so two messages with identical declared fields but
        // different preserved unknown tags are not equal.
        if (unknownFields != other.unknownFields) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (is_private != other.is_private) return false
        if (password != other.password) return false
        if (invite_link_enabled != other.invite_link_enabled) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
        // message whose hash really is 0 is recomputed on each call, which still gives the same
        // answer because every field is immutable.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 before adding the next field, so swapping the values of
            // name and description changes the result.
            result = result * 37 + name.hashCode()
            result = result * 37 + description.hashCode()
            result = result * 37 + is_private.hashCode()
            result = result * 37 + password.hashCode()
            result = result * 37 + invite_link_enabled.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // String fields pass through Wire's sanitize before being joined, while the two booleans
        // are printed directly.
        result += "name=${sanitize(name)}"
        result += "description=${sanitize(description)}"
        result += "is_private=$is_private"
        result += "password=${sanitize(password)}"
        result += "invite_link_enabled=$invite_link_enabled"
        return result.joinToString(prefix = "ChannelCreate{", separator = ", ", postfix = "}")
    }

    /**
     * Builds a new instance; any argument left out keeps this message's value, including its
     * preserved unknownFields.
     */
    fun copy(
        name: String = this.name,
        description: String = this.description,
        is_private: Boolean = this.is_private,
        password: String = this.password,
        invite_link_enabled: Boolean = this.invite_link_enabled,
        unknownFields: ByteString = this.unknownFields,
    ): ChannelCreate = ChannelCreate(name, description, is_private, password, invite_link_enabled, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ChannelCreate> = object : ProtoAdapter<ChannelCreate>(
            FieldEncoding.LENGTH_DELIMITED,
            ChannelCreate::class,
            "type.googleapis.com/mivinix.v1.ChannelCreate",
            Syntax.PROTO_3,
            null,
            "mivinix.proto",
        ) {
            override fun encodedSize(value: ChannelCreate): Int {
                var size = value.unknownFields.size
                // A field is counted only when it differs from its default. For example, name "ab"
                // adds 4 bytes (1 key byte, 1 length byte and 2 UTF-8 bytes) and is_private true
                // adds 2, so a message with only these two set and no unknown fields is 6 bytes.
                if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
                if (value.description != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.description)
                if (value.is_private) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.is_private)
                if (value.password != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.password)
                if (value.invite_link_enabled) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.invite_link_enabled)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ChannelCreate) {
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
                if (value.description != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.description)
                if (value.is_private) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.is_private)
                if (value.password != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.password)
                if (value.invite_link_enabled) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.invite_link_enabled)
                // Preserved unknown bytes are appended unchanged after the known fields, which are
                // written in ascending tag order.
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: ChannelCreate) {
                // ReverseProtoWriter fills its buffer from the end, so unknownFields go first and
                // the tags in descending order, giving the same byte order as the forward encode.
                writer.writeBytes(value.unknownFields)
                if (value.invite_link_enabled) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.invite_link_enabled)
                if (value.password != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.password)
                if (value.is_private) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.is_private)
                if (value.description != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.description)
                if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
            }

            override fun decode(reader: ProtoReader): ChannelCreate {
                var name = ""
                var description = ""
                var is_private = false
                var password = ""
                var invite_link_enabled = false
                // forEachTag reads until the message ends and returns the bytes gathered by
                // readUnknownField. A tag seen twice keeps its last value, and a tag never seen
                // keeps the default set above.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> name = ProtoAdapter.STRING.decode(reader)
                        2 -> description = ProtoAdapter.STRING.decode(reader)
                        3 -> is_private = ProtoAdapter.BOOL.decode(reader)
                        4 -> password = ProtoAdapter.STRING.decode(reader)
                        5 -> invite_link_enabled = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ChannelCreate(name, description, is_private, password, invite_link_enabled, unknownFields)
            }

            // Returns a copy with only unknownFields cleared; every declared field is kept as it
            // is.
            override fun redact(value: ChannelCreate): ChannelCreate = value.copy(
                unknownFields = ByteString.EMPTY,
            )
        }

        // Fixed version number for Java serialization of this message class.
        private const val serialVersionUID: Long = 0L
    }
}
