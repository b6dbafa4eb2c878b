package app.mivinix.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.SystemClock
import app.mivinix.BuildConfig
import app.mivinix.data.Session
import app.mivinix.proto.ClientFrame
import app.mivinix.proto.Error
import app.mivinix.proto.Hello
import app.mivinix.proto.Ping
import app.mivinix.proto.Presence
import app.mivinix.proto.ServerFrame
import app.mivinix.proto.Welcome
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/** Версия протокола. */
const val PROTOCOL_VERSION = 1

class Connection(
    private val context: Context,
    private val scope: CoroutineScope,
    private val onSignedOut: (SignOutReason) -> Unit,
) {
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .pingInterval(30, TimeUnit.SECONDS)
        .build()

    private val welcomeFile get() = File(context.filesDir, "welcome.bin")
    /**
     * A missing or undecodable cache file yields null.
     */
    @Volatile var lastWelcome: Welcome? = runCatching {
        Welcome.ADAPTER.decode(welcomeFile.readBytes())
    }.getOrNull()
        private set

    private val _state = MutableStateFlow<ConnState>(ConnState.Idle)
    val state = _state.asStateFlow()

    /**
     * tryEmit never blocks the read loop. Once 1024 frames are buffered for a slow collector,
     * further pushed frames are dropped.
     */
    private val _events = MutableSharedFlow<ServerFrame>(extraBufferCapacity = 1024)
    val events = _events.asSharedFlow()

    /* providers read when building the Hello frame */
    var activeChannels: () -> List<Long> = { emptyList() }
    var presence: () -> Presence = { Presence.PRESENCE_ONLINE }

    private val nextReqId = AtomicInteger(100)
    private val pending =
        ConcurrentHashMap<Int, CompletableDeferred<ServerFrame>>()

    @Volatile private var socket: WebSocket? = null
    @Volatile private var ready: WebSocket? = null
    @Volatile private var socketNetwork: Network? = null
    @Volatile private var currentNetwork: Network? = null
    private var job: Job? = null
    private var callbackRegistered = false
    internal val wake = Channel<Unit>(Channel.CONFLATED)

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            val old = currentNetwork
            currentNetwork = network
            /* default network changed: old socket may point at a defunct path */
            if (socket != null && socketNetwork != null &&
                socketNetwork != network && old != network
            ) socket?.cancel()
            wake.trySend(Unit)
        }
    }

    @Synchronized
    fun start(session: Session) {
        // Calling start again while the loop runs does nothing.
        if (job?.isActive == true) return
        if (!callbackRegistered) {
            connectivity.registerDefaultNetworkCallback(networkCallback)
            callbackRegistered = true
        }
        job = scope.launch { runLoop(session) }
    }

    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
        if (callbackRegistered) {
            runCatching { connectivity.unregisterNetworkCallback(networkCallback) }
            callbackRegistered = false
        }
        socket?.close(1000, null)
        _state.value = ConnState.Idle
    }

    /** My own user id — from the live Welcome, else from the last cached one, else 0 */
    fun myUserId(): Long =
        (state.value as? ConnState.Connected)?.welcome?.me?.id
            ?: lastWelcome?.me?.id ?: 0

    fun forget() {
        lastWelcome = null
        welcomeFile.delete()
    }

    /**
     * This returns false until the current socket has delivered a Welcome, and again after it
     * closes.
     */
    fun send(frame: ClientFrame): Boolean =
        ready?.send(frame.encodeByteString()) ?: false

    /**
     * Request/response over the live socket. Returns null when the frame
     * could not be sent, on timeout, or when the connection closed
     * before a reply arrived.
     */
    suspend fun request(build: (Int) -> ClientFrame): ServerFrame? {
        // Ids start at 101, which keeps them apart from the Hello frame's fixed req_id 1.
        val reqId = nextReqId.incrementAndGet()
        val deferred = CompletableDeferred<ServerFrame>()
        // The deferred is registered before sending, so a reply that arrives quickly still finds
        // it.
        pending[reqId] = deferred
        try {
            if (!send(build(reqId))) return null
            val reply = withTimeoutOrNull(10_000) { deferred.await() }
            // The sentinel is compared by identity. It is the value connectOnce uses to release
            // waiters when the socket ends.
            return reply.takeIf { it !== NO_REPLY }
        } finally {
            pending.remove(reqId)
        }
    }

    suspend fun ping(): Long? {
        val started = SystemClock.elapsedRealtime()
        // The 5-second bound here is tighter than request's own 10-second timeout.
        val reply = withTimeoutOrNull(5_000) {
            request { reqId -> ClientFrame(req_id = reqId, ping = Ping()) }
        }
        return if (reply?.pong != null) SystemClock.elapsedRealtime() - started else null
    }

    private suspend fun runLoop(session: Session) {
        var attempt = 0
        _state.value = ConnState.Connecting
        while (true) {
            when (val end = connectOnce(session)) {
                is End.SignedOut -> {
                    _state.value = ConnState.Idle
                    onSignedOut(end.reason)
                    return
                }
                End.UpdateRequired -> {
                    _state.value = ConnState.UpdateRequired
                    return
                }
                is End.Closed -> {
                    /* a session that actually connected earns a fast retry */
                    if (end.wasConnected) attempt = 0
                    val delayMs = backoffMs(attempt)
                    attempt++
                    _state.value = ConnState.Waiting(System.currentTimeMillis() + delayMs)
                    // A network change ends the wait early. Because the channel is conflated,
                    // bursts of wake signals collapse into one retry.
                    withTimeoutOrNull(delayMs) { wake.receive() }
                    _state.value = ConnState.Connecting
                }
            }
        }
    }

    private sealed interface End {
        data class Closed(val wasConnected: Boolean) : End
        data class SignedOut(val reason: SignOutReason) : End
        data object UpdateRequired : End
    }

    private suspend fun connectOnce(session: Session): End {
        // The channel is unlimited, so the listener's trySend calls never drop events.
        val incoming = Channel<WsEvent>(Channel.UNLIMITED)
        val request = Request.Builder()
            .url("${session.serverUrl}/api/v1/ws")
            .header("Authorization", "Bearer ${session.token}")
            .build()
        val ws = http.newWebSocket(request, Listener(incoming))
        socket = ws
        socketNetwork = currentNetwork
        var wasConnected = false

        try {
            for (ev in incoming) {
                when (ev) {
                    is WsEvent.Frame -> {
                        val frame = runCatching {
                            ServerFrame.ADAPTER.decode(ev.bytes)
                        }.getOrNull() ?: continue
                        // Welcome is tested before req_id, so a welcome frame that carries a
                        // req_id still marks the socket ready instead of going to a pending
                        // request.
                        when {
                            frame.welcome != null -> {
                                ready = ws
                                lastWelcome = frame.welcome
                                wasConnected = true
                                // The cache write runs off the read loop, and write failures are
                                // ignored.
                                scope.launch(Dispatchers.IO) {
                                    runCatching {
                                        welcomeFile.writeBytes(
                                            frame.welcome.encode()
                                        )
                                    }
                                }
                                _state.value = ConnState.Connected(frame.welcome)
                            }
                            frame.req_id != 0 -> {
                                pending.remove(frame.req_id)?.complete(frame)
                            }
                            else -> _events.tryEmit(frame)
                        }
                        // Error codes are checked after dispatch, so the requester or event
                        // collectors still receive the error frame before the session ends.
                        when (frame.error?.code) {
                            Error.Code.SESSION_REPLACED ->
                                return End.SignedOut(SignOutReason.SESSION_REPLACED)
                            Error.Code.UNSUPPORTED_VERSION -> return End.UpdateRequired
                            else -> Unit
                        }
                    }
                    // The Hello goes straight to ws because ready stays null until the Welcome
                    // arrives.
                    WsEvent.Open -> ws.send(helloFrame())
                    is WsEvent.Closed -> {
                        // A failed upgrade with HTTP 401 means the token was rejected, so the loop
                        // stops retrying.
                        if (ev.httpCode == 401) return End.SignedOut(SignOutReason.TOKEN_INVALID)
                        return End.Closed(wasConnected)
                    }
                }
            }
            return End.Closed(wasConnected)
        } finally {
            // Each step touches shared fields only if they still hold this socket. A newer
            // connectOnce may already own them. Completing every pending request with NO_REPLY
            // makes request() return null at once instead of waiting out its timeout.
            if (ready === ws) ready = null
            pending.values.forEach { it.complete(NO_REPLY) }
            ws.cancel()
            if (socket === ws) socket = null
        }
    }

    private fun helloFrame() = ClientFrame(
        req_id = 1,
        hello = Hello(
            protocol_version = PROTOCOL_VERSION,
            client_version = BuildConfig.VERSION_NAME,
            device_model = "${Build.MANUFACTURER} ${Build.MODEL}",
            active_channel_ids = activeChannels(),
            presence = presence(),
        ),
    ).encodeByteString()

    private sealed interface WsEvent {
        data object Open : WsEvent
        class Frame(val bytes: ByteString) : WsEvent
        class Closed(val httpCode: Int?) : WsEvent
    }

    private class Listener(
        private val events: Channel<WsEvent>,
    ) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            events.trySend(WsEvent.Open)
        }
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            events.trySend(WsEvent.Frame(bytes))
        }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // The close is answered to finish the handshake. Both onClosing and onClosed emit
            // Closed, and the first one ends the loop.
            webSocket.close(1000, null)
            events.trySend(WsEvent.Closed(null))
        }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            events.trySend(WsEvent.Closed(null))
        }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            events.trySend(WsEvent.Closed(response?.code))
        }
    }

    private fun backoffMs(attempt: Int): Long {
        // The shift is capped at 6, giving 1s, 2s, 4s … 32s, then 64s, which is clamped to 60s.
        // With ±20% jitter, attempt 3 gives 6400–9600 ms.
        val base = minOf(60_000L, 1_000L shl minOf(attempt, 6))
        val jitter = Random.nextDouble(0.8, 1.2)
        return (base * jitter).toLong()
    }

    private companion object {
        val NO_REPLY = ServerFrame(req_id = -1)
    }
}
