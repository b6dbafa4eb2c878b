/*
 * Tests the handshake, request and reply matching, and sign-out paths of Connection against
 * MockWebServer. serveSocket answers a hello with a Welcome for user 7 and any other frame with an
 * Ok whose id is req_id × 10. It can also send one extra frame after the Welcome. Each test queues
 * its own upgrade response before start. signedOut completes with the reason Connection passes to
 * its callback.
 */
package app.mivinix.net

import androidx.test.core.app.ApplicationProvider
import app.mivinix.data.Session
import app.mivinix.proto.ClientFrame
import app.mivinix.proto.Error
import app.mivinix.proto.Ok
import app.mivinix.proto.Ping
import app.mivinix.proto.ServerFrame
import app.mivinix.proto.User
import app.mivinix.proto.Welcome
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    private val server = MockWebServer()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val signedOut = CompletableDeferred<SignOutReason>()
    private val connection =
        Connection(ApplicationProvider.getApplicationContext(), scope) { signedOut.complete(it) }
    /**
     * The socket listener adds to hellos on an OkHttp thread while the test reads it, so both
     * sides lock on the list.
     */
    private val hellos = mutableListOf<ClientFrame>()

    private fun session() =
        Session(server.url("/").toString().trimEnd('/'), "token", 7, "anna", "Anna")

    /** Сервер отвечает на hello приветствием, на запрос — Ok с тем же req_id. */
    private fun serveSocket(afterWelcome: ServerFrame? = null) {
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                val frame = ClientFrame.ADAPTER.decode(bytes)
                val reply = if (frame.hello != null) {
                    synchronized(hellos) { hellos += frame }
                    ServerFrame(req_id = 1, welcome = Welcome(me = User(id = 7)))
                } else {
                    // The reply copies req_id and sets id to req_id × 10, so req_id 2 gives id 20.
                    // The test uses this to confirm the reply belongs to its own request.
                    ServerFrame(req_id = frame.req_id, ok = Ok(id = frame.req_id.toLong() * 10))
                }
                webSocket.send(reply.encodeByteString())
                // The extra frame is sent only right after a Welcome, so it reaches a connected
                // client.
                if (afterWelcome != null && frame.hello != null) {
                    webSocket.send(afterWelcome.encodeByteString())
                }
            }
            override fun onOpen(webSocket: WebSocket, response: Response) = Unit
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null) }
        }))
    }

    @After
    fun tearDown() {
        connection.stop()
        scope.cancel()
        server.shutdown()
    }

    @Test
    fun helloThenWelcomeConnectsAndRequestGetsItsReply() = runBlocking {
        serveSocket()
        // Set before start, because the Hello must carry ids 3 and 4.
        connection.activeChannels = { listOf(3L, 4L) }
        connection.start(session())
        withTimeout(10_000) { connection.state.first { it is ConnState.Connected } }
        val hello = synchronized(hellos) { hellos.single().hello!! }
        assertEquals(PROTOCOL_VERSION, hello.protocol_version)
        assertEquals(listOf(3L, 4L), hello.active_channel_ids)
        assertEquals(7L, connection.myUserId())

        // request passes the builder the req_id it allocates, then returns the reply that carries
        // the same req_id.
        val reply = connection.request { reqId -> ClientFrame(req_id = reqId, ping = Ping()) }
        assertEquals(reply!!.req_id * 10L, reply.ok!!.id)
    }

    @Test
    fun sessionReplacedSignsOut() = runBlocking {
        // A SESSION_REPLACED error that arrives after the Welcome must sign out with that reason
        // and leave the state Idle.
        serveSocket(ServerFrame(error = Error(code = Error.Code.SESSION_REPLACED)))
        connection.start(session())
        assertEquals(SignOutReason.SESSION_REPLACED, withTimeout(10_000) { signedOut.await() })
        assertEquals(ConnState.Idle, connection.state.value)
    }

    @Test
    fun rejectedUpgradeSignsOutWithInvalidToken() = runBlocking {
        // A 401 on the WebSocket upgrade must sign out with TOKEN_INVALID.
        server.enqueue(MockResponse().setResponseCode(401))
        connection.start(session())
        assertEquals(SignOutReason.TOKEN_INVALID, withTimeout(10_000) { signedOut.await() })
    }
}
