/*
 * Registers an account on StubServer, then logs in with the same credentials to get a session. It
 * starts Connection with that session and waits up to 10 s for Connected. The user id in the
 * Welcome must equal the session's userId.
 */
package app.mivinix.net

import androidx.test.core.app.ApplicationProvider
import app.mivinix.stubs.StubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Anmeldung gegen den Ersatz-Server aus stubs/: Konto anlegen, einloggen, WebSocket verbunden. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val server = StubServer().apply { start(0) }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val connection = Connection(ApplicationProvider.getApplicationContext(), scope) {}

    @After
    fun tearDown() {
        connection.stop()
        scope.cancel()
        server.close()
    }

    @Test
    fun registeredUserLogsInAndConnects() = runBlocking {
        val api = AuthApi()
        // Registration only has to succeed; the session used comes from the separate login.
        assertTrue(api.register(server.url, "anna", "correct horse") is AuthResult.Success)
        val session = (api.login(server.url, "anna", "correct horse") as AuthResult.Success).session

        connection.start(session)
        val state = withTimeout(10_000) { connection.state.first { it is ConnState.Connected } }
        assertEquals(session.userId, (state as ConnState.Connected).welcome.me!!.id)
    }
}
