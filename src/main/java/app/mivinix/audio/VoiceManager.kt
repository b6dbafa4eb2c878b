package app.mivinix.audio

import android.content.Context
import android.content.SharedPreferences
import android.media.ToneGenerator
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

import app.mivinix.data.AppSettings
import app.mivinix.data.Conv
import app.mivinix.data.Session
import app.mivinix.data.VoiceQuality
import app.mivinix.net.Connection
import app.mivinix.proto.AudioPacket
import app.mivinix.proto.ClientFrame
import app.mivinix.proto.Error
import app.mivinix.proto.StreamEnd
import app.mivinix.proto.StreamEnded
import app.mivinix.proto.StreamStart

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

import okio.ByteString.Companion.toByteString

/**
 * Push-to-talk and voice playback.
 *
 * A press asks the server for the floor and starts recording right away; the
 * encoded frames are buffered until the floor is granted and then sent in
 * bundles. Release stops recording and ends the stream once it was granted.
 */
class VoiceManager(
    context: Context,
    private val connection: Connection,
    internal val settings: AppSettings,
    private val scope: CoroutineScope,
    private val session: () -> Session?,
) {
    private val vibrator = context.getSystemService(Vibrator::class.java)
    private val power = context.getSystemService(PowerManager::class.java)!!

    /** Audio input and output routing. */
    private val routing = AudioRouting(context)

    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    /** Streams that were played live as they arrived. */
    private val heardStreams: MutableSet<Int> =
        Collections.synchronizedSet(HashSet<Int>())

    /** Plays through [routing] on the output chosen in the settings. */
    internal val player = VoicePlayer(routing) { settings.current.output }

    /** The clip playing now: a message id, or a negated channel id for an intro. */
    private val _playing = MutableStateFlow<Long?>(null)
    val playing: StateFlow<Long?> = _playing.asStateFlow()

    /** The key of a clip that played to its end. */
    private val _finished = MutableSharedFlow<Long>(
        extraBufferCapacity = 1)
    /**
     * With one extra buffer slot, tryEmit does not drop a key while a collector is briefly busy.
     */
    val finished: SharedFlow<Long> = _finished.asSharedFlow()

    /** Sender of each announced stream that is held back during a chain. */
    private val heldStreams = ConcurrentHashMap<Int, Long>()

    /** A stream announced while a chain was playing — held back instead of played. */
    private val _heldBack = MutableSharedFlow<Incoming>(
        extraBufferCapacity = 4)
    val heldBack: SharedFlow<Incoming> = _heldBack.asSharedFlow()
    private val prefs: SharedPreferences = context.getSharedPreferences("voice", 0)
    private val http = OkHttpClient()

    /** Downloaded recordings. */
    private val cacheDir = File(context.cacheDir, "voice")

    /** Playback position in the current clip, in ms. */
    private val _position = MutableStateFlow(0L)
    val position: StateFlow<Long> = _position.asStateFlow()
    private val streamNo = AtomicInteger(0)

    /** Player stream id of the clip playing now. */
    @Volatile private var currentClip: Int? = null
    /** Where in the clip playback started, in ms. */
    @Volatile private var clipOffsetMs = 0L
    private val _talk = MutableStateFlow<TalkState>(TalkState.Idle)
    val talk: StateFlow<TalkState> = _talk.asStateFlow()

    /** The latest announced incoming stream; cleared when it ends. */
    private val _incoming = MutableStateFlow<Incoming?>(null)
    val incoming: StateFlow<Incoming?> = _incoming.asStateFlow()

    /**
     * Restores the saved target. A missing or unreadable key leaves it null.
     */
    private val _pttTarget = MutableStateFlow(prefs.getString(PTT_TARGET, null)?.let { Conv.fromKey(it) })
    val pttTarget: StateFlow<Conv?> = _pttTarget.asStateFlow()

    /** Whether clips are playing as a chain; incoming streams are held back meanwhile. */
    @Volatile private var chainActive = false

    private val lock = Any()

    /** Counts presses. A grant, a failure or a release only ever acts on the
     *  press it belongs to. */
    private var localId = 0
    private var recorder: Recorder? = null

    /** Recording level only, no floor, no audio sent. */
    @Volatile private var micTest: Recorder? = null

    /** Encoded frames not sent yet; held until the floor is granted. */
    private val buffer = ArrayList<ByteArray>()
    private var seq = 0
    private var granted = false
    private var released = false
    private var ended = false

    init {
        player.onDone = { id, finished ->
            if (id == currentClip) {
                val msg = _playing.value
                currentClip = null
                _playing.value = null
                if (finished && msg != null) {
                    _finished.tryEmit(msg)
                    // Close the chain after a pause, unless another clip started meanwhile.
                    scope.launch {
                    delay(CHAIN_GAP_MS)
                    if (_playing.value == null) endChain()
                    }
                } else endChain()
            }
        }
        // Progress is reported in 20 ms frames.
        player.onProgress = { id, frames ->
            if (id == currentClip) _position.value = clipOffsetMs + frames * VoiceFormat.FRAME_MS.toLong()
        }

        scope.launch {
            connection.events.collect { frame ->
                frame.stream_started?.let { s ->
                    val conv = Conv.of(s.conversation) ?: return@let
                    Log.i(TAG, "Ankündigung empfangen um ${System.currentTimeMillis()}")
                    _incoming.value = Incoming(conv, s.stream_id, s.sender_name)
                    // A muted sender still becomes the latest incoming stream, but it is neither
                    // played nor held back.
                    if (settings.isMuted(conv, s.sender_id)) return@let
                    if (chainActive) {
                        // A chain is playing right now — this arrival must not mix
                        // into it. Held until the chain ends.
                        heldStreams[s.stream_id] = s.sender_id
                        _heldBack.tryEmit(Incoming(conv, s.stream_id, s.sender_name))
                        tone(ToneGenerator.TONE_PROP_BEEP, 60)
                        vibrate(20)
                    } else {
                        heardStreams += s.stream_id
                        player.start(s.stream_id, gainFor(s.sender_id))
                        tone(ToneGenerator.TONE_PROP_ACK, 150)
                        vibrate(30)
                        if (settings.current.screenOn) wakeScreen()
                    }
                }
                frame.audio?.let { a ->
                    if (a.seq == 0) Log.i(TAG, "Erstes Audio empfangen um ${System.currentTimeMillis()}")
                    player.frames(a.stream_id, a.opus_frames.map { it.toByteArray() })
                }
                frame.stream_ended?.let { onStreamEnded(it) }
            }
        }
    }

    /** Take the floor for [conv] and record until [release]. */
    fun press(conv: Conv) {
        val id: Int
        synchronized(lock) {
            if (recorder != null) return
            // The press counter doubles as the stream id in StreamStart, and the server echoes it
            // back as local_stream_id. Per-press flags are reset under the lock before any frame
            // or grant for this id can arrive.
            id = ++localId
            granted = false; released = false; ended = false
            seq = 0; buffer.clear()
        }
        stopPlayback()
        val started = System.currentTimeMillis()
        Log.i(TAG, "Taste gedrückt um $started")
        _talk.value = TalkState.Requesting(conv)
        // The caller must not hear playback while talking.
        player.muted = true; stopMicTest()

        val config = recordConfig()
        val rec = Recorder(config, onFrame = { frame -> onFrame(id, frame) })
        synchronized(lock) { recorder = rec }
        rec.start { e ->
            // The recorder failed: a failed press, unless a newer press took over.
            Log.w(TAG, "Aufnahme nicht möglich", e)
            // The id is compared under the lock, so a failure from an older recorder cannot end a
            // newer press.
            if (synchronized(lock) { id == localId }) { release(); fail(conv, TalkError.MICROPHONE) }
        }

        scope.launch {
            val grant = connection.request { reqId ->
                ClientFrame(req_id = reqId, stream_start =
                    StreamStart(id, conv.target(), config.encoding.sampleRate, VoiceFormat.FRAME_MS))
            }
            val g = grant?.stream_granted
            if (g == null) {
                // A newer press took over: the failure of this released press is not shown.
                if (synchronized(lock) { id != localId }) return@launch
                stopRecorder()
                val code = grant?.error?.code
                fail(conv, when (code) {
                    Error.Code.CHANNEL_BUSY -> TalkError.BUSY
                    Error.Code.TALK_DENIED,
                    Error.Code.BANNED,
                    Error.Code.NOT_A_CONTACT -> TalkError.DENIED
                    // No reply at all means no connection. A reply with neither a grant nor an
                    // error code counts as OTHER.
                    null -> if (grant == null) TalkError.NO_CONNECTION else TalkError.OTHER
                    else -> TalkError.OTHER
                })
                return@launch
            }
            Log.i(TAG, "Sprechrecht nach ${System.currentTimeMillis() - started} ms")
            val released: Boolean
            synchronized(lock) {
                // localId only changes after a release, because press returns early while a
                // recorder exists.
                if (id != localId) {
                    // A newer press took over. This press was released before its grant, which left
                    // the end of its stream to this handler.
                    connection.send(ClientFrame(stream_end = StreamEnd(id)))
                    return@launch
                }
                granted = true
                // Read together with setting granted under the same lock, so exactly one side ends
                // the stream. If release already ran, it saw granted false and left the end to
                // this handler. Otherwise release will see granted true and call finish itself.
                released = this@VoiceManager.released
                // After a release no more frames arrive, so the remainder is flushed even if it is
                // short of three.
                sendBuffered(id, flushAll = released)
            }
            if (released) {
                // Already let go, nothing is recording any more: give the floor back.
                finish(id)
            } else {
                _talk.value = TalkState.Talking(conv)
                tone(ToneGenerator.TONE_PROP_BEEP, 120)
                vibrate(40)
            }
        }
    }

    /** Stop recording and give the floor back. Safe to call while still waiting for
     *  the grant — then the stream is ended once the grant arrives. */
    fun release() {
        val id: Int; val send: Boolean
        synchronized(lock) {
            if (recorder == null) return
            released = true
            id = localId; send = granted
        }
        stopRecorder()
        if (send) finish(id)
        // A failure stays visible until its own timeout instead of being overwritten by Idle.
        if (_talk.value !is TalkState.Failed) _talk.value = TalkState.Idle
        player.muted = false
    }

    /** One tap starts, another tap stops. */
    fun toggle(conv: Conv) = if (isTalking()) release() else press(conv)

    fun isTalking(): Boolean = synchronized(lock) { recorder != null }

    /** Sets the conversation a push-to-talk press goes to; kept in the preferences. */
    fun setPttTarget(conv: Conv) {
        // Skips the preferences write when nothing changed.
        if (_pttTarget.value == conv) return
        _pttTarget.value = conv
        prefs.edit().putString(PTT_TARGET, conv.key()).apply()
    }

    fun hasBluetoothMic(): Boolean = routing.hasBluetoothMic()

    /** Record for the level measure only. Returns false while talking or testing. */
    fun startMicTest(onLevel: (Float) -> Unit): Boolean {
        if (isTalking() || micTest != null) return false
        // Frames are discarded here; only the level is used.
        val rec = Recorder(recordConfig(), onLevel = onLevel, onFrame = {})
        micTest = rec
        rec.start { e ->
            Log.w(TAG, "Mikrofontest nicht möglich", e)
            // Stops only if this test is still the current one and a newer test has not replaced
            // it.
            if (micTest === rec) stopMicTest()
        }
        return true
    }

    fun stopMicTest() {
        val rec = micTest ?: return
        micTest = null
        rec.stop()
        routing.stopRecording()
    }

    /**
     * Records an intro with the user's microphone settings. Nothing is sent;
     * [onFrame] gets the encoded frames.
     */
    fun startIntroRecording(
        onLevel: (Float) -> Unit,
        onFrame: (ByteArray) -> Unit,
        onError: () -> Unit,
    ): Boolean {
        if (isTalking() || micTest != null) return false
        // A recording over a playing intro would hear itself.
        stopPlayback()
        val s = settings.current
        val rec = Recorder(RecordConfig(
            s.micGainDb, s.autoGain, s.noiseSuppression,
            routing.startRecording(s.micSource),
        ), onLevel = onLevel, onFrame = onFrame)
        // Intro recording shares the micTest slot. A mic test then refuses to start, and press or
        // stopMicTest stops the intro recording.
        micTest = rec
        rec.start { e ->
            Log.w(TAG, "Intro-Aufnahme nicht möglich", e)
            if (micTest === rec) stopMicTest()
            onError()
        }
        return true
    }

    fun wasHeardLive(streamId: Int): Boolean = streamId in heardStreams

    /**
     * Play one recording. Downloads it once and keeps it. [startMs] starts it
     * part-way in. No-op without a session.
     */
    fun play(messageId: Long, senderId: Long, startMs: Long = 0) =
        playClip(key = messageId, senderId = senderId, startMs = startMs) { s ->
            download(s, "/api/v1/voice/$messageId", "$messageId.ogg")
        }

    /**
     * A channel's intro. The version is part of the cache name, so a replaced
     * recording is downloaded again.
     */
    fun playIntro(channelId: Long, version: Long) =
        playClip(key = -channelId, senderId = 0, startMs = 0) { s ->
            download(s, "/api/v1/channels/$channelId/intro?v=$version",
                "intro_c${channelId}_$version.ogg")
        }

    private fun playClip(key: Long, senderId: Long, startMs: Long,
                         fetch: (Session) -> File) {
        val s = session() ?: return
        stopClip()
        // Any clip opens the chain. From then on, new incoming streams are held back instead of
        // played.
        chainActive = true

        _playing.value = key
        _position.value = startMs
        scope.launch(Dispatchers.IO) {
            runCatching { OggOpus.packets(fetch(s).readBytes()) }
                .onSuccess { packets ->
                    // Another clip took over while this one was fetched.
                    if (_playing.value != key) return@launch
                    // Counts down from -1, so every clip gets a fresh player id. A late onDone or
                    // onProgress from an earlier clip then no longer matches currentClip.
                    val id = streamNo.decrementAndGet()
                    // Packets are 20 ms each, so the start time becomes a packet offset.
                    val from = (startMs / VoiceFormat.FRAME_MS).toInt().coerceIn(0, packets.size)
                    // The offset is set before currentClip, so the first progress report that
                    // matches already uses it.
                    clipOffsetMs = from * VoiceFormat.FRAME_MS.toLong()
                    currentClip = id
                    player.start(id, gainFor(senderId))
                    player.frames(id, packets.drop(from))
                    player.end(id)
                }
                .onFailure { e ->
                    // An unplayable clip must not leave the chain open.
                    Log.w(TAG, "Aufnahme $key nicht abspielbar", e)
                    if (_playing.value == key) { _playing.value = null; endChain() }
                }
        }
    }

    /** Stop whatever is playing and end the chain. */
    fun stopPlayback() { stopClip(); endChain() }

    /** Stops the current clip only; the chain stays open. */
    private fun stopClip() {
        currentClip?.let(player::stop)
        currentClip = null
        _playing.value = null
    }

    /**
     * Ends the chain and starts the latest incoming stream if it was held back.
     */
    fun endChain() {
        if (!chainActive) return
        chainActive = false
        // Only the latest announced stream is resumed. Other held streams stay in heldStreams
        // until their own end removes them. If the latest one already ended, nothing starts.
        val arriving = _incoming.value ?: return
        heldStreams.remove(arriving.streamId)?.let { sender ->
            player.start(arriving.streamId, gainFor(sender))
        }
    }

    /** Bytes the voice cache keeps on disk. */
    fun cacheBytes(): Long =
        cacheDir.walk().filter { it.isFile }.sumOf { it.length() }

    /** Drop every recording and forget the push-to-talk target. */
    fun clearCache() {
        stopPlayback()
        cacheDir.deleteRecursively()
        _pttTarget.value = null
        prefs.edit().remove(PTT_TARGET).apply()
    }

    private fun download(s: Session, path: String, name: String): File {
        val out = File(cacheDir, name)
        // A file under the final name can only appear through the rename below, so its presence
        // marks a complete download.
        if (out.exists()) return out
        cacheDir.mkdirs()
        val req = Request.Builder().url(s.serverUrl + path)
            .header("Authorization", "Bearer ${s.token}").build()
        http.newCall(req).execute().use { resp ->
            check(resp.isSuccessful) { "HTTP ${resp.code}" }
            // Write first, rename after: an interrupted download must not leave
            // a partial file under the final name.
            val part = File(cacheDir, "$name.part")
            part.outputStream().use { resp.body!!.byteStream().copyTo(it) }
            part.renameTo(out)
        }
        return out
    }

    /** One microphone frame. Buffered; sent in bundles of three once granted. */
    private fun onFrame(id: Int, frame: ByteArray) {
        synchronized(lock) {
            if (id != localId || ended) return
            buffer += frame
            if (granted) sendBuffered(id, flushAll = false)
        }
    }

    private fun sendBuffered(id: Int, flushAll: Boolean) {
        // Sends full bundles of three and keeps a remainder unless flushAll. Example: with 7
        // frames buffered, flushAll sends 3, 3 and 1; without it, 3 and 3 go out and 1 waits.
        while (buffer.size >= VoiceFormat.FRAMES_PER_PACKET || (flushAll && buffer.isNotEmpty())) {
            val n = minOf(VoiceFormat.FRAMES_PER_PACKET, buffer.size)
            // The frames are copied out before the sublist is cleared. seq counts packets, not
            // frames.
            val frames = buffer.subList(0, n).map { it.toByteString() }
            buffer.subList(0, n).clear()
            connection.send(ClientFrame(audio = AudioPacket(
                stream_id = id, seq = seq++, opus_frames = frames)))
        }
    }

    private fun finish(id: Int) {
        synchronized(lock) {
            if (id != localId || ended) return
            // The buffer is flushed before ended is set, and StreamEnd goes out only afterwards,
            // so the last audio precedes the end. Once ended is set, onFrame drops any later
            // frames.
            sendBuffered(id, flushAll = true)
            ended = true
        }
        connection.send(ClientFrame(stream_end = StreamEnd(id)))
        if (_talk.value !is TalkState.Failed) _talk.value = TalkState.Idle
        player.muted = false
        tone(ToneGenerator.TONE_PROP_BEEP2, 200) // now the others may speak
    }

    internal fun onStreamEnded(ended: StreamEnded) {
        // A non-zero local_stream_id refers to a stream sent from here. It only counts while
        // Talking and for the current press. Setting ended keeps finish from sending a second
        // StreamEnd.
        if (ended.local_stream_id != 0) {
            val t = _talk.value
            if (t !is TalkState.Talking) return
            val conv = t.conv ?: return
            val ours = synchronized(lock) {
                if (ended.local_stream_id != localId) false else { this@VoiceManager.ended = true; true }
            }
            if (!ours) return
            stopRecorder()
            fail(conv, when (ended.reason) {
                StreamEnded.Reason.TOO_LONG -> TalkError.TOO_LONG
                StreamEnded.Reason.INTERRUPTED -> TalkError.INTERRUPTED
                else -> TalkError.OTHER
            })
        } else {
            // Dropping the held entry keeps endChain from starting a stream that has already
            // ended. _incoming is cleared only if it still names this stream.
            heldStreams.remove(ended.stream_id)
            player.end(ended.stream_id)
            if (_incoming.value?.streamId == ended.stream_id) _incoming.value = null
        }
    }

    private fun stopRecorder() {
        val r = synchronized(lock) { recorder.also { recorder = null } }
        r?.stop()
        routing.stopRecording()
    }

    /** The recording config from the user's settings. */
    private fun recordConfig(): RecordConfig {
        val s = settings.current
        val route = routing.startRecording(s.micSource)
        // A dedicated input route caps the quality at NORMAL.
        val quality = effectiveQuality()
        val encoding = when {
            // VoiceQuality compares by declaration order. A dedicated route lowers anything above
            // NORMAL to NORMAL, while LOW stays LOW.
            route != null && quality > VoiceQuality.NORMAL -> VoiceQuality.NORMAL
            else -> quality
        }
        return RecordConfig(s.micGainDb, s.autoGain, s.noiseSuppression, route,
            Encoding.of(encoding))
    }

    /** The quality that actually goes out. AUTO is read off the active network:
     *  LOW on a slow uplink, HIGH on an unmetered one, NORMAL otherwise. */
    fun effectiveQuality(): VoiceQuality = when (settings.current.voiceQuality) {
        VoiceQuality.AUTO -> {
            val caps = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            when {
                caps == null -> VoiceQuality.NORMAL
                // Zero lies outside the range, so a zero bandwidth reading never counts as slow.
                // Example: 100 kbit/s gives LOW, while 150 and 0 fall through to the next checks.
                caps.linkUpstreamBandwidthKbps in 1 until SLOW_UPLOAD_KBPS -> VoiceQuality.LOW
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ->
                    VoiceQuality.HIGH
                else -> VoiceQuality.NORMAL
            }
        }
        else -> settings.current.voiceQuality
    }

    /** Playback gain for a sender: the overall playback volume times the
     *  sender's own volume. */
    internal fun gainFor(sender: Long): Float =
        settings.current.playbackPercent / 100f * settings.userVolume(sender) / 100f

    private fun fail(conv: Conv, error: TalkError) {
        player.muted = false
        tone(ToneGenerator.TONE_PROP_NACK, 300)
        _talk.value = TalkState.Failed(conv, error)
        scope.launch {
            delay(2500)
            // Returns to Idle after 2.5 s, but only if the state still equals this failure. A
            // newer press or a newer failure is left alone.
            if (_talk.value == TalkState.Failed(conv, error)) _talk.value = TalkState.Idle
        }
    }

    internal fun vibrate(ms: Long) {
        if (!settings.current.vibrate) return
        runCatching { vibrator?.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE)) }
    }

    internal fun tone(type: Int, ms: Int) {
        if (!settings.current.sounds) return
        // On the stream that matches the chosen output.
        val tg = runCatching { ToneGenerator(routing.toneStream(settings.current.output), TONE_VOLUME) }.getOrNull() ?: return
        tg.startTone(type, ms)
        // Release the generator only after its tone has played.
        scope.launch { delay(ms + 300L); tg.release() }
    }

    /** Wake the display for an incoming transmission. */
    fun wakeScreen(ms: Long = 10_000) {
        // The wake lock is acquired with a timeout, so it releases itself after ms.
        if (power.isInteractive) return
        @Suppress("DEPRECATION")
        runCatching {
            val lock = power.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "mivinix:incoming")
            lock.acquire(ms)
        }
    }

    private companion object {
        private const val TAG = "VoiceManager"
        private const val PTT_TARGET = "ptt_target"
        private const val TONE_VOLUME = 60
        /** Upstream bandwidth, in kbit/s, below which AUTO sends LOW. */
        private const val SLOW_UPLOAD_KBPS = 150
        /** Pause after a chain's last clip before the chain closes. */
        private const val CHAIN_GAP_MS = 3000L
    }
}
