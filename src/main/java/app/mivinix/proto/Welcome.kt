/*
 * Defines Welcome, an immutable proto3 message that carries a protocol version, the current user,
 * server time in milliseconds, channel and contact lists, limits, app update data and a setup
 * flag, together with the Wire ProtoAdapter that sizes, encodes, decodes and redacts it. Scalars
 * at their default value (0, 0L, false) and null message fields are left off the wire.
 * Unrecognised tags met during decode are kept as unknownFields and written back on encode.
 * Instances come from the constructor or from ADAPTER.decode, and copy derives changed versions.
 * hashCode stores its result in the inherited hashCode property.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Each WireField annotation gives the field's tag, its adapter and its schemaIndex. OMIT_IDENTITY
 * means the default value is never written: protocol_version = 3 emits tag 1, but protocol_version
 * = 0 emits nothing. As a result, decode cannot tell an explicit 0 from an absent field.
 */
public class Welcome(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        jsonName = "protocolVersion",
        schemaIndex = 0,
        label = WireField.Label.OMIT_IDENTITY,
    )
    public val protocol_version: Int = 0,
    @field:WireField(
        tag = 2,
        adapter = "app.mivinix.proto.User#ADAPTER",
        schemaIndex = 1,
        label = WireField.Label.OMIT_IDENTITY,
    )
    public val me: User? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        jsonName = "serverTimeMs",
        schemaIndex = 2,
        label = WireField.Label.OMIT_IDENTITY,
    )
    public val server_time_ms: Long = 0L,
    channels: List<Channel> = emptyList(),
    contacts: List<Contact> = emptyList(),
    @field:WireField(
        tag = 6,
        adapter = "app.mivinix.proto.Limits#ADAPTER",
        schemaIndex = 5,
        label = WireField.Label.OMIT_IDENTITY,
    )
    public val limits: Limits? = null,
    @field:WireField(
        tag = 7,
        adapter = "app.mivinix.proto.AppUpdate#ADAPTER",
        jsonName = "appUpdate",
        schemaIndex = 6,
        label = WireField.Label.OMIT_IDENTITY,
    )
    public val app_update: AppUpdate? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        jsonName = "needsSetup",
        schemaIndex = 7,
        label = WireField.Label.OMIT_IDENTITY,
    )
    public val needs_setup: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<Welcome, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 4,
        adapter = "app.mivinix.proto.Channel#ADAPTER",
        schemaIndex = 3,
        label = WireField.Label.REPEATED,
    )
    // Repeated fields are declared in the body so the constructor argument can pass through
    // immutableCopyOf. On the wire they still sit at tags 4 and 5, between tags 3 and 6.
    public val channels: List<Channel> = immutableCopyOf("channels", channels)

    @field:WireField(
        tag = 5,
        adapter = "app.mivinix.proto.Contact#ADAPTER",
        schemaIndex = 4,
        label = WireField.Label.REPEATED,
    )
    // This field follows the channels scheme at tag 5. Decode appends one Contact for each
    // occurrence of tag 5, keeping the order they had on the wire.
    public val contacts: List<Contact> = immutableCopyOf("contacts", contacts)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    // This method is hidden from Kotlin callers and always throws AssertionError, so copy is the
    // way to derive a changed message.
    public override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // unknownFields is compared first, so two messages with identical known fields but different
    // retained unknown bytes are unequal. Lists are compared element by element, in order.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Welcome) return false
        if (unknownFields != other.unknownFields) return false
        if (protocol_version != other.protocol_version) return false
        if (me != other.me) return false
        if (server_time_ms != other.server_time_ms) return false
        if (channels != other.channels) return false
        if (contacts != other.contacts) return false
        if (limits != other.limits) return false
        if (app_update != other.app_update) return false
        if (needs_setup != other.needs_setup) return false
        return true
    }

    // The hash is computed once and stored in the inherited hashCode property, where 0 means not
    // yet computed. A message whose hash really is 0 is recomputed on every call and gets the same
    // value each time. Each step multiplies by 37 and adds the next field's hash, with null
    // message fields adding 0.
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + protocol_version.hashCode()
            result = result * 37 + (me?.hashCode() ?: 0)
            result = result * 37 + server_time_ms.hashCode()
            result = result * 37 + channels.hashCode()
            result = result * 37 + contacts.hashCode()
            result = result * 37 + (limits?.hashCode() ?: 0)
            result = result * 37 + (app_update?.hashCode() ?: 0)
            result = result * 37 + needs_setup.hashCode()
            hashCode = result
        }
        return result
    }

    // protocol_version, server_time_ms and needs_setup are always listed, but messages only when
    // non-null and lists only when non-empty. A default instance prints as
    // Welcome{protocol_version=0, server_time_ms=0, needs_setup=false}.
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "protocol_version=$protocol_version"
        if (me != null) result += "me=$me"
        result += "server_time_ms=$server_time_ms"
        if (channels.isNotEmpty()) result += "channels=$channels"
        if (contacts.isNotEmpty()) result += "contacts=$contacts"
        if (limits != null) result += "limits=$limits"
        if (app_update != null) result += "app_update=$app_update"
        result += "needs_setup=$needs_setup"
        return result.joinToString(prefix = "Welcome{", separator = ", ", postfix = "}")
    }

    // copy builds a new Welcome with the named fields replaced. Lists pass through the constructor
    // again, so copies get the same list handling as direct construction.
    public fun copy(
        protocol_version: Int = this.protocol_version,
        me: User? = this.me,
        server_time_ms: Long = this.server_time_ms,
        channels: List<Channel> = this.channels,
        contacts: List<Contact> = this.contacts,
        limits: Limits? = this.limits,
        app_update: AppUpdate? = this.app_update,
        needs_setup: Boolean = this.needs_setup,
        unknownFields: ByteString = this.unknownFields,
    ): Welcome = Welcome(protocol_version, me, server_time_ms, channels, contacts, limits, app_update, needs_setup,
        unknownFields)

    public companion object {
        // @JvmField exposes this to Java as a static field, and it is also passed to the Message
        // superclass. LENGTH_DELIMITED means that when a Welcome is nested, it is written as a
        // length-prefixed block.
        @JvmField
        public val ADAPTER: ProtoAdapter<Welcome> = object : ProtoAdapter<Welcome>(
            FieldEncoding.LENGTH_DELIMITED,
            Welcome::class,
            "type.googleapis.com/mivinix.v1.Welcome",
            Syntax.PROTO_3,
            null,
            "mivinix.proto"
        ) {
            // This must skip exactly the fields that encode skips, because the total must match
            // the bytes actually written. For example, protocol_version = 1 alone costs one tag
            // byte plus one varint byte, which is 2 bytes plus unknownFields.size.
            override fun encodedSize(`value`: Welcome): Int {
                var size = value.unknownFields.size
                if (value.protocol_version != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.protocol_version)
                if (value.me != null) size += User.ADAPTER.encodedSizeWithTag(2, value.me)
                if (value.server_time_ms != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.server_time_ms)
                // Repeated message fields take one tagged entry per element, so an empty list adds
                // 0 bytes and needs no check.
                size += Channel.ADAPTER.asRepeated().encodedSizeWithTag(4, value.channels)
                size += Contact.ADAPTER.asRepeated().encodedSizeWithTag(5, value.contacts)
                if (value.limits != null) size += Limits.ADAPTER.encodedSizeWithTag(6, value.limits)
                if (value.app_update != null) size += AppUpdate.ADAPTER.encodedSizeWithTag(7, value.app_update)
                if (value.needs_setup != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.needs_setup)
                return size
            }

            // Fields are written in ascending tag order, and the retained unknown bytes are
            // appended last.
            override fun encode(writer: ProtoWriter, `value`: Welcome) {
                if (value.protocol_version != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.protocol_version)
                if (value.me != null) User.ADAPTER.encodeWithTag(writer, 2, value.me)
                if (value.server_time_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.server_time_ms)
                Channel.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.channels)
                Contact.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.contacts)
                if (value.limits != null) Limits.ADAPTER.encodeWithTag(writer, 6, value.limits)
                if (value.app_update != null) AppUpdate.ADAPTER.encodeWithTag(writer, 7, value.app_update)
                if (value.needs_setup != false) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.needs_setup)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end. Writing unknownFields first and
            // then tags 8 down to 1 therefore produces the same byte order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, `value`: Welcome) {
                writer.writeBytes(value.unknownFields)
                if (value.needs_setup != false) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.needs_setup)
                if (value.app_update != null) AppUpdate.ADAPTER.encodeWithTag(writer, 7, value.app_update)
                if (value.limits != null) Limits.ADAPTER.encodeWithTag(writer, 6, value.limits)
                Contact.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.contacts)
                Channel.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.channels)
                if (value.server_time_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.server_time_ms)
                if (value.me != null) User.ADAPTER.encodeWithTag(writer, 2, value.me)
                if (value.protocol_version != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.protocol_version)
            }

            // Every local starts at its proto3 default, so tags missing from the input leave 0,
            // null, false or an empty list.
            public override fun decode(reader: ProtoReader): Welcome {
                var protocol_version: Int = 0
                var me: User? = null
                var server_time_ms: Long = 0L
                val channels = mutableListOf<Channel>()
                val contacts = mutableListOf<Contact>()
                var limits: Limits? = null
                var app_update: AppUpdate? = null
                var needs_setup: Boolean = false
                // forEachTag visits each field and returns the bytes of every field passed to
                // readUnknownField, which become unknownFields. If a non-repeated tag appears
                // twice, the later value replaces the earlier one, while tags 4 and 5 append.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // UINT32 decodes into an Int, so wire values above Int.MAX_VALUE show up
                        // as negative numbers.
                        1 -> protocol_version = ProtoAdapter.UINT32.decode(reader)
                        2 -> me = User.ADAPTER.decode(reader)
                        3 -> server_time_ms = ProtoAdapter.INT64.decode(reader)
                        4 -> channels.add(Channel.ADAPTER.decode(reader))
                        5 -> contacts.add(Contact.ADAPTER.decode(reader))
                        6 -> limits = Limits.ADAPTER.decode(reader)
                        7 -> app_update = AppUpdate.ADAPTER.decode(reader)
                        8 -> needs_setup = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The mutable lists built above go straight to the constructor, which stores them
                // through immutableCopyOf.
                return Welcome(
                    protocol_version = protocol_version,
                    me = me,
                    server_time_ms = server_time_ms,
                    channels = channels,
                    contacts = contacts,
                    limits = limits,
                    app_update = app_update,
                    needs_setup = needs_setup,
                    unknownFields = unknownFields
                )
            }

            // The result is a copy in which each nested message and each list element is redacted
            // by its own adapter, and the unknown bytes are dropped. protocol_version,
            // server_time_ms and needs_setup are carried over unchanged.
            override fun redact(`value`: Welcome): Welcome = value.copy(
                me = value.me?.let(User.ADAPTER::redact),
                channels = value.channels.redactElements(Channel.ADAPTER),
                contacts = value.contacts.redactElements(Contact.ADAPTER),
                limits = value.limits?.let(Limits.ADAPTER::redact),
                app_update = value.app_update?.let(AppUpdate.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        // This fixed value is used by Java serialization as the version of the Welcome class.
        private const val serialVersionUID: Long = 0L
    }
}
