/*
 * Keeps the live list of the user's channels and the subset the user has switched off. The list is
 * seeded from the connection's last welcome and replaced whole on every Connected state. After
 * that it is patched by channel and moderation events, collected in the given scope, and by local
 * calls such as leave, noteRead and noteMessage. Requests go through connection.request, and
 * result folds each reply into a ChannelResult. The inactive set is stored in SharedPreferences,
 * and each change to it sends the server the ids of all listed channels that are still active.
 */
package app.mivinix.data

import android.content.Context
import app.mivinix.net.ConnState
import app.mivinix.net.Connection
import app.mivinix.proto.AuditLogRequest
import app.mivinix.proto.AuditLogResponse
import app.mivinix.proto.Channel
import app.mivinix.proto.ChannelCreate
import app.mivinix.proto.ChannelDelete
import app.mivinix.proto.ChannelEvent
import app.mivinix.proto.ChannelJoin
import app.mivinix.proto.ChannelLeave
import app.mivinix.proto.ChannelMembersRequest
import app.mivinix.proto.ChannelSearch
import app.mivinix.proto.ChannelUpdate
import app.mivinix.proto.ClientFrame
import app.mivinix.proto.Member
import app.mivinix.proto.Message
import app.mivinix.proto.ModAction
import app.mivinix.proto.ModEvent
import app.mivinix.proto.Role
import app.mivinix.proto.ServerFrame
import app.mivinix.proto.SetActiveChannels
import app.mivinix.proto.SetRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Мои каналы: список из последнего welcome, дальше — по событиям каналов и модерации.
 * Выключенные каналы хранятся локально и уходят серверу как набор активных.
 */
class ChannelRepository(context: Context, private val connection: Connection, scope: CoroutineScope) {
    /**
     * Private preferences file that holds only the inactive-channel set; clear wipes the whole
     * file.
     */
    private val prefs = context.getSharedPreferences("channels", Context.MODE_PRIVATE)

    /**
     * Seeded from the welcome the connection already holds, so the list is filled before the state
     * collector below first runs; empty when there is none.
     */
    private val _channels = MutableStateFlow(connection.lastWelcome?.channels.orEmpty())
    val channels: StateFlow<List<Channel>> = _channels.asStateFlow()

    /** Выключенные каналы; по умолчанию включены все. */
    private val _inactive = MutableStateFlow(
        prefs.getStringSet(INACTIVE, emptySet()).orEmpty().mapNotNull { it.toLongOrNull() }.toSet(),
    )
    val inactive: StateFlow<Set<Long>> = _inactive.asStateFlow()

    /**
     * Both collectors run for the scope's lifetime. Each Connected state overwrites the list with
     * that welcome's channels and discards any local edits made since. An event frame may carry a
     * channel event, a mod event or both, and each part that is present is handled.
     */
    init {
        scope.launch { connection.state.collect { if (it is ConnState.Connected) _channels.value = it.welcome.channels } }
        scope.launch { connection.events.collect { e -> e.channel_event?.let(::onEvent); e.mod_event?.let(::onMod) } }
    }

    /**
     * Reads the current inactive set, so it reflects setActive at once.
     */
    fun isActive(channelId: Long): Boolean = channelId !in _inactive.value

    /**
     * Order matters: the inactive set is updated first, then persisted as strings because
     * preferences store no long sets, and only then are the active ids computed, so the frame
     * already reflects channelId. Example: channels 1, 2 and 3 with 2 inactive; setActive(3,
     * false) makes the set {2, 3} and sends [1]. Inactive ids that are not in the list are kept
     * but never sent.
     */
    fun setActive(channelId: Long, active: Boolean) {
        _inactive.update { if (active) it - channelId else it + channelId }
        prefs.edit().putStringSet(INACTIVE, _inactive.value.map { it.toString() }.toSet()).apply()
        val ids = _channels.value.map { it.id }.filter(::isActive)
        connection.send(ClientFrame(set_active_channels = SetActiveChannels(channel_ids = ids)))
    }

    /**
     * Passes no channel id to result, so a success carries the id from the server's ok reply.
     */
    suspend fun create(name: String, description: String, isPrivate: Boolean, password: String, inviteLink: Boolean) =
        result {
            ClientFrame(it, channel_create = ChannelCreate(name = name, description = description, is_private = isPrivate, password = password, invite_link_enabled = inviteLink))
        }

    /**
     * As with create, the joined channel's id comes from the ok reply; the list itself is not
     * changed here.
     */
    suspend fun join(join: ChannelJoin) = result { ClientFrame(it, channel_join = join) }

    /** null — нет соединения; пустые [category] и [language] — все. */
    suspend fun search(query: String, category: String, language: String): List<Channel>? =
        connection.request {
            // Asks for at most SEARCH_LIMIT results. An empty category or language is the proto3
            // default, so ChannelSearch leaves it out of the encoded frame. The result is also
            // null when the reply has no search_result.
            ClientFrame(it, channel_search = ChannelSearch(query = query, limit = SEARCH_LIMIT, category = category, language = language))
        }?.search_result?.channels

    /**
     * The channel is dropped locally only on Ok, and a failure leaves the list untouched. A later
     * deleted or member-left event for the same id changes nothing, because removing an absent id
     * is a no-op.
     */
    suspend fun leave(channelId: Long) =
        result(channelId) { ClientFrame(it, channel_leave = ChannelLeave(channel_id = channelId)) }
            .also { if (it is ChannelResult.Ok) remove(channelId) }

    /**
     * The reply is only mapped to a result; the list changes when a channel event with the updated
     * channel arrives.
     */
    suspend fun update(update: ChannelUpdate) = result(update.channel_id) { ClientFrame(it, channel_update = update) }

    /**
     * As with update, a deletion shows in the list only through a deleted channel event.
     */
    suspend fun delete(channelId: Long) =
        result(channelId) { ClientFrame(it, channel_delete = ChannelDelete(channel_id = channelId)) }

    /**
     * Null when there is no reply or the reply carries no member list.
     */
    suspend fun members(channelId: Long): List<Member>? =
        connection.request { ClientFrame(it, channel_members = ChannelMembersRequest(channel_id = channelId)) }
            ?.channel_members?.members

    /** [seconds] 0 — бессрочно. */
    suspend fun moderate(channelId: Long, userId: Long, action: ModAction.Action, seconds: Long) = result(channelId) {
        // The duration is sent as given, whatever the action.
        ClientFrame(it, mod_action = ModAction(channel_id = channelId, user_id = userId, action = action, duration_s = seconds))
    }

    /**
     * My own role in the list is refreshed from a member_updated event, not from this reply.
     */
    suspend fun setRole(channelId: Long, userId: Long, role: Role) = result(channelId) {
        ClientFrame(it, set_role = SetRole(channel_id = channelId, user_id = userId, role = role))
    }

    /** Страница журнала до записи [before] (0 — с самых новых); null — нет соединения. */
    suspend fun auditLog(channelId: Long, before: Long): AuditLogResponse? =
        connection.request {
            // Each call asks for at most AUDIT_PAGE entries before the given id.
            ClientFrame(it, audit_log = AuditLogRequest(channel_id = channelId, before_id = before, limit = AUDIT_PAGE))
        }?.audit_log

    /**
     * Marks everything up to upTo as read and zeroes the counter; a channel that is not in the
     * list is ignored.
     */
    fun noteRead(channelId: Long, upTo: Long) = edit(channelId) { it.copy(last_read_id = upTo, unread_count = 0) }

    /**
     * Messages from me update the last message but not the unread count. Example: with unread 3, a
     * message from another sender gives 4, while my own message leaves it at 3.
     */
    fun noteMessage(channelId: Long, m: Message, me: Long) = edit(channelId) {
        it.copy(last_message_id = m.id, last_message = m.toLast(), unread_count = it.unread_count + if (m.sender_id == me) 0 else 1)
    }

    /**
     * Empties both flows and every key in the channels preferences, so every channel counts as
     * active again.
     */
    fun clear() {
        _channels.value = emptyList()
        _inactive.value = emptySet()
        prefs.edit().clear().apply()
    }

    /** Ok с id канала (для create/join — из ответа), иначе Failed с кодом; null-код — нет ответа. */
    private suspend fun result(channelId: Long = 0L, build: (Int) -> ClientFrame): ChannelResult {
        // No reply at all yields Failed with a null code.
        val reply: ServerFrame = connection.request(build) ?: return ChannelResult.Failed(null)
        // A reply without ok fails with the error's code, or with null when the reply has no error
        // either.
        val ok = reply.ok ?: return ChannelResult.Failed(reply.error?.code)
        // A non-zero id from the caller wins; otherwise the id in the ok reply is used. Example:
        // leave(42) gives Ok(42), while create passes 0 and gets Ok(ok.id).
        return ChannelResult.Ok(if (channelId != 0L) channelId else ok.id)
    }

    private fun onEvent(e: ChannelEvent) {
        // Read for each event, so the comparisons below use the current user id.
        val me = connection.myUserId()
        // Only the first matching branch runs; an event with none of these parts changes nothing.
        when {
            // Replaces the channel with the same id in place, keeping the order, or appends it
            // when it is new.
            e.updated != null -> _channels.update { list ->
                if (list.any { it.id == e.updated.id }) list.map { if (it.id == e.updated.id) e.updated else it } else list + e.updated
            }
            // A deletion, or my own departure, removes the channel; another member leaving is
            // ignored.
            e.deleted == true || e.member_left_user_id == me -> remove(e.channel_id)
            // Only my own membership changes touch the list, and only my_role. The !! cannot fail,
            // because the branch condition has just read a non-null member_updated.
            e.member_updated?.user?.id == me -> edit(e.channel_id) { it.copy(my_role = e.member_updated!!.role) }
        }
    }

    /**
     * A KICK or BAN mod event drops its channel; other actions leave the list unchanged.
     */
    private fun onMod(e: ModEvent) {
        if (e.action == ModAction.Action.KICK || e.action == ModAction.Action.BAN) remove(e.channel_id)
    }

    /**
     * Filters by id, so removing a missing id changes nothing.
     */
    private fun remove(channelId: Long) = _channels.update { list -> list.filterNot { it.id == channelId } }

    /**
     * Applies change to each entry with this id; the list's size and order never change.
     */
    private fun edit(channelId: Long, change: (Channel) -> Channel) =
        _channels.update { list -> list.map { if (it.id == channelId) change(it) else it } }

    /**
     * INACTIVE is the preferences key for the inactive set.
     */
    private companion object {
        const val INACTIVE = "inactive"
        const val SEARCH_LIMIT = 50
        const val AUDIT_PAGE = 50
    }
}
