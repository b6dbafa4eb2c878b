/*
 * Holds the contact list together with my own presence and status text. Contacts and status come
 * from the connection's last welcome, are replaced on each Connected state, and are then patched
 * by contact and presence events or by local calls. Presence starts as online and changes only
 * through onDoNotDisturb or setStatus, and both of these send a SetStatus frame. Contact requests
 * go through connection.request and map replies to ChannelResult, carrying the caller's user id on
 * success.
 */
package app.mivinix.data

import android.content.Context
import app.mivinix.net.ConnState
import app.mivinix.net.Connection
import app.mivinix.proto.ClientFrame
import app.mivinix.proto.Contact
import app.mivinix.proto.ContactEvent
import app.mivinix.proto.ContactRemove
import app.mivinix.proto.ContactRequest
import app.mivinix.proto.ContactRespond
import app.mivinix.proto.Message
import app.mivinix.proto.Presence
import app.mivinix.proto.PresenceUpdate
import app.mivinix.proto.SetStatus
import app.mivinix.proto.User
import app.mivinix.proto.UserProfile
import app.mivinix.proto.UserProfileRequest
import app.mivinix.proto.UserSearch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Контакты из welcome, дальше — по событиям контактов и присутствия; моё присутствие
 * (занят, пока система в режиме «не беспокоить»).
 */
class ContactRepository(context: Context, private val connection: Connection, scope: CoroutineScope) {

    /**
     * Seeded from any welcome the connection already holds; empty otherwise.
     */
    private val _contacts = MutableStateFlow(connection.lastWelcome?.contacts.orEmpty())
    val contacts: StateFlow<List<Contact>> = _contacts.asStateFlow()

    /**
     * Not taken from the welcome, so it keeps its value across reconnects.
     */
    private val _myPresence = MutableStateFlow(Presence.PRESENCE_ONLINE)
    val myPresence: StateFlow<Presence> = _myPresence.asStateFlow()

    private val _myStatus = MutableStateFlow(connection.lastWelcome?.me?.status_text.orEmpty())
    /** Мой текст статуса: из welcome, дальше — заданный здесь. */
    val myStatus: StateFlow<String> = _myStatus.asStateFlow()

    /**
     * Each Connected state replaces the contacts and the status text with the welcome's values;
     * presence is left as it is.
     */
    init {
        scope.launch {
            connection.state.collect {
                if (it is ConnState.Connected) {
                    _contacts.value = it.welcome.contacts
                    _myStatus.value = it.welcome.me?.status_text.orEmpty()
                }
            }
        }
        // A frame may carry a contact event, a presence update or both, and each part that is
        // present is handled.
        scope.launch { connection.events.collect { e -> e.contact_event?.let(::onEvent); e.presence?.let(::onPresence) } }
    }

    /** Потокобезопасно: зовётся из приёмника и из фоновых корутин. Смена уходит серверу. */
    fun onDoNotDisturb(busy: Boolean) {
        val p = if (busy) Presence.PRESENCE_BUSY else Presence.PRESENCE_ONLINE
        // getAndUpdate sets the new value atomically and returns the old one, so a frame goes out
        // only on a real change. Example: going from online with busy=true sends BUSY once, and a
        // second busy=true sends nothing. No status text is sent here.
        if (_myPresence.getAndUpdate { p } != p) connection.send(ClientFrame(set_status = SetStatus(presence = p)))
    }

    /** Мой статус из диалога: занят или нет и текст; уходит серверу. */
    fun setStatus(busy: Boolean, text: String) {
        val p = if (busy) Presence.PRESENCE_BUSY else Presence.PRESENCE_ONLINE
        // Unlike onDoNotDisturb, this always sends, text included, even when nothing changed.
        _myPresence.value = p
        _myStatus.value = text
        connection.send(ClientFrame(set_status = SetStatus(presence = p, status_text = text)))
    }

    /**
     * Returns the first contact whose user has this id; contacts with no user never match.
     */
    fun contact(userId: Long): Contact? = _contacts.value.firstOrNull { it.user?.id == userId }

    /** null — нет соединения. */
    suspend fun search(query: String): List<User>? =
        connection.request { ClientFrame(it, user_search = UserSearch(query = query, limit = SEARCH_LIMIT)) }
            ?.search_result?.users

    /**
     * Ok carries the given userId; the list itself changes only when a contact event arrives.
     */
    suspend fun request(userId: Long) = result(userId) { ClientFrame(it, contact_request = ContactRequest(user_id = userId)) }

    /**
     * As with request, any change to the list waits for a contact event.
     */
    suspend fun respond(userId: Long, accept: Boolean) =
        result(userId) { ClientFrame(it, contact_respond = ContactRespond(user_id = userId, accept = accept)) }

    /**
     * Drops the contact locally only on Ok.
     */
    suspend fun remove(userId: Long) =
        result(userId) { ClientFrame(it, contact_remove = ContactRemove(user_id = userId)) }
            .also { if (it is ChannelResult.Ok) _contacts.update { list -> list.filterNot { c -> c.user?.id == userId } } }

    /**
     * Null on no reply, or when the reply has no user_profile.
     */
    suspend fun profile(userId: Long): UserProfile? =
        connection.request { ClientFrame(it, user_profile = UserProfileRequest(user_id = userId)) }?.user_profile

    /**
     * Zeroes unread and stores upTo; an unknown user id is ignored.
     */
    fun noteRead(userId: Long, upTo: Long) = edit(userId) { it.copy(last_read_id = upTo, unread_count = 0) }

    /**
     * Unread grows by one only for messages not sent by me. Example: with unread 0, a reply from
     * the contact gives 1.
     */
    fun noteMessage(userId: Long, m: Message, me: Long) = edit(userId) {
        it.copy(last_message_id = m.id, last_message = m.toLast(), unread_count = it.unread_count + if (m.sender_id == me) 0 else 1)
    }

    /**
     * Only the contact list is reset; presence and status text keep their values.
     */
    fun clear() {
        _contacts.value = emptyList()
    }

    /**
     * Ok never takes an id from the reply; it returns the caller's userId.
     */
    private suspend fun result(userId: Long, build: (Int) -> ClientFrame): ChannelResult {
        val reply = connection.request(build) ?: return ChannelResult.Failed(null)
        // A reply with no ok fails with the error code, or with null when there is no error
        // either.
        return if (reply.ok != null) ChannelResult.Ok(userId) else ChannelResult.Failed(reply.error?.code)
    }

    /**
     * rest holds every entry except this user's, so its size shows whether the user was already
     * listed.
     */
    private fun onEvent(e: ContactEvent) = _contacts.update { list ->
        val rest = list.filterNot { it.user?.id == e.user_id }
        when {
            // A removed value of true drops every entry for the user; removed false with no update
            // leaves the list as it was.
            e.removed == true -> rest
            // Example: for a list [A, B], an update for B yields [A, B'] in place, while an update
            // for C yields [A, B, C'].
            e.updated != null -> if (rest.size < list.size) list.map { if (it.user?.id == e.user_id) e.updated else it } else list + e.updated
            else -> list
        }
    }

    /**
     * Users not in the list are ignored, and a contact with no user stays without one.
     */
    private fun onPresence(p: PresenceUpdate) = edit(p.user_id) {
        it.copy(user = it.user?.copy(presence = p.presence, status_text = p.status_text))
    }

    /**
     * Changes every entry whose user has this id, keeping the list's size and order.
     */
    private fun edit(userId: Long, change: (Contact) -> Contact) =
        _contacts.update { list -> list.map { if (it.user?.id == userId) change(it) else it } }

    companion object {
        /** Эхо-контакт сервера для проверки звука: зарезервированное имя пользователя. */
        fun isEcho(contact: Contact): Boolean = contact.user?.username == ECHO_USERNAME

        /**
         * Compared exactly, case included.
         */
        private const val ECHO_USERNAME = "echo"
        private const val SEARCH_LIMIT = 50
    }
}
