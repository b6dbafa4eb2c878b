// Stand-in for the Mivinix server (not the real one): the in-memory state every request works on,
// and what each user sees of it. Written from the app's calls; nothing here is persisted.
package app.mivinix.stubs

import app.mivinix.proto.AppUpdate
import app.mivinix.proto.AuditEntry
import app.mivinix.proto.Channel
import app.mivinix.proto.ChannelEvent
import app.mivinix.proto.ChannelType
import app.mivinix.proto.Contact
import app.mivinix.proto.ContactEvent
import app.mivinix.proto.ContactState
import app.mivinix.proto.Error
import app.mivinix.proto.LastMessage
import app.mivinix.proto.Limits
import app.mivinix.proto.Member
import app.mivinix.proto.Message
import app.mivinix.proto.MessageDeleted
import app.mivinix.proto.MessageKind
import app.mivinix.proto.Ok
import app.mivinix.proto.Presence
import app.mivinix.proto.PresenceUpdate
import app.mivinix.proto.Role
import app.mivinix.proto.SendPolicy
import app.mivinix.proto.ServerFrame
import app.mivinix.proto.TalkOverride
import app.mivinix.proto.Target
import app.mivinix.proto.User
import app.mivinix.proto.Welcome
import java.security.MessageDigest
import java.util.TreeMap
import java.util.UUID

const val MAX_STREAM_SECONDS = 60
val LIMITS = Limits(
    max_stream_seconds = MAX_STREAM_SECONDS,
    max_image_bytes = 10L shl 20,
    max_gif_bytes = 15L shl 20,
    max_video_bytes = 100L shl 20,
    max_video_seconds = 300,
)

fun now() = System.currentTimeMillis()
fun ok(id: Long = 0) = ServerFrame(ok = Ok(id = id))
fun err(code: Error.Code) = ServerFrame(error = Error(code = code))

class Account(val id: Long, val username: String, var password: String, var name: String) {
    val createdAt = now()
    var approved = true
    var setupDone = false
    var avatar: ByteArray? = null
    var avatarVersion = 0L
    var about = ""; var location = ""; var website = ""; var languages = ""; var jobTitle = ""
    var presence = Presence.PRESENCE_OFFLINE
    var status = ""
    var failures = 0
    var lockedUntil = 0L
    var mediaBytes = 0L
    val contacts = HashMap<Long, ContactState>()
    val sent = HashMap<String, Long>()      // client_msg_id -> message id
    val lastRead = HashMap<String, Long>()  // conversation key -> last read message id
}

class Seat(var role: Role) {
    var override = TalkOverride.TALK_OVERRIDE_NONE
    var until = 0L // 0 = no end
    fun override() = if (until != 0L && until <= now()) TalkOverride.TALK_OVERRIDE_NONE else override
}

/** A channel: [info] holds what every member sees alike; the rest stays on the server. */
class Room(var info: Channel) {
    val id get() = info.id
    var password = ""
    var inviteEnabled = false
    var avatar: ByteArray? = null
    var intro: List<ByteArray> = emptyList()
    val members = LinkedHashMap<Long, Seat>()
    val bans = HashMap<Long, Long>() // user id -> until ms
    val audit = ArrayList<AuditEntry>()

    fun banned(user: Long): Boolean {
        val until = bans[user] ?: return false
        if (until > now()) return true
        bans.remove(user)
        return false
    }

    fun talks(s: Seat?): Boolean {
        if (s == null || s.override() == TalkOverride.TALK_OVERRIDE_DENIED) return false
        val mod = s.role >= Role.ROLE_MODERATOR
        val allowed = s.override() == TalkOverride.TALK_OVERRIDE_ALLOWED
        return when (info.channel_type) {
            ChannelType.CHANNEL_TYPE_OPEN -> mod || allowed || !info.listen_only
            ChannelType.CHANNEL_TYPE_ZELLOCAST -> mod
            else -> mod || allowed
        }
    }

    fun listens(s: Seat?): Boolean = s != null &&
        (info.channel_type != ChannelType.CHANNEL_TYPE_ZELECT_PLUS ||
            s.role >= Role.ROLE_MODERATOR || s.override() == TalkOverride.TALK_OVERRIDE_ALLOWED)

    fun sends(s: Seat?, policy: SendPolicy): Boolean = s != null && when (policy) {
        SendPolicy.SEND_POLICY_ALL -> s.override() != TalkOverride.TALK_OVERRIDE_DENIED
        SendPolicy.SEND_POLICY_MODERATORS -> s.role >= Role.ROLE_MODERATOR
        SendPolicy.SEND_POLICY_TALKERS -> talks(s)
    }
}

class Media(
    val id: String, val owner: Long, val kind: MessageKind, val mime: String, val bytes: ByteArray,
    val thumbnail: ByteArray?, val width: Int, val height: Int, val durationMs: Int,
)

class Recording(val frames: List<ByteArray>, val sampleRate: Int)

/** The app-update file offered in Welcome and served at /api/v1/app/releases/1/apk. */
class Update(val apk: ByteArray, val versionCode: Int, val versionName: String, minVersionCode: Int = 0) {
    val proto = AppUpdate(
        release_id = 1, version_code = versionCode, version_name = versionName, size_bytes = apk.size.toLong(),
        sha256 = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) },
        min_version_code = minVersionCode,
    )
}

enum class Post { TEXT, MEDIA, LOCATION, VOICE }

/**
 * Everything the server knows. Every caller holds the lock on the hub while it reads or
 * changes it. Conversation keys: "c:<channel id>", "u:<smaller user id>:<larger user id>".
 */
class Hub(val approval: Boolean, val closed: Boolean, var update: Update?) {
    val accounts = LinkedHashMap<Long, Account>()
    val tokens = HashMap<String, Long>()
    val rooms = LinkedHashMap<Long, Room>()
    val convs = HashMap<String, TreeMap<Long, Message>>()
    val messageConv = HashMap<Long, String>()
    val recordings = HashMap<Long, Recording>()
    val media = HashMap<String, Media>()
    val clients = HashMap<Long, Client>()
    val voice = Voice(this)
    val channels = Channels(this)
    private var lastId = 0L
    private val hits = HashMap<String, ArrayDeque<Long>>()

    /** The echo account, a contact of every account: in its DM it says back what it is told. */
    val echo = Account(nextId(), "echo", UUID.randomUUID().toString(), "Echo").also {
        it.setupDone = true
        it.presence = Presence.PRESENCE_ONLINE
        accounts[it.id] = it
    }

    /** One counter for every id and version, so message ids rise with time. */
    fun nextId() = ++lastId

    /** True once [key] was hit [max] times within [windowMs]. */
    fun limited(key: String, max: Int, windowMs: Long): Boolean {
        val q = hits.getOrPut(key) { ArrayDeque() }
        while (q.isNotEmpty() && q.first() <= now() - windowMs) q.removeFirst()
        if (q.size >= max) return true
        q.addLast(now())
        return false
    }

    fun push(userId: Long, frame: ServerFrame) { clients[userId]?.send(frame) }

    fun convKey(t: Target?, me: Long): String? =
        t?.channel_id?.let { "c:$it" } ?: t?.user_id?.let { "u:${minOf(me, it)}:${maxOf(me, it)}" }

    private fun pair(key: String) = key.split(':').let { it[1].toLong() to it[2].toLong() }

    /** The conversation as [viewer] names it: for a DM, the other party. */
    fun targetFor(key: String, viewer: Long): Target =
        if (key.startsWith("c:")) Target(channel_id = key.substring(2).toLong())
        else pair(key).let { (a, b) -> Target(user_id = if (viewer == a) b else a) }

    fun participants(key: String): Set<Long> =
        if (key.startsWith("c:")) rooms[key.substring(2).toLong()]?.members?.keys?.toSet().orEmpty()
        else pair(key).toList().toSet()

    fun canRead(a: Account, key: String) = a.id in participants(key)

    /** Why [a] may not post [post] to [key], or null when it may. */
    fun mayPost(a: Account, key: String, post: Post): Error.Code? {
        if (key.startsWith("u:")) {
            val peer = targetFor(key, a.id).user_id!!
            return when {
                accounts[peer] == null -> Error.Code.NOT_FOUND
                peer == a.id || a.contacts[peer] == ContactState.CONTACT_STATE_ACCEPTED -> null
                else -> Error.Code.NOT_A_CONTACT
            }
        }
        val r = rooms[key.substring(2).toLong()] ?: return Error.Code.NOT_FOUND
        val seat = r.members[a.id] ?: return if (r.banned(a.id)) Error.Code.BANNED else Error.Code.FORBIDDEN
        val allowed = when (post) {
            Post.TEXT -> r.sends(seat, r.info.texts_policy)
            Post.MEDIA -> r.sends(seat, r.info.images_policy)
            Post.LOCATION -> r.info.allow_location && r.sends(seat, r.info.texts_policy)
            Post.VOICE -> r.talks(seat)
        }
        return if (allowed) null else Error.Code.TALK_DENIED
    }

    /** Keep [m] in [key] and push it to every participant, the sender included. */
    fun store(key: String, m: Message) {
        convs.getOrPut(key) { TreeMap() }[m.id] = m
        messageConv[m.id] = key
        participants(key).forEach { push(it, ServerFrame(message = m.copy(conversation = targetFor(key, it)))) }
    }

    /** In a DM with [echo], [m] comes back as echo's own message, a voice message with [recording]. */
    fun echoBack(key: String, m: Message, recording: Recording? = null) {
        if (m.sender_id == echo.id || echo.id !in participants(key)) return
        val id = nextId()
        recording?.let { recordings[id] = it }
        store(key, m.copy(
            id = id, sender_id = echo.id, sender_name = echo.name, sender_avatar_version = echo.avatarVersion,
            created_at_ms = now(), client_msg_id = "", stream_id = 0,
        ))
    }

    fun deleteMessage(key: String, m: Message, by: Long) {
        convs[key]?.put(m.id, m.copy(deleted = true, deleted_by = by, text = "", media = null, latitude = 0.0, longitude = 0.0))
        recordings.remove(m.id)
        participants(key).forEach {
            push(it, ServerFrame(message_deleted = MessageDeleted(targetFor(key, it), m.id, by)))
        }
    }

    private fun last(m: Message?) = m?.let {
        LastMessage(it.id, it.sender_id, it.sender_name, it.kind, it.text.take(100), it.duration_ms, it.created_at_ms)
    }

    private fun unread(key: String, viewer: Account): Int {
        val read = viewer.lastRead[key] ?: 0L
        return convs[key]?.tailMap(read, false)?.values?.count { it.sender_id != viewer.id && !it.deleted } ?: 0
    }

    fun userOf(a: Account) = User(
        id = a.id, username = a.username, display_name = a.name, has_avatar = a.avatar != null,
        presence = a.presence, avatar_version = a.avatarVersion, status_text = a.status,
    )

    fun contactFor(owner: Account, other: Account): Contact {
        val key = convKey(Target(user_id = other.id), owner.id)!!
        val newest = convs[key]?.lastEntry()?.value
        return Contact(
            user = userOf(other), state = owner.contacts[other.id] ?: ContactState.CONTACT_STATE_UNSPECIFIED,
            last_message_id = newest?.id ?: 0, last_read_id = owner.lastRead[key] ?: 0,
            unread_count = unread(key, owner), last_message = last(newest),
        )
    }

    fun channelFor(r: Room, viewer: Account): Channel {
        val seat = r.members[viewer.id]
        val key = "c:${r.id}"
        val newest = convs[key]?.lastEntry()?.value
        return r.info.copy(
            member_count = r.members.size, my_role = seat?.role ?: Role.ROLE_UNSPECIFIED,
            can_talk = r.talks(seat), can_listen = r.listens(seat),
            can_send_images = r.sends(seat, r.info.images_policy), can_send_texts = r.sends(seat, r.info.texts_policy),
            last_message_id = newest?.id ?: 0, last_read_id = viewer.lastRead[key] ?: 0,
            unread_count = if (seat == null) 0 else unread(key, viewer), last_message = if (seat == null) null else last(newest),
            invite_code = if (seat != null && r.inviteEnabled) r.info.invite_code else "",
            has_avatar = r.avatar != null, has_password = r.password.isNotEmpty(),
        )
    }

    fun memberOf(r: Room, userId: Long): Member {
        val seat = r.members.getValue(userId)
        val override = seat.override()
        return Member(
            userOf(accounts.getValue(userId)), seat.role, override,
            if (override == TalkOverride.TALK_OVERRIDE_NONE) 0 else seat.until,
        )
    }

    fun welcome(a: Account) = Welcome(
        protocol_version = PROTOCOL, me = userOf(a), server_time_ms = now(),
        channels = rooms.values.filter { a.id in it.members }.map { channelFor(it, a) },
        contacts = a.contacts.keys.mapNotNull(accounts::get).map { contactFor(a, it) },
        limits = LIMITS, app_update = update?.proto, needs_setup = !a.setupDone,
    )

    /** Push each member its own view of [r]. */
    fun updated(r: Room) = r.members.keys.forEach {
        push(it, ServerFrame(channel_event = ChannelEvent(r.id, updated = channelFor(r, accounts.getValue(it)))))
    }

    fun contactEvent(owner: Account, other: Account) = push(owner.id, ServerFrame(contact_event =
        if (other.id in owner.contacts) ContactEvent(other.id, updated = contactFor(owner, other))
        else ContactEvent(other.id, removed = true)))

    /** Tell the contacts of [a] that its name, avatar or status changed. */
    fun profileChanged(a: Account) = a.contacts.keys.mapNotNull(accounts::get).forEach { contactEvent(it, a) }

    /** Presence to everyone who lists [a]: contacts and the members of its channels. */
    fun presenceChanged(a: Account) {
        val to = a.contacts.keys + rooms.values.filter { a.id in it.members }.flatMap { it.members.keys }
        val update = ServerFrame(presence = PresenceUpdate(a.id, a.presence, a.status))
        (to - a.id).forEach { push(it, update) }
    }

    fun approve(username: String): Boolean {
        val a = accounts.values.find { it.username.equals(username, true) && !it.approved } ?: return false
        a.approved = true
        return true
    }

    companion object {
        const val PROTOCOL = 1
    }
}
