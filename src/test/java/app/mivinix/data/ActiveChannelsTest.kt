/*
 * Checks that a channel switched off with ChannelRepository.setActive is left out of both the
 * set_active_channels frame and the Hello sent on the next connect. A MockWebServer socket decodes
 * each ClientFrame into a queue and answers a hello with a Welcome that lists channels 3 and 4.
 * The test reads frames off that queue in order. Connection.activeChannels is wired to the
 * repository the same way Device wires it, so the ids sent are the known channels filtered by
 * isActive, read at send time.
 */
package app.mivinix.data

import androidx.test.core.app.ApplicationProvider
import app.mivinix.net.Connection
import app.mivinix.proto.Channel
import app.mivinix.proto.ClientFrame
import app.mivinix.proto.ServerFrame
import app.mivinix.proto.User
import app.mivinix.proto.Welcome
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
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Выключенный канал не попадает в набор активных: ни в set_active_channels, ни в Hello. */
@RunWith(RobolectricTestRunner::class)
class ActiveChannelsTest {
    private val server = MockWebServer()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val connection = Connection(app, scope) {}
    private val channels = ChannelRepository(app, connection, scope)
        .also { connection.activeChannels = { it.channels.value.map { c -> c.id }.filter(it::isActive) } }
    /**
     * Holds every decoded client frame in arrival order. Each poll in the test blocks for up to 10
     * s.
     */
    private val frames = LinkedBlockingQueue<ClientFrame>()

    /**
     * Each call queues exactly one upgrade response, so every reconnect needs another call first.
     */
    private fun serveSocket() = server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val frame = ClientFrame.ADAPTER.decode(bytes).also(frames::add)
            if (frame.hello != null) {
                val welcome = Welcome(me = User(id = 7), channels = listOf(Channel(id = 3), Channel(id = 4)))
                webSocket.send(ServerFrame(req_id = 1, welcome = welcome).encodeByteString())
            }
        }
        override fun onOpen(webSocket: WebSocket, response: Response) = Unit
        // Answers the client's close with code 1000, so the close handshake can finish when
        // connection.stop() runs.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null) }
    }))

    @After
    fun tearDown() {
        connection.stop()
        scope.cancel()
        server.shutdown()
    }

    @Test
    fun inactiveChannelIsLeftOutOfTheActiveSetAndTheNextHello(): Unit = runBlocking {
        val session = Session(server.url("/").toString().trimEnd('/'), "t", 7, "anna", "Anna")
        serveSocket()
        connection.start(session)
        // The first Hello has no active ids, because the channel list is only known after the
        // Welcome arrives.
        assertEquals(emptyList<Long>(), frames.poll(10, TimeUnit.SECONDS)!!.hello!!.active_channel_ids)
        // Waits until the Welcome's two channels reach the repository; setActive runs on that
        // list.
        withTimeout(10_000) { channels.channels.first { it.size == 2 } }

        // Switching channel 3 off must send set_active_channels with only channel 4 in it.
        channels.setActive(3, false)
        assertEquals(listOf(4L), frames.poll(10, TimeUnit.SECONDS)!!.set_active_channels!!.channel_ids)

        // A fresh socket and restart show that the inactive choice outlives the reconnect: the new
        // Hello again lists only 4.
        connection.stop()
        serveSocket()
        connection.start(session)
        assertEquals(listOf(4L), frames.poll(10, TimeUnit.SECONDS)!!.hello!!.active_channel_ids)
    }
}
