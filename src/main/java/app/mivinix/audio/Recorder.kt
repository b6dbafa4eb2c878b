/*
 * Captures mono 16-bit PCM from the microphone on its own thread, fills fixed-size frames, reports
 * a level for each frame and hands each Opus-encoded frame to onFrame. start launches the thread,
 * which opens the AudioRecord, builds the encoder and loops until running is cleared. stop clears
 * the flag and waits briefly for the thread. If opening fails, onError is called from the capture
 * thread, not from start.
 */
package app.mivinix.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.NoiseSuppressor
import android.util.Log
import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusEncoder
import io.github.jaredmdobson.concentus.OpusSignal

/**
 * Nimmt vom Mikrofon auf, teilt in Rahmen und lässt sie Opus-kodieren.
 *
 * Noise Suppression darf an sein.
 *
 * [start] kehrt sofort zurück; das Öffnen des Mikrofons läuft im Aufnahme-Thread.
 */
class Recorder(
    private val config: RecordConfig,
    private val onLevel: ((Float) -> Unit)? = null,
    private val onFrame: (ByteArray) -> Unit,
) {
    /**
     * The capture loop reads this on every pass, and stop or an open failure clears it, so it has
     * to be volatile.
     */
    @Volatile private var running = false
    private var thread: Thread? = null

    fun start(onError: (Exception) -> Unit) {
        running = true
        val started = System.currentTimeMillis()
        val t = Thread({
            // open runs here so that start does not block. Any exception clears running and is
            // reported to onError on this thread.
            val (record, suppressor) = try {
                open()
            } catch (e: Exception) {
                running = false
                onError(e)
                return@Thread
            }
            Log.i(TAG, "Mikrofon offen nach ${System.currentTimeMillis() - started} ms")
            val gain = MicGain(config)
            val e = config.encoding
            val encoder = OpusEncoder(e.sampleRate, 1, OpusApplication.OPUS_APPLICATION_VOIP).apply {
                setBitrate(e.bitrate)
                setMaxBandwidth(e.maxBandwidth)
                setSignalType(OpusSignal.OPUS_SIGNAL_VOICE)
                setComplexity(8)
            }
            val frame = ShortArray(e.frameSamples)
            // 1275 bytes is the largest single Opus frame, so any encoded frame fits.
            val out = ByteArray(1275)
            try {
                while (running) {
                    var filled = 0
                    // A frame may take several reads. A negative count is an AudioRecord error
                    // code and ends the thread, but the finally block still releases the recorder.
                    while (filled < frame.size && running) {
                        val n = record.read(frame, filled, frame.size - filled)
                        if (n < 0) return@Thread
                        filled += n
                    }
                    // This is reached only when stop cuts a frame short. Partial frames are
                    // dropped and never encoded.
                    if (filled < frame.size) break
                    onLevel?.invoke(gain.process(frame))
                    val len = encoder.encode(frame, 0, frame.size, out, 0, out.size)
                    // copyOf trims the reused output buffer to this frame's length, so the
                    // callback gets its own array.
                    onFrame(out.copyOf(len))
                }
            } finally {
                // stop may throw if recording never began, and release must still run.
                runCatching { record.stop() }
                suppressor?.release()
                record.release()
            }
        }, "Recorder")
        t.start()
        thread = t
    }

    private fun open(): Pair<AudioRecord, NoiseSuppressor?> {
        val rate = config.encoding.sampleRate
        val minBuf = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // The buffer size is the larger of the platform minimum and sixteen times the frame's
        // sample count.
        val record = AudioRecord(
            // Rohsignal (MIC) nur, wenn die Unterdrückung aus und kein
            // Mikrofon von Hand gewählt ist.
            if (config.noiseSuppression || config.device != null)
                MediaRecorder.AudioSource.VOICE_COMMUNICATION
            else MediaRecorder.AudioSource.MIC,
            rate,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            maxOf(minBuf, config.encoding.frameSamples * 16),
        )
        // A recorder that failed to initialize is released before error throws.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            error("Mikrofon nicht verfügbar")
        }
        config.device?.let { record.setPreferredDevice(it) }
        // Failures while creating the suppressor are swallowed, and recording goes on without one.
        val suppressor = if (config.noiseSuppression && NoiseSuppressor.isAvailable()) {
            runCatching { NoiseSuppressor.create(record.audioSessionId)?.apply { enabled = true } }.getOrNull()
        } else null
        record.startRecording()
        return record to suppressor
    }

    fun stop() {
        running = false
        val t = thread
        thread = null
        // join is skipped when stop is called from the capture thread itself, for example from
        // onFrame, because a thread cannot wait for itself. Otherwise the wait is capped at 300
        // ms.
        if (t != null && t !== Thread.currentThread()) t.join(300)
    }

    private companion object {
        const val TAG = "Recorder"
    }
}
