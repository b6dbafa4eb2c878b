/*
 * Models the client-to-server frame of the mivinix.v1 protocol as an immutable protobuf message.
 * It holds an optional numeric request id plus a body with one of 28 request payloads, or none.
 * The companion ADAPTER converts frames to wire bytes and back. Encoding asks encodedSize first,
 * then writes each present field by handing it to that payload type's own ADAPTER under its tag;
 * decoding collects fields into locals and then calls the constructor. Each construction path,
 * including decode, copy and redact, passes through the init check, so no frame can carry two body
 * payloads. Tags the decoder does not recognise are kept in unknownFields and written back out on
 * encode, and hashCode is cached after its first computation.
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
import com.squareup.wire.internal.countNonNull
import okio.ByteString

/**
 * Повідомлення клієнт -> сервер; у `body` задано не більше одного поля.
 */
class ClientFrame(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY, jsonName = "reqId", schemaIndex = 0)
    val req_id: Int = 0,
    @field:WireField(tag = 10, adapter = "app.mivinix.proto.Hello#ADAPTER", oneofName = "body",
        schemaIndex = 1)
    val hello: Hello? = null,
    @field:WireField(tag = 11, adapter = "app.mivinix.proto.SetActiveChannels#ADAPTER", oneofName = "body",
        jsonName = "setActiveChannels", schemaIndex = 2)
    val set_active_channels: SetActiveChannels? = null,
    @field:WireField(tag = 12, adapter = "app.mivinix.proto.SetStatus#ADAPTER", oneofName = "body",
        jsonName = "setStatus", schemaIndex = 3)
    val set_status: SetStatus? = null,
    @field:WireField(tag = 20, adapter = "app.mivinix.proto.StreamStart#ADAPTER", oneofName = "body",
        jsonName = "streamStart", schemaIndex = 4)
    val stream_start: StreamStart? = null,
    @field:WireField(tag = 21, adapter = "app.mivinix.proto.AudioPacket#ADAPTER", oneofName = "body",
        schemaIndex = 5)
    val audio: AudioPacket? = null,
    @field:WireField(tag = 22, adapter = "app.mivinix.proto.StreamEnd#ADAPTER", oneofName = "body",
        jsonName = "streamEnd", schemaIndex = 6)
    val stream_end: StreamEnd? = null,
    @field:WireField(tag = 30, adapter = "app.mivinix.proto.SendText#ADAPTER", oneofName = "body",
        jsonName = "sendText", schemaIndex = 7)
    val send_text: SendText? = null,
    @field:WireField(tag = 31, adapter = "app.mivinix.proto.SendMedia#ADAPTER", oneofName = "body",
        jsonName = "sendMedia", schemaIndex = 8)
    val send_media: SendMedia? = null,
    @field:WireField(tag = 32, adapter = "app.mivinix.proto.DeleteMessage#ADAPTER", oneofName = "body",
        jsonName = "deleteMessage", schemaIndex = 9)
    val delete_message: DeleteMessage? = null,
    @field:WireField(tag = 33, adapter = "app.mivinix.proto.SyncRequest#ADAPTER", oneofName = "body",
        schemaIndex = 10)
    val sync: SyncRequest? = null,
    @field:WireField(tag = 34, adapter = "app.mivinix.proto.MarkRead#ADAPTER", oneofName = "body",
        jsonName = "markRead", schemaIndex = 11)
    val mark_read: MarkRead? = null,
    @field:WireField(tag = 40, adapter = "app.mivinix.proto.ChannelCreate#ADAPTER", oneofName = "body",
        jsonName = "channelCreate", schemaIndex = 12)
    val channel_create: ChannelCreate? = null,
    @field:WireField(tag = 41, adapter = "app.mivinix.proto.ChannelJoin#ADAPTER", oneofName = "body",
        jsonName = "channelJoin", schemaIndex = 13)
    val channel_join: ChannelJoin? = null,
    @field:WireField(tag = 42, adapter = "app.mivinix.proto.ChannelLeave#ADAPTER", oneofName = "body",
        jsonName = "channelLeave", schemaIndex = 14)
    val channel_leave: ChannelLeave? = null,
    @field:WireField(tag = 43, adapter = "app.mivinix.proto.ChannelSearch#ADAPTER", oneofName = "body",
        jsonName = "channelSearch", schemaIndex = 15)
    val channel_search: ChannelSearch? = null,
    @field:WireField(tag = 44, adapter = "app.mivinix.proto.ChannelUpdate#ADAPTER", oneofName = "body",
        jsonName = "channelUpdate", schemaIndex = 16)
    val channel_update: ChannelUpdate? = null,
    @field:WireField(tag = 45, adapter = "app.mivinix.proto.ChannelDelete#ADAPTER", oneofName = "body",
        jsonName = "channelDelete", schemaIndex = 17)
    val channel_delete: ChannelDelete? = null,
    @field:WireField(tag = 46, adapter = "app.mivinix.proto.ChannelMembersRequest#ADAPTER", oneofName = "body",
        jsonName = "channelMembers", schemaIndex = 18)
    val channel_members: ChannelMembersRequest? = null,
    @field:WireField(tag = 50, adapter = "app.mivinix.proto.ModAction#ADAPTER", oneofName = "body",
        jsonName = "modAction", schemaIndex = 19)
    val mod_action: ModAction? = null,
    @field:WireField(tag = 51, adapter = "app.mivinix.proto.SetRole#ADAPTER", oneofName = "body",
        jsonName = "setRole", schemaIndex = 20)
    val set_role: SetRole? = null,
    @field:WireField(tag = 52, adapter = "app.mivinix.proto.AuditLogRequest#ADAPTER", oneofName = "body",
        jsonName = "auditLog", schemaIndex = 21)
    val audit_log: AuditLogRequest? = null,
    @field:WireField(tag = 60, adapter = "app.mivinix.proto.ContactRequest#ADAPTER", oneofName = "body",
        jsonName = "contactRequest", schemaIndex = 22)
    val contact_request: ContactRequest? = null,
    @field:WireField(tag = 61, adapter = "app.mivinix.proto.ContactRespond#ADAPTER", oneofName = "body",
        jsonName = "contactRespond", schemaIndex = 23)
    val contact_respond: ContactRespond? = null,
    @field:WireField(tag = 62, adapter = "app.mivinix.proto.ContactRemove#ADAPTER", oneofName = "body",
        jsonName = "contactRemove", schemaIndex = 24)
    val contact_remove: ContactRemove? = null,
    @field:WireField(tag = 63, adapter = "app.mivinix.proto.UserSearch#ADAPTER", oneofName = "body",
        jsonName = "userSearch", schemaIndex = 25)
    val user_search: UserSearch? = null,
    @field:WireField(tag = 64, adapter = "app.mivinix.proto.UserProfileRequest#ADAPTER", oneofName = "body",
        jsonName = "userProfile", schemaIndex = 26)
    val user_profile: UserProfileRequest? = null,
    @field:WireField(tag = 65, adapter = "app.mivinix.proto.Ping#ADAPTER", oneofName = "body",
        schemaIndex = 27)
    val ping: Ping? = null,
    @field:WireField(tag = 66, adapter = "app.mivinix.proto.SendLocation#ADAPTER", oneofName = "body",
        jsonName = "sendLocation", schemaIndex = 28)
    val send_location: SendLocation? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ClientFrame, Nothing>(ADAPTER, unknownFields) {
    // Runs on each construction, so decode, copy and redact are held to the body rule as well as
    // frames built by hand; req_id sits outside the rule and may be set alongside any body or
    // none.
    init {
        // countNonNull counts the non-null values among the 28 body properties, and require throws
        // IllegalArgumentException when that count exceeds one. For example, a frame built with
        // both hello and ping gives a count of 2 and is rejected, while a frame with no body at
        // all gives 0 and is accepted. The message lambda is evaluated only on failure.
        require(countNonNull(hello, set_active_channels, set_status, stream_start, audio, stream_end, send_text, send_media, delete_message, sync, mark_read, channel_create, channel_join, channel_leave, channel_search, channel_update, channel_delete, channel_members, mod_action, set_role, audit_log, contact_request, contact_respond, contact_remove, user_search, user_profile, ping, send_location) <= 1) {
            "At most one of hello, set_active_channels, set_status, stream_start, audio, stream_end, send_text, send_media, delete_message, sync, mark_read, channel_create, channel_join, channel_leave, channel_search, channel_update, channel_delete, channel_members, mod_action, set_role, audit_log, contact_request, contact_respond, contact_remove, user_search, user_profile, ping, send_location may be non-null"
        }
    }

    // Hidden from Kotlin callers and throws AssertionError whenever it is reached, so changing a
    // frame means calling copy rather than using a builder.
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Value equality over all 30 properties: unknownFields, req_id and each of the 28 body
    // payloads through their own equals. Because unknownFields takes part, a frame decoded from
    // bytes that carried an unrecognised tag is not equal to an otherwise identical frame built in
    // code.
    override fun equals(other: Any?): Boolean {
        // The same reference is equal without comparing any fields.
        if (other === this) return true
        // Also covers null, since null is not a ClientFrame.
        if (other !is ClientFrame) return false
        // Retained unknown bytes are compared by ByteString content, so two frames holding the
        // same unrecognised fields in a different byte order count as different.
        if (unknownFields != other.unknownFields) return false
        // req_id is a plain Int, so a frame built with 0 and one decoded with the id absent hold
        // the same value here.
        if (req_id != other.req_id) return false
        // Two nulls compare equal, so frames with different body kinds differ at the first
        // property where one side is null and the other is not.
        if (hello != other.hello) return false
        if (set_active_channels != other.set_active_channels) return false
        if (set_status != other.set_status) return false
        if (stream_start != other.stream_start) return false
        if (audio != other.audio) return false
        if (stream_end != other.stream_end) return false
        if (send_text != other.send_text) return false
        if (send_media != other.send_media) return false
        if (delete_message != other.delete_message) return false
        if (sync != other.sync) return false
        if (mark_read != other.mark_read) return false
        if (channel_create != other.channel_create) return false
        if (channel_join != other.channel_join) return false
        if (channel_leave != other.channel_leave) return false
        if (channel_search != other.channel_search) return false
        if (channel_update != other.channel_update) return false
        if (channel_delete != other.channel_delete) return false
        if (channel_members != other.channel_members) return false
        if (mod_action != other.mod_action) return false
        if (set_role != other.set_role) return false
        if (audit_log != other.audit_log) return false
        if (contact_request != other.contact_request) return false
        if (contact_respond != other.contact_respond) return false
        if (contact_remove != other.contact_remove) return false
        if (user_search != other.user_search) return false
        if (user_profile != other.user_profile) return false
        if (ping != other.ping) return false
        if (send_location != other.send_location) return false
        // Reaching here means all 30 properties matched.
        return true
    }

    // The result is cached in the hashCode field inherited from Message, so the fold below runs at
    // most once per instance unless its result is 0.
    override fun hashCode(): Int {
        var result = hashCode
        // Zero marks a hash that has not been computed yet. A frame whose fold happens to produce
        // 0 recomputes on each call, which costs time but keeps the value correct.
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies the running value by 37 and adds the next property's hash, and
            // Int overflow wraps silently. Int.hashCode is the value itself, so with an
            // unknownFields hash of h and req_id = 5 this gives h * 37 + 5.
            result = result * 37 + req_id.hashCode()
            // An absent payload adds 0 but still triggers the multiply, so the position of the
            // present payload shapes the result. Each property folded in here must also be
            // compared in equals, or two equal frames could hash differently.
            result = result * 37 + (hello?.hashCode() ?: 0)
            result = result * 37 + (set_active_channels?.hashCode() ?: 0)
            result = result * 37 + (set_status?.hashCode() ?: 0)
            result = result * 37 + (stream_start?.hashCode() ?: 0)
            result = result * 37 + (audio?.hashCode() ?: 0)
            result = result * 37 + (stream_end?.hashCode() ?: 0)
            result = result * 37 + (send_text?.hashCode() ?: 0)
            result = result * 37 + (send_media?.hashCode() ?: 0)
            result = result * 37 + (delete_message?.hashCode() ?: 0)
            result = result * 37 + (sync?.hashCode() ?: 0)
            result = result * 37 + (mark_read?.hashCode() ?: 0)
            result = result * 37 + (channel_create?.hashCode() ?: 0)
            result = result * 37 + (channel_join?.hashCode() ?: 0)
            result = result * 37 + (channel_leave?.hashCode() ?: 0)
            result = result * 37 + (channel_search?.hashCode() ?: 0)
            result = result * 37 + (channel_update?.hashCode() ?: 0)
            result = result * 37 + (channel_delete?.hashCode() ?: 0)
            result = result * 37 + (channel_members?.hashCode() ?: 0)
            result = result * 37 + (mod_action?.hashCode() ?: 0)
            result = result * 37 + (set_role?.hashCode() ?: 0)
            result = result * 37 + (audit_log?.hashCode() ?: 0)
            result = result * 37 + (contact_request?.hashCode() ?: 0)
            result = result * 37 + (contact_respond?.hashCode() ?: 0)
            result = result * 37 + (contact_remove?.hashCode() ?: 0)
            result = result * 37 + (user_search?.hashCode() ?: 0)
            result = result * 37 + (user_profile?.hashCode() ?: 0)
            result = result * 37 + (ping?.hashCode() ?: 0)
            result = result * 37 + (send_location?.hashCode() ?: 0)
            // Stores the result for later calls; all of the class's own properties are val, so the
            // cached value stays in step with them.
            hashCode = result
        }
        return result
    }

    // Builds a readable summary in which req_id always appears, even at 0. Each body payload
    // appears only when non-null and is printed through its own toString. unknownFields never
    // appears.
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """req_id=$req_id"""
        // Interpolation calls the payload's own toString, so the printed text of each body kind is
        // whatever that type defines.
        if (hello != null) result += """hello=$hello"""
        if (set_active_channels != null) result += """set_active_channels=$set_active_channels"""
        if (set_status != null) result += """set_status=$set_status"""
        if (stream_start != null) result += """stream_start=$stream_start"""
        if (audio != null) result += """audio=$audio"""
        if (stream_end != null) result += """stream_end=$stream_end"""
        if (send_text != null) result += """send_text=$send_text"""
        if (send_media != null) result += """send_media=$send_media"""
        if (delete_message != null) result += """delete_message=$delete_message"""
        if (sync != null) result += """sync=$sync"""
        if (mark_read != null) result += """mark_read=$mark_read"""
        if (channel_create != null) result += """channel_create=$channel_create"""
        if (channel_join != null) result += """channel_join=$channel_join"""
        if (channel_leave != null) result += """channel_leave=$channel_leave"""
        if (channel_search != null) result += """channel_search=$channel_search"""
        if (channel_update != null) result += """channel_update=$channel_update"""
        if (channel_delete != null) result += """channel_delete=$channel_delete"""
        if (channel_members != null) result += """channel_members=$channel_members"""
        if (mod_action != null) result += """mod_action=$mod_action"""
        if (set_role != null) result += """set_role=$set_role"""
        if (audit_log != null) result += """audit_log=$audit_log"""
        if (contact_request != null) result += """contact_request=$contact_request"""
        if (contact_respond != null) result += """contact_respond=$contact_respond"""
        if (contact_remove != null) result += """contact_remove=$contact_remove"""
        if (user_search != null) result += """user_search=$user_search"""
        if (user_profile != null) result += """user_profile=$user_profile"""
        if (ping != null) result += """ping=$ping"""
        if (send_location != null) result += """send_location=$send_location"""
        // An empty frame prints as ClientFrame{req_id=0}. A frame with req_id 7 and a ping prints
        // as ClientFrame{req_id=7, ping=...}, with the ping's own text in place of the dots.
        return result.joinToString(prefix = "ClientFrame{", separator = ", ", postfix = "}")
    }

    // Builds a new frame in which every argument defaults to this frame's current value, so only
    // named arguments change. The result goes through the constructor and its body check. Calling
    // copy(ping = p) with a non-null p on a frame that holds hello throws, because hello is
    // carried over; pass hello = null in the same call to switch the body kind. unknownFields are
    // carried over unless replaced.
    fun copy(
        req_id: Int = this.req_id,
        hello: Hello? = this.hello,
        set_active_channels: SetActiveChannels? = this.set_active_channels,
        set_status: SetStatus? = this.set_status,
        stream_start: StreamStart? = this.stream_start,
        audio: AudioPacket? = this.audio,
        stream_end: StreamEnd? = this.stream_end,
        send_text: SendText? = this.send_text,
        send_media: SendMedia? = this.send_media,
        delete_message: DeleteMessage? = this.delete_message,
        sync: SyncRequest? = this.sync,
        mark_read: MarkRead? = this.mark_read,
        channel_create: ChannelCreate? = this.channel_create,
        channel_join: ChannelJoin? = this.channel_join,
        channel_leave: ChannelLeave? = this.channel_leave,
        channel_search: ChannelSearch? = this.channel_search,
        channel_update: ChannelUpdate? = this.channel_update,
        channel_delete: ChannelDelete? = this.channel_delete,
        channel_members: ChannelMembersRequest? = this.channel_members,
        mod_action: ModAction? = this.mod_action,
        set_role: SetRole? = this.set_role,
        audit_log: AuditLogRequest? = this.audit_log,
        contact_request: ContactRequest? = this.contact_request,
        contact_respond: ContactRespond? = this.contact_respond,
        contact_remove: ContactRemove? = this.contact_remove,
        user_search: UserSearch? = this.user_search,
        user_profile: UserProfileRequest? = this.user_profile,
        ping: Ping? = this.ping,
        send_location: SendLocation? = this.send_location,
        unknownFields: ByteString = this.unknownFields
    ): ClientFrame = ClientFrame(req_id, hello, set_active_channels, set_status, stream_start,
        audio, stream_end, send_text, send_media, delete_message, sync, mark_read, channel_create,
        channel_join, channel_leave, channel_search, channel_update, channel_delete,
        channel_members, mod_action, set_role, audit_log, contact_request, contact_respond,
        contact_remove, user_search, user_profile, ping, send_location, unknownFields)

    // ADAPTER is the single codec for this type; every caller encodes, decodes and redacts
    // through it. The type URL names mivinix.v1.ClientFrame, and the syntax is PROTO_3, which is
    // why req_id is skipped at its default.
    companion object {
        // @JvmField exposes ADAPTER to Java as a static field on ClientFrame. LENGTH_DELIMITED
        // tells outer messages that embed a ClientFrame to write it as a length-prefixed block of
        // bytes.
        @JvmField
        val ADAPTER: ProtoAdapter<ClientFrame> = object : ProtoAdapter<ClientFrame>(
            FieldEncoding.LENGTH_DELIMITED, 
            ClientFrame::class, 
            "type.googleapis.com/mivinix.v1.ClientFrame", 
            Syntax.PROTO_3, 
            null, 
            "mivinix.proto"
        ) {
            // Sums the exact byte count that encode will produce. It adds the retained unknown
            // bytes plus, for each present field, its key; message fields also add their length
            // prefix and nested size. encodedSizeWithTag returns 0 for a null value, so each
            // absent body payload adds nothing, and at most one of the 28 body lines contributes.
            override fun encodedSize(`value`: ClientFrame): Int {
                var size = value.unknownFields.size
                // req_id is left out at 0, matching encode. Otherwise it costs one key byte plus a
                // varint: req_id = 300 takes 1 + 2 = 3 bytes, and a negative Int such as -1 is
                // treated as the unsigned 4294967295 and takes 1 + 5 = 6 bytes.
                if (value.req_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.req_id)
                // For a present hello this adds the tag-10 key byte, a varint length, and
                // Hello.ADAPTER's size for the payload.
                size += Hello.ADAPTER.encodedSizeWithTag(10, value.hello)
                size += SetActiveChannels.ADAPTER.encodedSizeWithTag(11, value.set_active_channels)
                size += SetStatus.ADAPTER.encodedSizeWithTag(12, value.set_status)
                size += StreamStart.ADAPTER.encodedSizeWithTag(20, value.stream_start)
                size += AudioPacket.ADAPTER.encodedSizeWithTag(21, value.audio)
                size += StreamEnd.ADAPTER.encodedSizeWithTag(22, value.stream_end)
                size += SendText.ADAPTER.encodedSizeWithTag(30, value.send_text)
                size += SendMedia.ADAPTER.encodedSizeWithTag(31, value.send_media)
                size += DeleteMessage.ADAPTER.encodedSizeWithTag(32, value.delete_message)
                size += SyncRequest.ADAPTER.encodedSizeWithTag(33, value.sync)
                size += MarkRead.ADAPTER.encodedSizeWithTag(34, value.mark_read)
                size += ChannelCreate.ADAPTER.encodedSizeWithTag(40, value.channel_create)
                size += ChannelJoin.ADAPTER.encodedSizeWithTag(41, value.channel_join)
                size += ChannelLeave.ADAPTER.encodedSizeWithTag(42, value.channel_leave)
                size += ChannelSearch.ADAPTER.encodedSizeWithTag(43, value.channel_search)
                size += ChannelUpdate.ADAPTER.encodedSizeWithTag(44, value.channel_update)
                size += ChannelDelete.ADAPTER.encodedSizeWithTag(45, value.channel_delete)
                size += ChannelMembersRequest.ADAPTER.encodedSizeWithTag(46, value.channel_members)
                size += ModAction.ADAPTER.encodedSizeWithTag(50, value.mod_action)
                size += SetRole.ADAPTER.encodedSizeWithTag(51, value.set_role)
                size += AuditLogRequest.ADAPTER.encodedSizeWithTag(52, value.audit_log)
                size += ContactRequest.ADAPTER.encodedSizeWithTag(60, value.contact_request)
                size += ContactRespond.ADAPTER.encodedSizeWithTag(61, value.contact_respond)
                size += ContactRemove.ADAPTER.encodedSizeWithTag(62, value.contact_remove)
                size += UserSearch.ADAPTER.encodedSizeWithTag(63, value.user_search)
                size += UserProfileRequest.ADAPTER.encodedSizeWithTag(64, value.user_profile)
                size += Ping.ADAPTER.encodedSizeWithTag(65, value.ping)
                size += SendLocation.ADAPTER.encodedSizeWithTag(66, value.send_location)
                // Must agree byte for byte with what encode writes. When this frame is nested in
                // another message during forward encoding, this number becomes the length prefix,
                // and a mismatch would misalign the surrounding bytes.
                return size
            }

            // Writes known fields in ascending tag order and the retained unknown bytes last.
            // encodeWithTag writes nothing for null, so only the present body payload reaches the
            // wire.
            override fun encode(writer: ProtoWriter, `value`: ClientFrame) {
                // The 0 check mirrors encodedSize; under proto3 a missing req_id decodes back as
                // 0, so skipping it loses nothing.
                if (value.req_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.req_id)
                // For a present hello this writes the tag-10 key, the length taken from
                // Hello.ADAPTER's size, and then the payload bytes. Every other body line works
                // the same way with its own tag and adapter.
                Hello.ADAPTER.encodeWithTag(writer, 10, value.hello)
                SetActiveChannels.ADAPTER.encodeWithTag(writer, 11, value.set_active_channels)
                SetStatus.ADAPTER.encodeWithTag(writer, 12, value.set_status)
                StreamStart.ADAPTER.encodeWithTag(writer, 20, value.stream_start)
                AudioPacket.ADAPTER.encodeWithTag(writer, 21, value.audio)
                StreamEnd.ADAPTER.encodeWithTag(writer, 22, value.stream_end)
                SendText.ADAPTER.encodeWithTag(writer, 30, value.send_text)
                SendMedia.ADAPTER.encodeWithTag(writer, 31, value.send_media)
                DeleteMessage.ADAPTER.encodeWithTag(writer, 32, value.delete_message)
                SyncRequest.ADAPTER.encodeWithTag(writer, 33, value.sync)
                MarkRead.ADAPTER.encodeWithTag(writer, 34, value.mark_read)
                ChannelCreate.ADAPTER.encodeWithTag(writer, 40, value.channel_create)
                ChannelJoin.ADAPTER.encodeWithTag(writer, 41, value.channel_join)
                ChannelLeave.ADAPTER.encodeWithTag(writer, 42, value.channel_leave)
                ChannelSearch.ADAPTER.encodeWithTag(writer, 43, value.channel_search)
                ChannelUpdate.ADAPTER.encodeWithTag(writer, 44, value.channel_update)
                ChannelDelete.ADAPTER.encodeWithTag(writer, 45, value.channel_delete)
                ChannelMembersRequest.ADAPTER.encodeWithTag(writer, 46, value.channel_members)
                ModAction.ADAPTER.encodeWithTag(writer, 50, value.mod_action)
                SetRole.ADAPTER.encodeWithTag(writer, 51, value.set_role)
                AuditLogRequest.ADAPTER.encodeWithTag(writer, 52, value.audit_log)
                ContactRequest.ADAPTER.encodeWithTag(writer, 60, value.contact_request)
                ContactRespond.ADAPTER.encodeWithTag(writer, 61, value.contact_respond)
                ContactRemove.ADAPTER.encodeWithTag(writer, 62, value.contact_remove)
                UserSearch.ADAPTER.encodeWithTag(writer, 63, value.user_search)
                UserProfileRequest.ADAPTER.encodeWithTag(writer, 64, value.user_profile)
                Ping.ADAPTER.encodeWithTag(writer, 65, value.ping)
                SendLocation.ADAPTER.encodeWithTag(writer, 66, value.send_location)
                // Unknown bytes are re-emitted after all known fields, so unrecognised tags
                // survive a decode and re-encode round trip, though their position relative to
                // known fields may move.
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end toward the front, so each call here
            // lands before everything written earlier. The calls therefore run in exactly the
            // opposite order of the forward encode above, giving the same final layout: tag 1
            // first, then 10 through 66, then the unknown bytes. Any field added to one encode
            // must go at the mirrored spot in the other.
            override fun encode(writer: ReverseProtoWriter, `value`: ClientFrame) {
                // Written first so that it ends up last, after every known field.
                writer.writeBytes(value.unknownFields)
                SendLocation.ADAPTER.encodeWithTag(writer, 66, value.send_location)
                Ping.ADAPTER.encodeWithTag(writer, 65, value.ping)
                UserProfileRequest.ADAPTER.encodeWithTag(writer, 64, value.user_profile)
                UserSearch.ADAPTER.encodeWithTag(writer, 63, value.user_search)
                ContactRemove.ADAPTER.encodeWithTag(writer, 62, value.contact_remove)
                ContactRespond.ADAPTER.encodeWithTag(writer, 61, value.contact_respond)
                ContactRequest.ADAPTER.encodeWithTag(writer, 60, value.contact_request)
                AuditLogRequest.ADAPTER.encodeWithTag(writer, 52, value.audit_log)
                SetRole.ADAPTER.encodeWithTag(writer, 51, value.set_role)
                ModAction.ADAPTER.encodeWithTag(writer, 50, value.mod_action)
                ChannelMembersRequest.ADAPTER.encodeWithTag(writer, 46, value.channel_members)
                ChannelDelete.ADAPTER.encodeWithTag(writer, 45, value.channel_delete)
                ChannelUpdate.ADAPTER.encodeWithTag(writer, 44, value.channel_update)
                ChannelSearch.ADAPTER.encodeWithTag(writer, 43, value.channel_search)
                ChannelLeave.ADAPTER.encodeWithTag(writer, 42, value.channel_leave)
                ChannelJoin.ADAPTER.encodeWithTag(writer, 41, value.channel_join)
                ChannelCreate.ADAPTER.encodeWithTag(writer, 40, value.channel_create)
                MarkRead.ADAPTER.encodeWithTag(writer, 34, value.mark_read)
                SyncRequest.ADAPTER.encodeWithTag(writer, 33, value.sync)
                DeleteMessage.ADAPTER.encodeWithTag(writer, 32, value.delete_message)
                SendMedia.ADAPTER.encodeWithTag(writer, 31, value.send_media)
                SendText.ADAPTER.encodeWithTag(writer, 30, value.send_text)
                StreamEnd.ADAPTER.encodeWithTag(writer, 22, value.stream_end)
                AudioPacket.ADAPTER.encodeWithTag(writer, 21, value.audio)
                StreamStart.ADAPTER.encodeWithTag(writer, 20, value.stream_start)
                SetStatus.ADAPTER.encodeWithTag(writer, 12, value.set_status)
                SetActiveChannels.ADAPTER.encodeWithTag(writer, 11, value.set_active_channels)
                Hello.ADAPTER.encodeWithTag(writer, 10, value.hello)
                // Written last so that req_id lands at the front of the frame's bytes.
                if (value.req_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.req_id)
            }

            // Reads one frame's fields up to its end. Each local starts at the value an absent
            // field should have: 0 for req_id and null for each payload.
            override fun decode(reader: ProtoReader): ClientFrame {
                var req_id: Int = 0
                var hello: Hello? = null
                var set_active_channels: SetActiveChannels? = null
                var set_status: SetStatus? = null
                var stream_start: StreamStart? = null
                var audio: AudioPacket? = null
                var stream_end: StreamEnd? = null
                var send_text: SendText? = null
                var send_media: SendMedia? = null
                var delete_message: DeleteMessage? = null
                var sync: SyncRequest? = null
                var mark_read: MarkRead? = null
                var channel_create: ChannelCreate? = null
                var channel_join: ChannelJoin? = null
                var channel_leave: ChannelLeave? = null
                var channel_search: ChannelSearch? = null
                var channel_update: ChannelUpdate? = null
                var channel_delete: ChannelDelete? = null
                var channel_members: ChannelMembersRequest? = null
                var mod_action: ModAction? = null
                var set_role: SetRole? = null
                var audit_log: AuditLogRequest? = null
                var contact_request: ContactRequest? = null
                var contact_respond: ContactRespond? = null
                var contact_remove: ContactRemove? = null
                var user_search: UserSearch? = null
                var user_profile: UserProfileRequest? = null
                var ping: Ping? = null
                var send_location: SendLocation? = null
                // forEachTag runs the block once per field key. It returns a ByteString of the
                // fields the block passed to readUnknownField, and that becomes the new frame's
                // unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // UINT32 comes back as an Int, so ids above Int.MAX_VALUE appear negative:
                        // an encoded 4294967295 decodes to -1 and encodes back to the same bytes.
                        1 -> req_id = ProtoAdapter.UINT32.decode(reader)
                        // If a tag repeats in the input, the later occurrence is assigned over the
                        // earlier one. Two different body tags each fill their own local, and the
                        // constructor then rejects the pair.
                        10 -> hello = Hello.ADAPTER.decode(reader)
                        11 -> set_active_channels = SetActiveChannels.ADAPTER.decode(reader)
                        12 -> set_status = SetStatus.ADAPTER.decode(reader)
                        20 -> stream_start = StreamStart.ADAPTER.decode(reader)
                        21 -> audio = AudioPacket.ADAPTER.decode(reader)
                        22 -> stream_end = StreamEnd.ADAPTER.decode(reader)
                        30 -> send_text = SendText.ADAPTER.decode(reader)
                        31 -> send_media = SendMedia.ADAPTER.decode(reader)
                        32 -> delete_message = DeleteMessage.ADAPTER.decode(reader)
                        33 -> sync = SyncRequest.ADAPTER.decode(reader)
                        34 -> mark_read = MarkRead.ADAPTER.decode(reader)
                        40 -> channel_create = ChannelCreate.ADAPTER.decode(reader)
                        41 -> channel_join = ChannelJoin.ADAPTER.decode(reader)
                        42 -> channel_leave = ChannelLeave.ADAPTER.decode(reader)
                        43 -> channel_search = ChannelSearch.ADAPTER.decode(reader)
                        44 -> channel_update = ChannelUpdate.ADAPTER.decode(reader)
                        45 -> channel_delete = ChannelDelete.ADAPTER.decode(reader)
                        46 -> channel_members = ChannelMembersRequest.ADAPTER.decode(reader)
                        50 -> mod_action = ModAction.ADAPTER.decode(reader)
                        51 -> set_role = SetRole.ADAPTER.decode(reader)
                        52 -> audit_log = AuditLogRequest.ADAPTER.decode(reader)
                        60 -> contact_request = ContactRequest.ADAPTER.decode(reader)
                        61 -> contact_respond = ContactRespond.ADAPTER.decode(reader)
                        62 -> contact_remove = ContactRemove.ADAPTER.decode(reader)
                        63 -> user_search = UserSearch.ADAPTER.decode(reader)
                        64 -> user_profile = UserProfileRequest.ADAPTER.decode(reader)
                        65 -> ping = Ping.ADAPTER.decode(reader)
                        // Tag 66 is the highest known tag. Any other tag, including gaps between
                        // the known ranges such as 13 or 23, falls through to readUnknownField.
                        66 -> send_location = SendLocation.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The constructor's init check runs here, so input carrying two different body
                // tags makes decode throw IllegalArgumentException instead of choosing one of
                // them.
                return ClientFrame(
                    req_id = req_id,
                    hello = hello,
                    set_active_channels = set_active_channels,
                    set_status = set_status,
                    stream_start = stream_start,
                    audio = audio,
                    stream_end = stream_end,
                    send_text = send_text,
                    send_media = send_media,
                    delete_message = delete_message,
                    sync = sync,
                    mark_read = mark_read,
                    channel_create = channel_create,
                    channel_join = channel_join,
                    channel_leave = channel_leave,
                    channel_search = channel_search,
                    channel_update = channel_update,
                    channel_delete = channel_delete,
                    channel_members = channel_members,
                    mod_action = mod_action,
                    set_role = set_role,
                    audit_log = audit_log,
                    contact_request = contact_request,
                    contact_respond = contact_respond,
                    contact_remove = contact_remove,
                    user_search = user_search,
                    user_profile = user_profile,
                    ping = ping,
                    send_location = send_location,
                    unknownFields = unknownFields
                )
            }

            // Returns a copy in which the present body payload, if any, is replaced by its own
            // adapter's redacted form. req_id is kept as is, and unknownFields are set to empty,
            // so unrecognised bytes do not survive redaction. At most one nested redact runs,
            // since at most one body property is non-null, and the copy still passes through the
            // constructor's body check.
            override fun redact(`value`: ClientFrame): ClientFrame = value.copy(
                hello = value.hello?.let(Hello.ADAPTER::redact),
                set_active_channels = value.set_active_channels?.let(SetActiveChannels.ADAPTER::redact),
                set_status = value.set_status?.let(SetStatus.ADAPTER::redact),
                stream_start = value.stream_start?.let(StreamStart.ADAPTER::redact),
                audio = value.audio?.let(AudioPacket.ADAPTER::redact),
                stream_end = value.stream_end?.let(StreamEnd.ADAPTER::redact),
                send_text = value.send_text?.let(SendText.ADAPTER::redact),
                send_media = value.send_media?.let(SendMedia.ADAPTER::redact),
                delete_message = value.delete_message?.let(DeleteMessage.ADAPTER::redact),
                sync = value.sync?.let(SyncRequest.ADAPTER::redact),
                mark_read = value.mark_read?.let(MarkRead.ADAPTER::redact),
                channel_create = value.channel_create?.let(ChannelCreate.ADAPTER::redact),
                channel_join = value.channel_join?.let(ChannelJoin.ADAPTER::redact),
                channel_leave = value.channel_leave?.let(ChannelLeave.ADAPTER::redact),
                channel_search = value.channel_search?.let(ChannelSearch.ADAPTER::redact),
                channel_update = value.channel_update?.let(ChannelUpdate.ADAPTER::redact),
                channel_delete = value.channel_delete?.let(ChannelDelete.ADAPTER::redact),
                channel_members = value.channel_members?.let(ChannelMembersRequest.ADAPTER::redact),
                mod_action = value.mod_action?.let(ModAction.ADAPTER::redact),
                set_role = value.set_role?.let(SetRole.ADAPTER::redact),
                audit_log = value.audit_log?.let(AuditLogRequest.ADAPTER::redact),
                contact_request = value.contact_request?.let(ContactRequest.ADAPTER::redact),
                contact_respond = value.contact_respond?.let(ContactRespond.ADAPTER::redact),
                contact_remove = value.contact_remove?.let(ContactRemove.ADAPTER::redact),
                user_search = value.user_search?.let(UserSearch.ADAPTER::redact),
                user_profile = value.user_profile?.let(UserProfileRequest.ADAPTER::redact),
                ping = value.ping?.let(Ping.ADAPTER::redact),
                send_location = value.send_location?.let(SendLocation.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        // Fixed serialization version id, used when a ClientFrame goes through Java serialization.
        private const val serialVersionUID: Long = 0L
    }
}
