package app.mivinix.data

import android.app.Application
import app.mivinix.audio.VoiceManager
import app.mivinix.net.AuthApi
import app.mivinix.net.AuthResult
import app.mivinix.net.ConnState
import app.mivinix.net.Connection
import app.mivinix.net.SignOutReason
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

const val PASSWORD = "correct horse"

/** Waits up to 10 s for the first value of [flow] that passes [ok]. */
suspend fun <T> Flow<T>.await(ok: (T) -> Boolean): T = withTimeout(10_000) { first(ok) }

/**
 * One signed-in account, its objects built as AppContainer builds them (AppContainer itself also
 * needs the notifier, uploads and updates).
 */
class Device(app: Application, private val server: String, scope: CoroutineScope, dao: MessageDao) {
    val settings = AppSettings(app)
    val signedOut = CompletableDeferred<SignOutReason>()
    val connection = Connection(app, scope) { signedOut.complete(it) }
    val channels = ChannelRepository(app, connection, scope)
        .also { connection.activeChannels = { it.channels.value.map { c -> c.id }.filter(it::isActive) } }
    val contacts = ContactRepository(app, connection, scope).also { connection.presence = { it.myPresence.value } }
    private var session: Session? = null
    val voice = VoiceManager(app, connection, settings, scope) { session }
    val history = HistoryRepository(app, connection, channels, contacts, voice, dao, settings, scope)

    /** Registers [name] on the stub server and connects. */
    suspend fun signIn(name: String): Session {
        val s = (AuthApi().register(server, name, PASSWORD) as AuthResult.Success).session
        session = s
        connection.start(s)
        connection.state.await { it is ConnState.Connected }
        return s
    }
}
