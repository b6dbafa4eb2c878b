/*
 * Plays incoming voice streams one at a time on a single daemon thread that takes Start, Frames
 * and End items from a queue. Start ends any current stream as interrupted, rebuilds the
 * AudioTrack only when the output object has changed, and creates a fresh decoder. Frames are held
 * until five are pending, then decoded, scaled by the gain and written. End plays out the rest and
 * reports completion. A stop call or a queued Start interrupts playback between frames. All
 * callbacks run on the player thread.
 */
package app.mivinix.audio

import android.media.AudioFormat
import android.media.AudioTrack
import android.util.Log
import app.mivinix.data.AudioOutput
import io.github.jaredmdobson.concentus.OpusDecoder
import java.util.concurrent.LinkedBlockingQueue

/**
 * Spielt fremde Durchsagen ab, immer nur eine gleichzeitig; eine neue
 * Durchsage unterbricht die laufende.
 */
class VoicePlayer(
    private val routing: AudioRouting,
    private val output: () -> AudioOutput,
    ) {
    /**
     * Frames and End items whose streamId differs from the current stream are ignored.
     */
    private sealed interface Item {
        class Start(val streamId: Int, val gain: Float) : Item

        class Frames(val streamId: Int, val frames: List<ByteArray>) : Item

        class End(val streamId: Int) : Item
    }

    private val queue = LinkedBlockingQueue<Item>()

    /** Von ausserhalb: die gerade spielende Durchsage unterbrechen. */
    @Volatile private var stopId = Int.MIN_VALUE

    /** Stumm: dekodiert weiter, schreibt aber nichts in die Spur. */
    @Volatile var muted = false

    /** Fortschritt, gemeldet alle 5 Rahmen. */
    @Volatile var onProgress: ((streamId: Int, frames: Int) -> Unit)? = null

    /** Ende einer Durchsage; completed ist false, wenn sie abgebrochen wurde. */
    @Volatile var onDone: ((streamId: Int, completed: Boolean) -> Unit)? = null

    /**
     * This only sets a marker that drain checks between frames. The id persists, so any later
     * drain of that stream also aborts.
     */
    fun stop(streamId: Int) { stopId = streamId }

    fun start(streamId: Int, gain: Float) = queue.put(Item.Start(streamId, gain))

    fun frames(streamId: Int, frames: List<ByteArray>) = queue.put(Item.Frames(streamId, frames))

    fun end(streamId: Int) = queue.put(Item.End(streamId))

    init {
        Thread(::run, "VoicePlayer").apply { isDaemon = true }.start()
    }

    private fun run() {
        // This local output shadows the constructor property, so the code below calls the supplier
        // through this.output().
        var output = output()
        var track = buildTrack(output)
        var current: TrackState? = null

        // current is cleared before routing and onDone are called, so each stream is finished at
        // most once.
        fun finish(completed: Boolean) {
            val s = current ?: return
            Log.i(TAG, "Durchsage ${s.streamId}: ${s.frameCount} Rahmen, Spitzenpegel ${s.peak}")
            val id = s.streamId
            current = null
            routing.stopPlayback()
            onDone?.invoke(id, completed)
        }

        while (true) {
            when (val item = queue.take()) {
                is Item.Start -> {
                    if (current != null) finish(completed = false)
                    // Ausgang jetzt auflösen: nur wenn er sich geändert hat, wird
                    // die Spur neu gebaut.
                    val next = this.output()
                    // The comparison is by reference: a supplier that returns an equal but new
                    // AudioOutput object still causes a rebuild.
                    if (next !== output) {
                        track.release()
                        track = buildTrack(next)
                        output = next
                    }
                    routing.startPlayback(next)
                    current = TrackState(item.streamId, item.gain, OpusDecoder(VoiceFormat.PLAYBACK_RATE, 1))
                }

                is Item.Frames -> {
                    val s = current
                    if (s == null || item.streamId != s.streamId) continue
                    s.pending += item.frames
                    if (!s.started) {
                        // Playback starts only after PREBUFFER_FRAMES frames are pending. Until
                        // then, frames just accumulate.
                        if (s.pending.size < PREBUFFER_FRAMES) continue
                        s.started = true
                        track.play()
                        Log.i(TAG, "Wiedergabe startet um ${System.currentTimeMillis()}")
                    }
                    if (!drain(s, track)) finish(completed = false)
                }

                is Item.End -> {
                    val s = current
                    if (s == null || item.streamId != s.streamId) continue
                    // Streams shorter than the prebuffer are started here so they still play.
                    if (!s.started) track.play() // kurze Meldung unter dem Vorpuffer
                    val done = drain(s, track)
                    // Stopping a streaming track lets the data already written play out.
                    if (done) track.stop()
                    finish(completed = done)
                }
            }
        }
    }

    /**
     * Dekodiert und schreibt, was da ist. Der [OpusDecoder] lebt über den ganzen
     * Stream.
     *
     * @return false, wenn der Stream unterbrochen wurde (Abbruch oder neue Durchsage)
     */
    private fun drain(s: TrackState, track: AudioTrack): Boolean {
        // Without a decoder, the pending frames stay in place and the stream counts as drained.
        val decoder = s.decoder ?: return true
        for (frame in s.pending) {
            // This is checked before each frame. A stop for this stream, or any queued Start,
            // aborts and discards what the track still holds.
            if (stopId == s.streamId || queue.any { it is Item.Start }) {
                s.pending.clear()
                track.pause()
                track.flush()
                return false
            }
            // Ein nicht dekodierbarer Rahmen ergibt 0 Samples und wird übersprungen.
            val written = runCatching {
                decoder.decode(frame, 0, frame.size, s.pcm, 0, s.pcm.size, false)
            }.getOrDefault(0)
            if (s.gain != 1f) {
                // Scaling runs only for a gain other than 1, and each scaled sample passes through
                // softLimit.
                for (i in 0 until written) s.pcm[i] = softLimit(s.pcm[i] * s.gain)
            }
            // The peak is tracked only for the log line in finish.
            for (i in 0 until written) s.peak = maxOf(s.peak, kotlin.math.abs(s.pcm[i].toInt()))
            s.frameCount++
            if (!muted && written > 0) track.write(s.pcm, 0, written, AudioTrack.WRITE_BLOCKING)
            if (s.frameCount % 5 == 0) onProgress?.invoke(s.streamId, s.frameCount)
        }
        s.pending.clear()
        return true
    }

    private fun buildTrack(output: AudioOutput): AudioTrack {
        val minBuf = AudioTrack.getMinBufferSize(
            VoiceFormat.PLAYBACK_RATE,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        return AudioTrack.Builder()
            .setAudioAttributes(routing.attributes(output))
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(VoiceFormat.PLAYBACK_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .build(),
            )
            .setBufferSizeInBytes(maxOf(minBuf, 200 * VoiceFormat.PLAYBACK_RATE / 1000 * 2))
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
    }

    private class TrackState(val streamId: Int, val gain: Float, val decoder: OpusDecoder?) {
        val pending = ArrayList<ByteArray>()
        var started = false
        var frameCount = 0
        var peak = 0
        /**
         * 120 ms at 48 kHz is 5760 samples, the longest output one Opus packet can decode to.
         */
        val pcm = ShortArray(120 * VoiceFormat.PLAYBACK_RATE / 1000)
    }

    private companion object {
        const val TAG = "VoicePlayer"

        /** Rahmen, die vor dem Start der Wiedergabe abgewartet werden. */
        const val PREBUFFER_FRAMES = 5
    }
}
