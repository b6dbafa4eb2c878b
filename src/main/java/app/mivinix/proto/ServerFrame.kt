/*
 * Models an immutable proto3 message that carries a numeric request id and at most one of twenty
 * payloads grouped in the "body" oneof, together with the Wire ProtoAdapter that sizes, encodes,
 * decodes and redacts it. Every instance, whether built directly, through copy, by decode or by
 * redact, passes through the primary constructor, so the one-body rule in the init block is
 * checked on all of them. equals, hashCode and toString cover req_id, every body field and, except
 * toString, the retained unknownFields. The two encode overloads write the same fields in mirrored
 * order, so forward and reverse writers produce the same byte layout. Tags the decoder does not
 * recognise are kept in unknownFields and written back out on encode; redact discards them.
 */
package app.mivinix.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.countNonNull
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * req_id is declared UINT32 but held in a Kotlin Int, so wire values above Int.MAX_VALUE arrive as
 * negative numbers (4294967295 reads as -1); OMIT_IDENTITY plus the req_id != 0 checks in the
 * adapter mean an id of 0 is never written. Every body field defaults to null, and the schemaIndex
 * values follow declaration order, not tag order.
 */
class ServerFrame(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "reqId",
    schemaIndex = 0,
  )
  val req_id: Int = 0,
  @field:WireField(
    tag = 10,
    adapter = "app.mivinix.proto.Welcome#ADAPTER",
    oneofName = "body",
    schemaIndex = 1,
  )
  val welcome: Welcome? = null,
  @field:WireField(
    tag = 11,
    adapter = "app.mivinix.proto.Ok#ADAPTER",
    oneofName = "body",
    schemaIndex = 2,
  )
  val ok: Ok? = null,
  @field:WireField(
    tag = 12,
    adapter = "app.mivinix.proto.Error#ADAPTER",
    oneofName = "body",
    schemaIndex = 3,
  )
  val error: Error? = null,
  @field:WireField(
    tag = 20,
    adapter = "app.mivinix.proto.StreamGranted#ADAPTER",
    oneofName = "body",
    jsonName = "streamGranted",
    schemaIndex = 4,
  )
  val stream_granted: StreamGranted? = null,
  @field:WireField(
    tag = 21,
    adapter = "app.mivinix.proto.StreamStarted#ADAPTER",
    oneofName = "body",
    jsonName = "streamStarted",
    schemaIndex = 5,
  )
  val stream_started: StreamStarted? = null,
  @field:WireField(
    tag = 22,
    adapter = "app.mivinix.proto.AudioPacket#ADAPTER",
    oneofName = "body",
    schemaIndex = 6,
  )
  val audio: AudioPacket? = null,
  @field:WireField(
    tag = 23,
    adapter = "app.mivinix.proto.StreamEnded#ADAPTER",
    oneofName = "body",
    jsonName = "streamEnded",
    schemaIndex = 7,
  )
  val stream_ended: StreamEnded? = null,
  @field:WireField(
    tag = 30,
    adapter = "app.mivinix.proto.Message#ADAPTER",
    oneofName = "body",
    schemaIndex = 8,
  )
  val message: Message? = null,
  @field:WireField(
    tag = 31,
    adapter = "app.mivinix.proto.MessageDeleted#ADAPTER",
    oneofName = "body",
    jsonName = "messageDeleted",
    schemaIndex = 9,
  )
  val message_deleted: MessageDeleted? = null,
  @field:WireField(
    tag = 32,
    adapter = "app.mivinix.proto.SyncResponse#ADAPTER",
    oneofName = "body",
    schemaIndex = 10,
  )
  val sync: SyncResponse? = null,
  @field:WireField(
    tag = 40,
    adapter = "app.mivinix.proto.PresenceUpdate#ADAPTER",
    oneofName = "body",
    schemaIndex = 11,
  )
  val presence: PresenceUpdate? = null,
  @field:WireField(
    tag = 41,
    adapter = "app.mivinix.proto.ChannelEvent#ADAPTER",
    oneofName = "body",
    jsonName = "channelEvent",
    schemaIndex = 12,
  )
  val channel_event: ChannelEvent? = null,
  @field:WireField(
    tag = 42,
    adapter = "app.mivinix.proto.ModEvent#ADAPTER",
    oneofName = "body",
    jsonName = "modEvent",
    schemaIndex = 13,
  )
  val mod_event: ModEvent? = null,
  @field:WireField(
    tag = 43,
    adapter = "app.mivinix.proto.ContactEvent#ADAPTER",
    oneofName = "body",
    jsonName = "contactEvent",
    schemaIndex = 14,
  )
  val contact_event: ContactEvent? = null,
  @field:WireField(
    tag = 44,
    adapter = "app.mivinix.proto.SearchResult#ADAPTER",
    oneofName = "body",
    jsonName = "searchResult",
    schemaIndex = 15,
  )
  val search_result: SearchResult? = null,
  @field:WireField(
    tag = 45,
    adapter = "app.mivinix.proto.ChannelMembersResponse#ADAPTER",
    oneofName = "body",
    jsonName = "channelMembers",
    schemaIndex = 16,
  )
  val channel_members: ChannelMembersResponse? = null,
  @field:WireField(
    tag = 46,
    adapter = "app.mivinix.proto.AuditLogResponse#ADAPTER",
    oneofName = "body",
    jsonName = "auditLog",
    schemaIndex = 17,
  )
  val audit_log: AuditLogResponse? = null,
  @field:WireField(
    tag = 47,
    adapter = "app.mivinix.proto.UserProfile#ADAPTER",
    oneofName = "body",
    jsonName = "userProfile",
    schemaIndex = 18,
  )
  val user_profile: UserProfile? = null,
  @field:WireField(
    tag = 48,
    adapter = "app.mivinix.proto.AppUpdate#ADAPTER",
    oneofName = "body",
    jsonName = "appUpdate",
    schemaIndex = 19,
  )
  val app_update: AppUpdate? = null,
  @field:WireField(
    tag = 49,
    adapter = "app.mivinix.proto.Pong#ADAPTER",
    oneofName = "body",
    schemaIndex = 20,
  )
  val pong: Pong? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : com.squareup.wire.Message<ServerFrame, Nothing>(ADAPTER, unknownFields) {
  // Enforces the oneof rule at construction time, which is the only place it is checked; req_id is
  // left out because it sits outside the "body" group.
  init {
    // countNonNull counts the body arguments that are set. With welcome and pong both present the
    // count is 2, the require fails, and the constructor throws IllegalArgumentException with the
    // message below; with no body set the count is 0, which passes.
    require(countNonNull(welcome, ok, error, stream_granted, stream_started, audio,
        stream_ended, message, message_deleted, sync, presence, channel_event, mod_event,
        contact_event, search_result, channel_members, audit_log, user_profile, app_update, pong)
        <= 1) {
      "At most one of welcome, ok, error, stream_granted, stream_started, audio, stream_ended, message, message_deleted, sync, presence, channel_event, mod_event, contact_event, search_result, channel_members, audit_log, user_profile, app_update, pong may be non-null"
    }
  }

  // HIDDEN removes newBuilder from Kotlin source entirely while it still overrides the base
  // Message method, so Kotlin callers cannot reach the builder path at all.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Always throws AssertionError instead of returning a builder; derive modified frames with copy.
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Structural equality: after the identity and type checks, two frames are equal only when
  // unknownFields, req_id and every body field match, so it agrees with hashCode below.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ServerFrame) return false
    // Frames with identical known fields still compare unequal if one retained unknown tag bytes
    // from decoding and the other did not.
    if (unknownFields != other.unknownFields) return false
    if (req_id != other.req_id) return false
    if (welcome != other.welcome) return false
    if (ok != other.ok) return false
    if (error != other.error) return false
    if (stream_granted != other.stream_granted) return false
    if (stream_started != other.stream_started) return false
    if (audio != other.audio) return false
    if (stream_ended != other.stream_ended) return false
    if (message != other.message) return false
    if (message_deleted != other.message_deleted) return false
    if (sync != other.sync) return false
    if (presence != other.presence) return false
    if (channel_event != other.channel_event) return false
    if (mod_event != other.mod_event) return false
    if (contact_event != other.contact_event) return false
    if (search_result != other.search_result) return false
    if (channel_members != other.channel_members) return false
    if (audit_log != other.audit_log) return false
    if (user_profile != other.user_profile) return false
    if (app_update != other.app_update) return false
    if (pong != other.pong) return false
    return true
  }

  // Reuses the hash stored in the inherited hashCode field; 0 is treated as "not computed yet", so
  // a frame whose real hash is 0 recomputes it on every call but still returns the same value.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies the running value by 37 and adds the next field's hash, with Int
      // overflow wrapping silently; unset body fields contribute 0, so for a running value h and
      // req_id 5 this line gives h*37+5.
      result = result * 37 + req_id.hashCode()
      result = result * 37 + (welcome?.hashCode() ?: 0)
      result = result * 37 + (ok?.hashCode() ?: 0)
      result = result * 37 + (error?.hashCode() ?: 0)
      result = result * 37 + (stream_granted?.hashCode() ?: 0)
      result = result * 37 + (stream_started?.hashCode() ?: 0)
      result = result * 37 + (audio?.hashCode() ?: 0)
      result = result * 37 + (stream_ended?.hashCode() ?: 0)
      result = result * 37 + (message?.hashCode() ?: 0)
      result = result * 37 + (message_deleted?.hashCode() ?: 0)
      result = result * 37 + (sync?.hashCode() ?: 0)
      result = result * 37 + (presence?.hashCode() ?: 0)
      result = result * 37 + (channel_event?.hashCode() ?: 0)
      result = result * 37 + (mod_event?.hashCode() ?: 0)
      result = result * 37 + (contact_event?.hashCode() ?: 0)
      result = result * 37 + (search_result?.hashCode() ?: 0)
      result = result * 37 + (channel_members?.hashCode() ?: 0)
      result = result * 37 + (audit_log?.hashCode() ?: 0)
      result = result * 37 + (user_profile?.hashCode() ?: 0)
      result = result * 37 + (app_update?.hashCode() ?: 0)
      result = result * 37 + (pong?.hashCode() ?: 0)
      // Stores the result so later calls skip the computation; this is sound only because every
      // property is a val and the frame never changes after construction.
      hashCode = result
    }
    return result
  }

  // Builds a readable form: req_id is always listed, even when 0, body fields only when non-null,
  // and unknownFields never. A frame with no body and id 0 prints ServerFrame{req_id=0}.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """req_id=$req_id"""
    if (welcome != null) result += """welcome=$welcome"""
    if (ok != null) result += """ok=$ok"""
    if (error != null) result += """error=$error"""
    if (stream_granted != null) result += """stream_granted=$stream_granted"""
    if (stream_started != null) result += """stream_started=$stream_started"""
    if (audio != null) result += """audio=$audio"""
    if (stream_ended != null) result += """stream_ended=$stream_ended"""
    if (message != null) result += """message=$message"""
    if (message_deleted != null) result += """message_deleted=$message_deleted"""
    if (sync != null) result += """sync=$sync"""
    if (presence != null) result += """presence=$presence"""
    if (channel_event != null) result += """channel_event=$channel_event"""
    if (mod_event != null) result += """mod_event=$mod_event"""
    if (contact_event != null) result += """contact_event=$contact_event"""
    if (search_result != null) result += """search_result=$search_result"""
    if (channel_members != null) result += """channel_members=$channel_members"""
    if (audit_log != null) result += """audit_log=$audit_log"""
    if (user_profile != null) result += """user_profile=$user_profile"""
    if (app_update != null) result += """app_update=$app_update"""
    if (pong != null) result += """pong=$pong"""
    // Joins the collected parts, so a frame with req_id 7 and a pong body prints
    // ServerFrame{req_id=7, pong=...}, the pong part coming from Pong's own toString.
    return result.joinToString(prefix = "ServerFrame{", separator = ", ", postfix = "}")
  }

  // Returns a new frame with any named arguments replaced and the rest taken from this one.
  // Because it calls the constructor, switching body requires clearing the old one: copy(ok = x)
  // on a frame holding welcome throws, while copy(welcome = null, ok = x) succeeds.
  fun copy(
    req_id: Int = this.req_id,
    welcome: Welcome? = this.welcome,
    ok: Ok? = this.ok,
    error: Error? = this.error,
    stream_granted: StreamGranted? = this.stream_granted,
    stream_started: StreamStarted? = this.stream_started,
    audio: AudioPacket? = this.audio,
    stream_ended: StreamEnded? = this.stream_ended,
    message: Message? = this.message,
    message_deleted: MessageDeleted? = this.message_deleted,
    sync: SyncResponse? = this.sync,
    presence: PresenceUpdate? = this.presence,
    channel_event: ChannelEvent? = this.channel_event,
    mod_event: ModEvent? = this.mod_event,
    contact_event: ContactEvent? = this.contact_event,
    search_result: SearchResult? = this.search_result,
    channel_members: ChannelMembersResponse? = this.channel_members,
    audit_log: AuditLogResponse? = this.audit_log,
    user_profile: UserProfile? = this.user_profile,
    app_update: AppUpdate? = this.app_update,
    pong: Pong? = this.pong,
    unknownFields: ByteString = this.unknownFields,
  ): ServerFrame = ServerFrame(req_id, welcome, ok, error, stream_granted, stream_started, audio,
      stream_ended, message, message_deleted, sync, presence, channel_event, mod_event,
      contact_event, search_result, channel_members, audit_log, user_profile, app_update, pong,
      unknownFields)

  // Holds ADAPTER, which the class passes to its Message superclass, so it must be initialised
  // before any frame is built.
  companion object {
    // Exposes ADAPTER as a plain static field, so Java code can read ServerFrame.ADAPTER directly.
    @JvmField
    val ADAPTER: ProtoAdapter<ServerFrame> = object : ProtoAdapter<ServerFrame>(
      FieldEncoding.LENGTH_DELIMITED, 
      ServerFrame::class, 
      "type.googleapis.com/mivinix.v1.ServerFrame", 
      Syntax.PROTO_3, 
      null,
      "mivinix.proto"
    ) {
      // Returns the exact byte count encode will write, starting from the retained unknown bytes.
      // encodedSizeWithTag returns 0 for a null value, so only the one body that is set adds
      // anything. Any condition changed here must also change in both encode overloads, or the
      // size stops matching the written bytes.
      override fun encodedSize(`value`: ServerFrame): Int {
        var size = value.unknownFields.size
        // Mirrors the req_id != 0 skip in encode. For req_id 300 this adds 3: one key byte for tag
        // 1 plus two varint bytes; a negative Int such as -1 is written as an unsigned 32-bit
        // varint of five bytes, adding 6.
        if (value.req_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.req_id)
        size += Welcome.ADAPTER.encodedSizeWithTag(10, value.welcome)
        size += Ok.ADAPTER.encodedSizeWithTag(11, value.ok)
        size += app.mivinix.proto.Error.ADAPTER.encodedSizeWithTag(12, value.error)
        size += StreamGranted.ADAPTER.encodedSizeWithTag(20, value.stream_granted)
        size += StreamStarted.ADAPTER.encodedSizeWithTag(21, value.stream_started)
        size += AudioPacket.ADAPTER.encodedSizeWithTag(22, value.audio)
        size += StreamEnded.ADAPTER.encodedSizeWithTag(23, value.stream_ended)
        size += app.mivinix.proto.Message.ADAPTER.encodedSizeWithTag(30, value.message)
        size += MessageDeleted.ADAPTER.encodedSizeWithTag(31, value.message_deleted)
        size += SyncResponse.ADAPTER.encodedSizeWithTag(32, value.sync)
        size += PresenceUpdate.ADAPTER.encodedSizeWithTag(40, value.presence)
        size += ChannelEvent.ADAPTER.encodedSizeWithTag(41, value.channel_event)
        size += ModEvent.ADAPTER.encodedSizeWithTag(42, value.mod_event)
        size += ContactEvent.ADAPTER.encodedSizeWithTag(43, value.contact_event)
        size += SearchResult.ADAPTER.encodedSizeWithTag(44, value.search_result)
        size += ChannelMembersResponse.ADAPTER.encodedSizeWithTag(45, value.channel_members)
        size += AuditLogResponse.ADAPTER.encodedSizeWithTag(46, value.audit_log)
        size += UserProfile.ADAPTER.encodedSizeWithTag(47, value.user_profile)
        size += AppUpdate.ADAPTER.encodedSizeWithTag(48, value.app_update)
        size += Pong.ADAPTER.encodedSizeWithTag(49, value.pong)
        return size
      }

      // Forward encoding writes req_id, then the body fields in ascending tag order, then the raw
      // unknown bytes; for null body fields encodeWithTag writes nothing, so at most one body
      // field reaches the output.
      override fun encode(writer: ProtoWriter, `value`: ServerFrame) {
        if (value.req_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.req_id)
        Welcome.ADAPTER.encodeWithTag(writer, 10, value.welcome)
        Ok.ADAPTER.encodeWithTag(writer, 11, value.ok)
        app.mivinix.proto.Error.ADAPTER.encodeWithTag(writer, 12, value.error)
        StreamGranted.ADAPTER.encodeWithTag(writer, 20, value.stream_granted)
        StreamStarted.ADAPTER.encodeWithTag(writer, 21, value.stream_started)
        AudioPacket.ADAPTER.encodeWithTag(writer, 22, value.audio)
        StreamEnded.ADAPTER.encodeWithTag(writer, 23, value.stream_ended)
        app.mivinix.proto.Message.ADAPTER.encodeWithTag(writer, 30, value.message)
        MessageDeleted.ADAPTER.encodeWithTag(writer, 31, value.message_deleted)
        SyncResponse.ADAPTER.encodeWithTag(writer, 32, value.sync)
        PresenceUpdate.ADAPTER.encodeWithTag(writer, 40, value.presence)
        ChannelEvent.ADAPTER.encodeWithTag(writer, 41, value.channel_event)
        ModEvent.ADAPTER.encodeWithTag(writer, 42, value.mod_event)
        ContactEvent.ADAPTER.encodeWithTag(writer, 43, value.contact_event)
        SearchResult.ADAPTER.encodeWithTag(writer, 44, value.search_result)
        ChannelMembersResponse.ADAPTER.encodeWithTag(writer, 45, value.channel_members)
        AuditLogResponse.ADAPTER.encodeWithTag(writer, 46, value.audit_log)
        UserProfile.ADAPTER.encodeWithTag(writer, 47, value.user_profile)
        AppUpdate.ADAPTER.encodeWithTag(writer, 48, value.app_update)
        Pong.ADAPTER.encodeWithTag(writer, 49, value.pong)
        // Appends unknown tags unchanged after the known fields, so a decode-then-encode round
        // trip keeps data this adapter cannot interpret.
        writer.writeBytes(value.unknownFields)
      }

      // A ReverseProtoWriter fills its buffer from the end backwards, so the calls here run in
      // exactly the reverse of the forward encode. Writing unknownFields first puts them last in
      // the final bytes, and req_id, written last, comes out first; reordering any line would make
      // the two encoders disagree.
      override fun encode(writer: ReverseProtoWriter, `value`: ServerFrame) {
        writer.writeBytes(value.unknownFields)
        Pong.ADAPTER.encodeWithTag(writer, 49, value.pong)
        AppUpdate.ADAPTER.encodeWithTag(writer, 48, value.app_update)
        UserProfile.ADAPTER.encodeWithTag(writer, 47, value.user_profile)
        AuditLogResponse.ADAPTER.encodeWithTag(writer, 46, value.audit_log)
        ChannelMembersResponse.ADAPTER.encodeWithTag(writer, 45, value.channel_members)
        SearchResult.ADAPTER.encodeWithTag(writer, 44, value.search_result)
        ContactEvent.ADAPTER.encodeWithTag(writer, 43, value.contact_event)
        ModEvent.ADAPTER.encodeWithTag(writer, 42, value.mod_event)
        ChannelEvent.ADAPTER.encodeWithTag(writer, 41, value.channel_event)
        PresenceUpdate.ADAPTER.encodeWithTag(writer, 40, value.presence)
        SyncResponse.ADAPTER.encodeWithTag(writer, 32, value.sync)
        MessageDeleted.ADAPTER.encodeWithTag(writer, 31, value.message_deleted)
        app.mivinix.proto.Message.ADAPTER.encodeWithTag(writer, 30, value.message)
        StreamEnded.ADAPTER.encodeWithTag(writer, 23, value.stream_ended)
        AudioPacket.ADAPTER.encodeWithTag(writer, 22, value.audio)
        StreamStarted.ADAPTER.encodeWithTag(writer, 21, value.stream_started)
        StreamGranted.ADAPTER.encodeWithTag(writer, 20, value.stream_granted)
        app.mivinix.proto.Error.ADAPTER.encodeWithTag(writer, 12, value.error)
        Ok.ADAPTER.encodeWithTag(writer, 11, value.ok)
        Welcome.ADAPTER.encodeWithTag(writer, 10, value.welcome)
        // Same zero check as in the forward path and in encodedSize, so an id of 0 is absent from
        // the output in all three.
        if (value.req_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.req_id)
      }

      // Starts every local at its proto3 default (0 or null) and overwrites it as matching tags
      // appear, so fields missing from the input keep their defaults.
      override fun decode(reader: ProtoReader): ServerFrame {
        var req_id: Int = 0
        var welcome: Welcome? = null
        var ok: Ok? = null
        var error: app.mivinix.proto.Error? = null
        var stream_granted: StreamGranted? = null
        var stream_started: StreamStarted? = null
        var audio: AudioPacket? = null
        var stream_ended: StreamEnded? = null
        var message: app.mivinix.proto.Message? = null
        var message_deleted: MessageDeleted? = null
        var sync: SyncResponse? = null
        var presence: PresenceUpdate? = null
        var channel_event: ChannelEvent? = null
        var mod_event: ModEvent? = null
        var contact_event: ContactEvent? = null
        var search_result: SearchResult? = null
        var channel_members: ChannelMembersResponse? = null
        var audit_log: AuditLogResponse? = null
        var user_profile: UserProfile? = null
        var app_update: AppUpdate? = null
        var pong: Pong? = null
        // forEachTag calls the lambda once per field in the input and returns the bytes of every
        // field passed to readUnknownField, which become the frame's unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // UINT32.decode returns an Int, so large unsigned ids come back negative as described
            // on the class.
            1 -> req_id = ProtoAdapter.UINT32.decode(reader)
            // If the same body tag appears twice, the later value replaces the earlier one,
            // because each branch simply reassigns its local.
            10 -> welcome = Welcome.ADAPTER.decode(reader)
            11 -> ok = Ok.ADAPTER.decode(reader)
            12 -> error = app.mivinix.proto.Error.ADAPTER.decode(reader)
            20 -> stream_granted = StreamGranted.ADAPTER.decode(reader)
            21 -> stream_started = StreamStarted.ADAPTER.decode(reader)
            22 -> audio = AudioPacket.ADAPTER.decode(reader)
            23 -> stream_ended = StreamEnded.ADAPTER.decode(reader)
            30 -> message = app.mivinix.proto.Message.ADAPTER.decode(reader)
            31 -> message_deleted = MessageDeleted.ADAPTER.decode(reader)
            32 -> sync = SyncResponse.ADAPTER.decode(reader)
            40 -> presence = PresenceUpdate.ADAPTER.decode(reader)
            41 -> channel_event = ChannelEvent.ADAPTER.decode(reader)
            42 -> mod_event = ModEvent.ADAPTER.decode(reader)
            43 -> contact_event = ContactEvent.ADAPTER.decode(reader)
            44 -> search_result = SearchResult.ADAPTER.decode(reader)
            45 -> channel_members = ChannelMembersResponse.ADAPTER.decode(reader)
            46 -> audit_log = AuditLogResponse.ADAPTER.decode(reader)
            47 -> user_profile = UserProfile.ADAPTER.decode(reader)
            48 -> app_update = AppUpdate.ADAPTER.decode(reader)
            49 -> pong = Pong.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Passing the collected locals to the constructor runs the oneof check, so input holding
        // two different body tags, for example 10 and 49, makes decode throw
        // IllegalArgumentException rather than return a frame.
        return ServerFrame(
          req_id = req_id,
          welcome = welcome,
          ok = ok,
          error = error,
          stream_granted = stream_granted,
          stream_started = stream_started,
          audio = audio,
          stream_ended = stream_ended,
          message = message,
          message_deleted = message_deleted,
          sync = sync,
          presence = presence,
          channel_event = channel_event,
          mod_event = mod_event,
          contact_event = contact_event,
          search_result = search_result,
          channel_members = channel_members,
          audit_log = audit_log,
          user_profile = user_profile,
          app_update = app_update,
          pong = pong,
          unknownFields = unknownFields
        )
      }

      // Returns a copy in which whichever body field is set has been passed through its own
      // adapter's redact, req_id is kept as is, and unknownFields are emptied so no bytes the
      // adapter cannot inspect are carried into the result. A null body stays null, so the oneof
      // check in the constructor still passes.
      override fun redact(`value`: ServerFrame): ServerFrame = value.copy(
        welcome = value.welcome?.let(Welcome.ADAPTER::redact),
        ok = value.ok?.let(Ok.ADAPTER::redact),
        error = value.error?.let(app.mivinix.proto.Error.ADAPTER::redact),
        stream_granted = value.stream_granted?.let(StreamGranted.ADAPTER::redact),
        stream_started = value.stream_started?.let(StreamStarted.ADAPTER::redact),
        audio = value.audio?.let(AudioPacket.ADAPTER::redact),
        stream_ended = value.stream_ended?.let(StreamEnded.ADAPTER::redact),
        message = value.message?.let(app.mivinix.proto.Message.ADAPTER::redact),
        message_deleted = value.message_deleted?.let(MessageDeleted.ADAPTER::redact),
        sync = value.sync?.let(SyncResponse.ADAPTER::redact),
        presence = value.presence?.let(PresenceUpdate.ADAPTER::redact),
        channel_event = value.channel_event?.let(ChannelEvent.ADAPTER::redact),
        mod_event = value.mod_event?.let(ModEvent.ADAPTER::redact),
        contact_event = value.contact_event?.let(ContactEvent.ADAPTER::redact),
        search_result = value.search_result?.let(SearchResult.ADAPTER::redact),
        channel_members = value.channel_members?.let(ChannelMembersResponse.ADAPTER::redact),
        audit_log = value.audit_log?.let(AuditLogResponse.ADAPTER::redact),
        user_profile = value.user_profile?.let(UserProfile.ADAPTER::redact),
        app_update = value.app_update?.let(AppUpdate.ADAPTER::redact),
        pong = value.pong?.let(Pong.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixes the Java serialization version id at 0 for serialized frames.
    private const val serialVersionUID: Long = 0L
  }
}
