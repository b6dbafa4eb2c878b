package app.mivinix.data

import android.content.Context
import android.content.SharedPreferences
import app.mivinix.audio.VoiceManager
import app.mivinix.net.ConnState
import app.mivinix.net.Connection
import app.mivinix.proto.ClientFrame
import app.mivinix.proto.DeleteMessage
import app.mivinix.proto.Error
import app.mivinix.proto.MarkRead
import app.mivinix.proto.Message
import app.mivinix.proto.MessageDeleted
import app.mivinix.proto.SendLocation
import app.mivinix.proto.SendMedia
import app.mivinix.proto.SendText
import app.mivinix.proto.SyncRequest
import app.mivinix.proto.SyncResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Per-conversation message history plus the live stream of new messages. Keeps a list per
 * conversation in memory (oldest first) and reconciles with the server via `sync`.
 *
 * Saved messages come from a local cache, shown when a conversation opens and kept current by
 * writing confirmed messages through to it.
 */
class HistoryRepository(
    context: Context,
    private val connection: Connection,
    private val channels: ChannelRepository,
    private val contacts: ContactRepository,
    private val voice: VoiceManager,
    private val dao: MessageDao,
    private val settings: AppSettings,
    private val scope: CoroutineScope,
) {

    private val prefs = context.getSharedPreferences("history", Context.MODE_PRIVATE)

    // StateFlow.update (retry-based CAS) keeps concurrent mutations safe.
    private val _history = MutableStateFlow<Map<Conv, History>>(emptyMap())
    val history: StateFlow<Map<Conv, History>> = _history.asStateFlow()

    // radio messages already heard out loud, remembered across restarts.
    private val _played = MutableStateFlow(
        (prefs.getStringSet(PLAYED, emptySet()) ?: emptySet()).mapNotNull { it.toLongOrNull() }.toSet(),
    )
    val played: StateFlow<Set<Long>> = _played.asStateFlow()

    /** Serialises catch-up so two catch-ups never overlap. */
    private val mutex = Mutex()

    init {
        // drop expired cache, then follow new messages and deletions
        prune()
        scope.launch { connection.events.collect { e -> e.message?.let(::onMessage); e.message_deleted?.let(::onDeleted) } }
        // when the link comes (back) up, catch up every open conversation
        scope.launch {
            connection.state.collect { s ->
                if (s is ConnState.Connected) _history.value.keys.forEach { catchUp(it) }
            }
        }
    }

    /**
     * Show this conversation's saved messages right away. Returns at once if the conversation is
     * already in memory; nothing is shown if there is nothing cached.
     */
    suspend fun showCached(conv: Conv) {
        if (_history.value.containsKey(conv)) return
        val cached = withContext(Dispatchers.IO) {
            // Rows that fail to decode are dropped without error.
            dao.byConv(conv.key()).mapNotNull { runCatching { Message.ADAPTER.decode(it) }.getOrNull() }
        }
        // the server may already have answered while this read happened; never overwrite it
        if (cached.isNotEmpty()) _history.update { m -> m.takeUnless { it.containsKey(conv) }?.plus(conv to History(cached, true)) ?: m }
    }

    /** Open a conversation: show the cache, then load the first page from the server or catch up. */
    suspend fun open(conv: Conv) {
        showCached(conv)
        if (!_history.value.containsKey(conv)) {
            val frame = connection.request { ClientFrame(it, sync = SyncRequest(conversation = conv.target(), limit = PAGE)) } ?: return
            val resp = frame.sync
            // Store an empty History when the frame carries no sync body, so the conversation
            // still counts as open. A null frame returns before this, leaving it closed and
            // skipped by reconnect catch-up.
            _history.update { m -> m + (conv to if (resp != null) History(resp.messages, resp.has_more) else History()) }
            if (resp != null) persist(conv, resp.messages)
            return
        }
        catchUp(conv)
        refreshNewest(conv)
    }

    // re-fetch the newest page and merge it in; same merge semantics as catchUp
    private suspend fun refreshNewest(conv: Conv) {
        val resp = sync(conv, afterId = 0, beforeId = 0) ?: return
        // Here the server page is the second argument, so its copies replace in-memory ones with
        // the same id. has_more is left as it was.
        _history.update { m -> m[conv]?.let { m + (conv to it.copy(messages = merge(it.messages, resp.messages))) } ?: m }
        persist(conv, resp.messages)
    }

    /** Load an older page above what's shown. */
    suspend fun loadOlder(conv: Conv) {
        val current = _history.value[conv] ?: return
        val oldest = current.messages.firstOrNull()?.id ?: return
        val resp = sync(conv, afterId = 0, beforeId = oldest) ?: return
        // Passing the server page first lets in-memory copies win on duplicate ids, because
        // associateBy keeps the last entry per id. For example, [1,2] merged with [2',3] gives
        // [1,2',3]. has_more now comes from this older page.
        _history.update { m -> m[conv]?.let { m + (conv to History(merge(resp.messages, it.messages), resp.has_more)) } ?: m }
        persist(conv, resp.messages)
    }

    /**
     * Send a text. Returns null on success, or a reason the caller can act on.
     */
    suspend fun sendText(conv: Conv, text: String): SendFailure? {
        // send once; on a failure with no server answer, retry once with the same message
        val message = SendText(client_msg_id = UUID.randomUUID().toString(), target = conv.target(), text = text.trim())
        var left = 2
        // The check runs before the decrement, so the body runs at most twice, with left at 1 and
        // then 0. The same client_msg_id goes out on both attempts. A response with neither ok nor
        // error retries just like a missing one.
        while (left-- > 0) {
            val response = connection.request { ClientFrame(it, send_text = message) }
            val code = response?.error?.code
            return when {
                response?.ok != null -> null
                code != null -> when (code) {
                    Error.Code.NOT_A_CONTACT -> SendFailure.NOT_A_CONTACT
                    Error.Code.TALK_DENIED -> SendFailure.DENIED
                    Error.Code.RATE_LIMITED -> SendFailure.RATE_LIMITED
                    else -> SendFailure.OTHER
                }
                // Reached only on the second attempt; the first falls through to continue.
                left == 0 -> SendFailure.NO_CONNECTION
                else -> continue
            }
        }
        return SendFailure.NO_CONNECTION
    }

    /** Send a geopoint into the conversation. Same one-retry policy as a text send. */
    suspend fun sendLocation(conv: Conv, latitude: Double, longitude: Double): SendFailure? {
        val location = SendLocation(client_msg_id = UUID.randomUUID().toString(), target = conv.target(), latitude = latitude, longitude = longitude)
        var left = 2
        while (left-- > 0) {
            val response = connection.request { ClientFrame(it, send_location = location) }
            val code = response?.error?.code
            return when {
                response?.ok != null -> null
                code != null -> when (code) {
                    Error.Code.NOT_A_CONTACT -> SendFailure.NOT_A_CONTACT
                    Error.Code.TALK_DENIED -> SendFailure.DENIED
                    Error.Code.RATE_LIMITED -> SendFailure.RATE_LIMITED
                    else -> SendFailure.OTHER
                }
                left == 0 -> SendFailure.NO_CONNECTION
                else -> continue
            }
        }
        return SendFailure.NO_CONNECTION
    }

    /** Send an already uploaded media message: [mediaId] is its id, [caption] the accompanying
     *  text. Same one-retry policy as a text send. */
    suspend fun sendMedia(conv: Conv, mediaId: String, caption: String): SendFailure? {
        val media = SendMedia(client_msg_id = UUID.randomUUID().toString(), target = conv.target(), media_id = mediaId, caption = caption.trim())
        var left = 2
        while (left-- > 0) {
            val response = connection.request { ClientFrame(it, send_media = media) }
            val code = response?.error?.code
            return when {
                response?.ok != null -> null
                code != null -> when (code) {
                    Error.Code.NOT_A_CONTACT -> SendFailure.NOT_A_CONTACT
                    Error.Code.TALK_DENIED -> SendFailure.DENIED
                    Error.Code.RATE_LIMITED -> SendFailure.RATE_LIMITED
                    else -> SendFailure.OTHER
                }
                left == 0 -> SendFailure.NO_CONNECTION
                else -> continue
            }
        }
        return SendFailure.NO_CONNECTION
    }

    /** Delete one of your own messages for everyone. Returns an Error code, or null on success. */
    suspend fun delete(conv: Conv, messageId: Long): Error.Code? {
        val response = connection.request {
            ClientFrame(it, delete_message = DeleteMessage(conversation = conv.target(), message_id = messageId))
        } ?: return Error.Code.UNKNOWN
        return if (response.ok != null) null else response.error?.code ?: Error.Code.UNKNOWN
    }

    /** Mark the conversation read up to its newest message. */
    fun markRead(conv: Conv) {
        // read up to the newest of the summary and the loaded history
        val contact = if (conv.isChannel) null else contacts.contact(conv.userId) ?: return
        val channel = if (conv.isChannel) channels.channels.value.firstOrNull { it.id == conv.channelId } ?: return else null
        val newest = contact?.last_message_id ?: channel?.last_message_id ?: return
        val read = contact?.last_read_id ?: channel?.last_read_id ?: return
        val loaded = _history.value[conv]?.messages?.lastOrNull()?.id ?: 0L
        // loaded defaults to 0, so a summary id alone can decide. If the summary says 40 and the
        // newest loaded message is 45, read goes up to 45.
        val upTo = maxOf(newest, loaded)
        // Skip when nothing is newer than what is already read, so no repeat MarkRead is sent.
        if (upTo <= read) return
        if (conv.isChannel) channels.noteRead(conv.channelId, upTo) else contacts.noteRead(conv.userId, upTo)
        connection.send(ClientFrame(mark_read = MarkRead(conversation = conv.target(), last_read_id = upTo)))
    }

    /**
     * Fetch what this conversation missed after its newest loaded message, page by page.
     */
    private suspend fun catchUp(conv: Conv) {
        mutex.withLock {
            // Catch-up needs at least one loaded message as the anchor. An open conversation with
            // an empty list is never caught up.
            var newest = _history.value[conv]?.messages?.lastOrNull()?.id ?: return
            var page = sync(conv, afterId = newest, beforeId = 0) ?: return
            while (true) {
                _history.update { m -> m[conv]?.let { m + (conv to it.copy(messages = merge(it.messages, page.messages))) } ?: m }
                persist(conv, page.messages)
                if (!page.has_more) return
                // Re-read the anchor from the merged list rather than the page, so the next
                // request starts after the newest id actually held.
                newest = _history.value[conv]?.messages?.lastOrNull()?.id ?: return
                page = sync(conv, afterId = newest, beforeId = 0) ?: return
            }
        }
    }

    private suspend fun sync(conv: Conv, afterId: Long, beforeId: Long): SyncResponse? =
        connection.request { ClientFrame(it, sync = SyncRequest(conversation = conv.target(), after_id = afterId, before_id = beforeId, limit = PAGE)) }?.sync

    /** Drop every local message older than the Retention setting. Runs off the main thread. */
    fun prune() {
        val days = settings.current.retentionDays
        // retentionDays is read when prune is called. For example, 30 days is 2_592_000_000 ms
        // before now. Failures are swallowed.
        scope.launch(Dispatchers.IO) { runCatching { dao.deleteOlderThan(System.currentTimeMillis() - days * DAY_MS) } }
    }

    /** Drop the on-disk cache and everything mirrored in memory. */
    fun clear() {
        _history.value = emptyMap()
        // Unlike clearLocal, this also forgets played ids and every stored preference.
        _played.value = emptySet()
        prefs.edit().clear().apply()
        scope.launch(Dispatchers.IO) { dao.clear() }
    }

    /** Number of locally cached messages. */
    suspend fun localCount(): Int = withContext(Dispatchers.IO) { dao.count() }

    /** Drop every cached message and the in-memory history. */
    suspend fun clearLocal() {
        _history.value = emptyMap()
        withContext(Dispatchers.IO) { dao.clear() }
    }

    /** Write messages through to the local cache, off the main thread. */
    private fun persist(conv: Conv, messages: List<Message>) {
        // Skip launching an IO job for an empty page.
        if (messages.isEmpty()) return
        val rows = messages.map { CachedMessage(it.id, conv.key(), it.created_at_ms, it.encode()) }
        scope.launch(Dispatchers.IO) { runCatching { dao.upsert(rows) } }
    }

    private fun onMessage(m: Message) {
        val conv = Conv.of(m.conversation) ?: return
        // a message already heard live counts as played
        if (voice.wasHeardLive(m.stream_id)) markPlayed(m.id)
        val me = connection.myUserId()
        if (conv.isChannel) channels.noteMessage(conv.channelId, m, me) else contacts.noteMessage(conv.userId, m, me)
        // Read before the update. Only conversations already in the map receive the message and
        // write it through; the contact or channel summary is updated regardless.
        val opened = _history.value.containsKey(conv) // cached-only counts too
        _history.update { cur -> cur[conv]?.let { cur + (conv to it.copy(messages = merge(it.messages, listOf(m)))) } ?: cur }
        if (opened) persist(conv, listOf(m))
    }

    fun markPlayed(messageId: Long) {
        // store at most MAX_PLAYED ids, keeping the newest
        _played.update { it + messageId }
        // The in-memory set keeps growing; only the stored copy is capped, keeping the highest
        // ids. With 2001 ids, the lowest is left off disk but stays in memory until restart.
        prefs.edit().putStringSet(PLAYED, _played.value.sortedDescending().take(MAX_PLAYED).mapTo(mutableSetOf()) { it.toString() }).apply()
    }

    private fun onDeleted(d: MessageDeleted) {
        val conv = Conv.of(d.conversation) ?: return
        _history.update { cur ->
            cur[conv]?.let { h ->
                cur + (conv to h.copy(messages = h.messages.map { m ->
                    if (m.id == d.message_id)
                        // The tombstone keeps id and position but loses text and attachment.
                        m.copy(text = "", media = null, deleted = true, deleted_by = d.deleted_by)
                    else m
                }))
            } ?: cur
        }
        // persist the tombstone only if the deleted message is in this conversation's history
        val msgs = _history.value[conv]?.messages ?: return
        // Read after the update, so the cached row is the tombstone and not the original.
        msgs.firstOrNull { it.id == d.message_id }?.let { persist(conv, listOf(it)) }
    }

    /** Merge by id, then keep the merged list sorted ascending (oldest first). */
    private fun merge(a: List<Message>, b: List<Message>): List<Message> =
        (a + b).associateBy { it.id }.values.sortedBy { it.id }

    private companion object {
        const val PAGE = 50
        const val MAX_PLAYED = 2000 // cap on remembered played ids
        const val DAY_MS = 86_400_000L
        const val PLAYED = "played"
    }
}
