// Stand-in for androidx.media3.transformer (media3-transformer is not served by the registry):
// only the classes and members app.mivinix.media.MediaUploads calls. No transcoding: start()
// copies the input to the output unchanged on a worker thread, reports the copied share through
// getProgress(), then calls the listener on the looper start() was called on.
package androidx.media3.transformer

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.Effect
import androidx.media3.common.MediaItem
import androidx.media3.common.audio.AudioProcessor
import java.io.File

class Composition

class ExportResult

class ExportException(message: String, cause: Throwable?) : Exception(message, cause)

class ProgressHolder {
    @JvmField var progress = 0
}

class VideoEncoderSettings private constructor() {
    class Builder {
        /**
         * The bitrate is ignored, unlike media3, whose built settings carry it.
         */
        fun setBitrate(bitrate: Int): Builder = this
        fun build() = VideoEncoderSettings()
    }
}

class DefaultEncoderFactory private constructor() {
    class Builder(context: Context) {
        fun setRequestedVideoEncoderSettings(settings: VideoEncoderSettings): Builder = this
        fun build() = DefaultEncoderFactory()
    }
}

/**
 * Neither list is kept, unlike media3's Effects, which exposes them as audioProcessors and
 * videoEffects.
 */
class Effects(audioProcessors: List<AudioProcessor>, videoEffects: List<Effect>) {
    companion object {
        @JvmField val EMPTY = Effects(emptyList(), emptyList())
    }
}

class EditedMediaItem private constructor(val mediaItem: MediaItem) {
    class Builder(private val mediaItem: MediaItem) {
        /**
         * The effects are dropped, unlike media3, which keeps them on the item and applies them on
         * export.
         */
        fun setEffects(effects: Effects): Builder = this
        fun build() = EditedMediaItem(mediaItem)
    }
}

class Transformer private constructor(private val context: Context) {
    interface Listener {
        fun onCompleted(composition: Composition, result: ExportResult)
        fun onError(composition: Composition, result: ExportResult, exception: ExportException)
    }

    class Builder(private val context: Context) {
        /**
         * The MIME types and the encoder factory are ignored, unlike media3, which uses them to
         * choose the output encoding.
         */
        fun setVideoMimeType(mimeType: String): Builder = this
        fun setAudioMimeType(mimeType: String): Builder = this
        fun setEncoderFactory(factory: DefaultEncoderFactory): Builder = this
        fun build() = Transformer(context)
    }

    private val listeners = ArrayList<Listener>()
    @Volatile private var progress = -1
    @Volatile private var cancelled = false

    fun addListener(listener: Listener) { listeners += listener }

    fun getProgress(holder: ProgressHolder): Int {
        val p = progress
        if (p < 0) return PROGRESS_STATE_NOT_STARTED
        holder.progress = p
        return PROGRESS_STATE_AVAILABLE
    }

    fun start(item: EditedMediaItem, path: String) {
        val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        progress = 0
        Thread({
            val error = runCatching {
                val uri = item.mediaItem.localConfiguration!!.uri
                val resolver = context.contentResolver
                val total = resolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
                resolver.openInputStream(uri)!!.use { input ->
                    File(path).outputStream().use { out ->
                        val buf = ByteArray(64 * 1024)
                        var copied = 0L
                        while (!cancelled) {
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            copied += n
                            if (total > 0) progress = (copied * 100 / total).toInt()
                        }
                    }
                }
            }.exceptionOrNull()
            if (cancelled) { File(path).delete(); return@Thread }
            progress = 100
            handler.post {
                progress = -1
                for (l in listeners) {
                    if (error == null) l.onCompleted(Composition(), ExportResult())
                    else l.onError(Composition(), ExportResult(), ExportException("copy failed", error))
                }
            }
        }, "Transformer").start()
    }

    fun cancel() { cancelled = true }

    companion object {
        private const val PROGRESS_STATE_NOT_STARTED = 0
        const val PROGRESS_STATE_AVAILABLE = 2
    }
}
