/*
 * Keeps every saved account, token included, as one JSON array string in the "session" preferences
 * DataStore, next to the active account's key and the last server and username for the login form.
 * Accounts are matched by a "userId@serverUrl" key. Each write runs through edit, which parses the
 * array, lets a lambda change the list and the preferences, and then writes the whole array back
 * in the same DataStore transaction. Reads take a single snapshot through prefs().
 */
package app.mivinix.data

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

private val Context.sessionData by preferencesDataStore(name = "session")

/**
 * Сохранённые аккаунты с их токенами (ключ — сервер и id пользователя), активный аккаунт и
 * последние сервер и имя для формы входа.
 */
class SessionStore(private val context: Context) {

    // Emits again on any change to the preferences, not only the array; tokens are left out of
    // SavedAccount.
    val accounts: Flow<List<SavedAccount>> =
        context.sessionData.data.map { p -> entries(p).map { it.account() } }

    /** Активная сессия или null. */
    suspend fun load(): Session? = prefs().let { p -> entries(p).firstOrNull { it.key() == p[ACTIVE] }?.session() }

    /** Делает [session] активной; версия аватара сохранённого аккаунта остаётся. */
    suspend fun save(session: Session) = edit { p, list ->
        val key = key(session.serverUrl, session.userId)
        // For a new account i is -1, so getOrNull yields null and the avatar version starts at 0.
        val i = list.indexOfFirst { it.key() == key }
        val entry = JSONObject()
            .put(SERVER, session.serverUrl).put(USER, session.userId).put(USERNAME, session.username)
            .put(NAME, session.displayName).put(TOKEN, session.token)
            .put(AVATAR, list.getOrNull(i)?.optLong(AVATAR) ?: 0L)
        // An existing entry is replaced in place, which keeps the list order; a new one is
        // appended.
        if (i >= 0) list[i] = entry else list += entry
        p[ACTIVE] = key
        p[LAST_SERVER] = session.serverUrl
        p[LAST_USERNAME] = session.username
    }

    /** Сессия сохранённого аккаунта или null, если токена нет. */
    suspend fun session(account: SavedAccount): Session? =
        entries(prefs()).firstOrNull { it.key() == key(account.serverUrl, account.userId) }?.session()

    // Deletes the entry along with its token; if it was the active one, the active key is cleared
    // too.
    suspend fun remove(account: SavedAccount) = drop(key(account.serverUrl, account.userId))

    /** Снимает активную сессию; остальные аккаунты и данные для формы входа остаются. */
    suspend fun clear() = drop(prefs()[ACTIVE])

    // Only changes an existing entry; when nothing matches, no entry changes, though the array is
    // still written back.
    suspend fun updateAccount(serverUrl: String, userId: Long, displayName: String, avatarVersion: Long) = edit { _, list ->
        list.firstOrNull { it.key() == key(serverUrl, userId) }?.put(NAME, displayName)?.put(AVATAR, avatarVersion)
    }

    /** Последние сервер и имя пользователя для формы входа. */
    suspend fun loginDefaults(): Pair<String?, String?> = prefs().let { it[LAST_SERVER] to it[LAST_USERNAME] }

    // When clear() calls this with the active key, the whole entry is deleted, token included; a
    // null key matches no entry.
    private suspend fun drop(key: String?) = edit { p, list ->
        list.removeAll { it.key() == key }
        if (p[ACTIVE] == key) p.remove(ACTIVE)
    }

    private suspend fun prefs() = context.sessionData.data.first()

    // DataStore runs edit blocks one at a time, so this read-modify-write cannot lose a concurrent
    // change.
    private suspend fun edit(change: (MutablePreferences, MutableList<JSONObject>) -> Unit) {
        context.sessionData.edit { p ->
            val list = entries(p).toMutableList()
            change(p, list)
            p[ACCOUNTS] = JSONArray(list).toString()
        }
    }

    // A missing array reads as empty; malformed JSON throws.
    private fun entries(p: Preferences): List<JSONObject> =
        JSONArray(p[ACCOUNTS] ?: "[]").let { a -> List(a.length()) { a.getJSONObject(it) } }

    // User 12 on server S gives "12@S".
    private fun key(serverUrl: String, userId: Long) = "$userId@$serverUrl"
    // getString and getLong throw if the field is absent.
    private fun JSONObject.key() = key(getString(SERVER), getLong(USER))
    private fun JSONObject.account() =
        SavedAccount(getString(SERVER), getLong(USER), getString(USERNAME), getString(NAME), getLong(AVATAR))
    private fun JSONObject.session() =
        Session(getString(SERVER), getString(TOKEN), getLong(USER), getString(USERNAME), getString(NAME))

    private companion object {
        val ACCOUNTS = stringPreferencesKey("accounts")
        val ACTIVE = stringPreferencesKey("active")
        val LAST_SERVER = stringPreferencesKey("last_server")
        val LAST_USERNAME = stringPreferencesKey("last_username")
        const val SERVER = "server"
        const val USER = "user_id"
        const val USERNAME = "username"
        const val NAME = "display_name"
        const val TOKEN = "token"
        const val AVATAR = "avatar_version"
    }
}
