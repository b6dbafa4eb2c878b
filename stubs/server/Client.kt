// Stand-in for the Mivinix server (not the real one): one app connection on /api/v1/ws. Each binary
// message is one ClientFrame; requests are answered with their req_id, pushes carry req_id 0.
package app.mivinix.stubs

import app.mivinix.proto.ClientFrame
import app.mivinix.proto.ContactState
import app.mivinix.proto.Error
import app.mivinix.proto.Hello
import app.mivinix.proto.MediaRef
import app.mivinix.proto.Message
import app.mivinix.proto.MessageKind
import app.mivinix.proto.Pong
import app.mivinix.proto.Presence
import app.mivinix.proto.Role
import app.mivinix.proto.SearchResult
import app.mivinix.proto.ServerFrame
import app.mivinix.proto.StreamEnded
import app.mivinix.proto.SyncRequest
import app.mivinix.proto.SyncResponse
import app.mivinix.proto.Target
import app.mivinix.proto.UserProfile
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class Client(private val hub: Hub, val user: Account, val token: String) : WebSocketListener() {
    private var ws: WebSocket? = null
    var welcomed = false
        private set
    /** Channels whose live voice this connection wants; null while the app named none. */
    var active: Set<Long>? = null
        private set

    fun send(frame: ServerFrame) {
        if (welcomed) ws?.send(frame.encodeByteString())
    }

    fun close() { ws?.close(1000, null) }

    override fun onOpen(webSocket: WebSocket, response: Response) { synchronized(hub) { ws = webSocket } }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        val f = runCatching { ClientFrame.ADAPTER.decode(bytes) }.getOrNull() ?: return
        synchronized(hub) {
            val reply = when {
                f.hello != null -> hello(f.hello)
                welcomed -> handle(f)
                else -> null
            }
            if (reply != null && (f.req_id != 0 || f.hello != null)) webSocket.send(reply.copy(req_id = f.req_id).encodeByteString())
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null); gone() }
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = gone()
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone()

    private fun gone() = synchronized(hub) {
        if (hub.clients[user.id] !== this) return
        hub.clients.remove(user.id)
        welcomed = false
        hub.voice.drop(this, StreamEnded.Reason.INTERRUPTED)
        user.presence = Presence.PRESENCE_OFFLINE
        hub.presenceChanged(user)
    }

    private fun hello(h: Hello): ServerFrame {
        if (h.protocol_version != Hub.PROTOCOL) return err(Error.Code.UNSUPPORTED_VERSION)
        // A second login of the same account replaces the first connection.
        hub.clients.put(user.id, this)?.takeIf { it !== this }?.replacedBy(token)
        welcomed = true
        active = h.active_channel_ids.takeIf { it.isNotEmpty() }?.toSet()
        user.presence = if (h.presence == Presence.PRESENCE_BUSY) h.presence else Presence.PRESENCE_ONLINE
        hub.presenceChanged(user)
        return ServerFrame(welcome = hub.welcome(user))
    }

    private fun replacedBy(newToken: String) {
        hub.voice.drop(this, StreamEnded.Reason.SESSION_REPLACED)
        // The same token again is the same device reconnecting: close quietly.
        if (newToken != token) send(err(Error.Code.SESSION_REPLACED))
        welcomed = false
        close()
    }

    private fun handle(f: ClientFrame): ServerFrame? = when {
        f.ping != null -> ServerFrame(pong = Pong())
        f.set_active_channels != null -> { active = f.set_active_channels.channel_ids.toSet(); null }
        f.set_status != null -> {
            user.presence = f.set_status.presence
            f.set_status.status_text?.let { user.status = it }
            hub.presenceChanged(user)
            ok()
        }
        f.send_text != null -> f.send_text.let { s ->
            val text = s.text.trim()
            post(s.client_msg_id, s.target, Post.TEXT) {
                when {
                    text.isEmpty() -> Error.Code.INVALID
                    text.length > 4000 -> Error.Code.TOO_LARGE
                    else -> null
                } to it.copy(kind = MessageKind.MESSAGE_KIND_TEXT, text = text)
            }
        }
        f.send_media != null -> f.send_media.let { s ->
            val m = hub.media[s.media_id]?.takeIf { it.owner == user.id }
            post(s.client_msg_id, s.target, Post.MEDIA) {
                (if (m == null) Error.Code.NOT_FOUND else null) to it.copy(
                    kind = m?.kind ?: MessageKind.MESSAGE_KIND_UNSPECIFIED, text = s.caption.trim(),
                    media = m?.let { MediaRef(it.id, it.mime, it.bytes.size.toLong(), it.width, it.height, it.durationMs, it.thumbnail != null) },
                )
            }
        }
        f.send_location != null -> f.send_location.let { s ->
            post(s.client_msg_id, s.target, Post.LOCATION) {
                (if (s.latitude !in -90.0..90.0 || s.longitude !in -180.0..180.0) Error.Code.INVALID else null) to
                    it.copy(kind = MessageKind.MESSAGE_KIND_LOCATION, latitude = s.latitude, longitude = s.longitude)
            }
        }
        f.delete_message != null -> delete(f.delete_message.conversation, f.delete_message.message_id)
        f.sync != null -> sync(f.sync)
        f.mark_read != null -> {
            hub.convKey(f.mark_read.conversation, user.id)?.takeIf { hub.canRead(user, it) }?.let {
                user.lastRead[it] = maxOf(user.lastRead[it] ?: 0, f.mark_read.last_read_id)
            }
            null
        }
        f.stream_start != null -> hub.voice.start(this, f.stream_start)
        f.audio != null -> { hub.voice.audio(this, f.audio); null }
        f.stream_end != null -> { hub.voice.end(this, f.stream_end.local_stream_id); null }
        f.contact_request != null -> request(f.contact_request.user_id)
        f.contact_respond != null -> respond(f.contact_respond.user_id, f.contact_respond.accept)
        f.contact_remove != null -> {
            hub.accounts[f.contact_remove.user_id]?.takeIf { it.id in user.contacts }?.let { unlink(it); ok() }
                ?: err(Error.Code.NOT_FOUND)
        }
        f.user_search != null -> f.user_search.let { s ->
            val q = s.query.trim()
            val found = if (q.isEmpty()) emptyList() else hub.accounts.values.filter {
                it !== user && it.approved && (it.username.contains(q, true) || it.name.contains(q, true))
            }
            ServerFrame(search_result = SearchResult(users = found.take(s.limit.takeIf { it in 1..50 } ?: 20).map(hub::userOf)))
        }
        f.user_profile != null -> hub.accounts[f.user_profile.user_id]?.let {
            ServerFrame(user_profile = UserProfile(hub.userOf(it), it.about, it.location, it.website, it.languages, it.jobTitle, it.createdAt))
        } ?: err(Error.Code.NOT_FOUND)
        else -> hub.channels.handle(user, f)
    }

    /** Send a message once per client_msg_id: a retry gets the first answer's id again. */
    private fun post(clientId: String, target: Target?, what: Post, make: (Message) -> Pair<Error.Code?, Message>): ServerFrame {
        user.sent[clientId]?.let { return ok(it) }
        val key = hub.convKey(target, user.id) ?: return err(Error.Code.INVALID)
        hub.mayPost(user, key, what)?.let { return err(it) }
        val (problem, m) = make(Message(
            id = 0, sender_id = user.id, created_at_ms = now(), client_msg_id = clientId,
            sender_name = user.name, sender_avatar_version = user.avatarVersion,
        ))
        if (problem != null) return err(problem)
        if (hub.limited("send:${user.id}", 20, 10_000)) return err(Error.Code.RATE_LIMITED)
        val stored = m.copy(id = hub.nextId())
        user.sent[clientId] = stored.id
        hub.store(key, stored)
        hub.echoBack(key, stored)
        return ok(stored.id)
    }

    private fun delete(conversation: Target?, id: Long): ServerFrame {
        val key = hub.convKey(conversation, user.id) ?: return err(Error.Code.INVALID)
        val m = hub.convs[key]?.get(id)?.takeIf { hub.canRead(user, key) } ?: return err(Error.Code.NOT_FOUND)
        if (m.deleted) return ok(id)
        if (m.sender_id != user.id) {
            // In a channel a moderator may delete what members below them wrote.
            val r = if (key.startsWith("c:")) hub.rooms[key.substring(2).toLong()] else null
            val mine = r?.members?.get(user.id)?.role ?: return err(Error.Code.FORBIDDEN)
            val theirs = r.members[m.sender_id]?.role ?: Role.ROLE_MEMBER
            if (!canModerate(mine, theirs)) return err(Error.Code.FORBIDDEN)
            hub.channels.audit(r, user, "delete_message", hub.accounts[m.sender_id])
        }
        hub.deleteMessage(key, m, user.id)
        return ok(id)
    }

    /** Both ids 0: the newest page; before_id: the page below it; after_id: the page above it. */
    private fun sync(s: SyncRequest): ServerFrame {
        val key = hub.convKey(s.conversation, user.id) ?: return err(Error.Code.INVALID)
        if (!hub.canRead(user, key)) return err(Error.Code.FORBIDDEN)
        val all = hub.convs[key] ?: java.util.TreeMap()
        val limit = s.limit.takeIf { it in 1..200 } ?: 50
        val (page, more) = if (s.after_id > 0) {
            val above = all.tailMap(s.after_id, false).values
            above.take(limit) to (above.size > limit)
        } else {
            val below = if (s.before_id > 0) all.headMap(s.before_id, false).values else all.values
            below.toList().takeLast(limit) to (below.size > limit)
        }
        val target = hub.targetFor(key, user.id)
        return ServerFrame(sync = SyncResponse(target, page.map { it.copy(conversation = target) }, more))
    }

    private fun request(id: Long): ServerFrame {
        val other = hub.accounts[id]?.takeIf { it.approved } ?: return err(Error.Code.NOT_FOUND)
        if (other === user) return err(Error.Code.INVALID)
        when (user.contacts[id]) {
            ContactState.CONTACT_STATE_ACCEPTED, ContactState.CONTACT_STATE_PENDING_OUT -> Unit
            // They asked first: asking back accepts.
            ContactState.CONTACT_STATE_PENDING_IN -> link(other, ContactState.CONTACT_STATE_ACCEPTED, ContactState.CONTACT_STATE_ACCEPTED)
            else -> link(other, ContactState.CONTACT_STATE_PENDING_OUT, ContactState.CONTACT_STATE_PENDING_IN)
        }
        return ok(id)
    }

    private fun respond(id: Long, accept: Boolean): ServerFrame {
        val other = hub.accounts[id]?.takeIf { user.contacts[id] == ContactState.CONTACT_STATE_PENDING_IN }
            ?: return err(Error.Code.NOT_FOUND)
        if (accept) link(other, ContactState.CONTACT_STATE_ACCEPTED, ContactState.CONTACT_STATE_ACCEPTED) else unlink(other)
        return ok(id)
    }

    private fun link(other: Account, mine: ContactState, theirs: ContactState) {
        user.contacts[other.id] = mine
        other.contacts[user.id] = theirs
        hub.contactEvent(user, other)
        hub.contactEvent(other, user)
    }

    private fun unlink(other: Account) {
        user.contacts.remove(other.id)
        other.contacts.remove(user.id)
        hub.contactEvent(user, other)
        hub.contactEvent(other, user)
    }
}

/** As the app's moderation dialog: at least moderator, and strictly above the target. */
fun canModerate(me: Role, target: Role) = me >= Role.ROLE_MODERATOR && target < me
