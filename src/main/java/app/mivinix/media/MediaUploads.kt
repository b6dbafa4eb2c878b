/*
 * Prepares picked images, GIFs and videos on the device and uploads them in the background,
 * tracking each attempt as an entry in an observable list. send classifies the content by MIME
 * type and adds a PREPARING entry. It then runs prepare, upload and history.sendMedia in order
 * inside scope, changing the entry's stage and progress through set along the way. A successful
 * send removes the entry; a recognized failure, carried internally as UploadFailure, leaves it
 * FAILED with an UploadError. Prepared files live in the cache's upload folder and are removed
 * after the upload attempt. avatarJpeg is a separate path that only returns square JPEG bytes and
 * touches no entry.
 */
package app.mivinix.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageDecoder
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings

import app.mivinix.data.Conv
import app.mivinix.data.HistoryRepository
import app.mivinix.data.SendFailure
import app.mivinix.data.Session

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import okio.BufferedSink
import okio.source

import org.json.JSONObject

/**
 * Bereitet Medien zum Senden vor und schickt sie im Hintergrund los.
 *
 * Alles hier lebt im Prozess, nicht in der Oberfläche — beendet jemand die App auf dem
 * Weg, ist der Eintrag weg. Einen Auftrag, der einen Neustart überlebt, gibt es hier nicht.
 */
class MediaUploads(
    private val context: Context,
    private val history: HistoryRepository,
    private val scope: CoroutineScope,
    private val session: () -> Session?,
) {
    /**
     * The connect timeout stays short, while the 120 s write and read timeouts leave room for
     * large video bodies and a slow server reply.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()

    /**
     * incrementAndGet makes the first id 1; ids are unique only within this process, so a restart
     * starts counting again.
     */
    private val nextId = AtomicLong()

    /**
     * Every change goes through update, which retries on concurrent writes, so progress callbacks
     * from different threads never overwrite each other's edits.
     */
    private val _pending = MutableStateFlow<List<PendingUpload>>(emptyList())
    val pending: StateFlow<List<PendingUpload>> = _pending.asStateFlow()

    /** Entfernt einen Eintrag aus der Liste der laufenden Versuche. */
    fun dismiss(id: Long) {
        // Does nothing if no entry has this id, for example when it was already dismissed.
        _pending.update { list -> list.filterNot { it.id == id } }
    }

    /**
     * Bereitet [uri] vor und schickt ihn an [conv]. Die Art ergibt sich aus dem MIME-Typ.
     */
    fun send(conv: Conv, uri: Uri, caption: String) {
        // A null type from the resolver becomes an empty string and falls through to the
        // unsupported branch.
        val mime = context.contentResolver.getType(uri).orEmpty()
        // The GIF check must come before the image/ prefix, otherwise "image/gif" would be
        // re-encoded as a still JPEG.
        val kind = when {
            mime == "image/gif" -> MediaKind.GIF
            mime.startsWith("image/") -> MediaKind.IMAGE
            mime.startsWith("video/") -> MediaKind.VIDEO
            else -> {
                // Unsupported content still gets a visible entry; IMAGE is only a placeholder
                // kind, and the entry is marked FAILED at once.
                fail(add(conv, MediaKind.IMAGE), UploadError.UNSUPPORTED)
                return
            }
        }
        val id = add(conv, kind)
        scope.launch {
            // The session is read when the coroutine runs, not when send is called; with no
            // session the entry fails as NETWORK.
            val session = session() ?: return@launch fail(id, UploadError.NETWORK)
            val ready = try {
                prepare(id, kind, uri)
            } catch (failure: UploadFailure) {
                return@launch fail(id, failure.error)
            } catch (e: Exception) {
                // Any other exception during preparation, such as an undecodable image or a null
                // input stream, is reported as UNSUPPORTED.
                Log.w(TAG, "Vorbereiten fehlgeschlagen", e)
                return@launch fail(id, UploadError.UNSUPPORTED)
            }

            set(id) { it.copy(stage = UploadStage.UPLOADING, progress = 0f) }
            // Progress is reset to 0 because video compression has already used the same field for
            // the transcode.
            val mediaId = try {
                // The callback fires on the IO thread; set is safe there because it goes through
                // update.
                upload(session, kind, ready) { set(id) { p -> p.copy(progress = it) } }
            } catch (failure: UploadFailure) {
                return@launch fail(id, failure.error)
            } finally {
                // Runs on success and on failure, so the temporary file is deleted in both cases
                // before the message is sent.
                ready.cleanup()
            }

            // A null result from sendMedia counts as success and removes the entry; any other
            // failure keeps it as FAILED.
            when (history.sendMedia(conv, mediaId, caption)) {
                null -> dismiss(id)
                SendFailure.NO_CONNECTION -> fail(id, UploadError.NETWORK)
                else -> fail(id, UploadError.SEND)
            }
        }
    }

    /**
     * Appends a new PREPARING entry and returns its id, which send uses for every later change.
     */
    private fun add(conv: Conv, kind: MediaKind): Long {
        val id = nextId.incrementAndGet()
        _pending.update { it + PendingUpload(id, conv, kind, UploadStage.PREPARING) }
        return id
    }

    /**
     * Changes only the entry with this id; if it has been dismissed meanwhile, late progress
     * updates do nothing and do not bring it back.
     */
    private fun set(id: Long, change: (PendingUpload) -> PendingUpload) {
        _pending.update { list -> list.map { if (it.id == id) change(it) else it } }
    }

    /**
     * Keeps the entry in the list with stage FAILED and the error code, leaving it to the user to
     * dismiss.
     */
    private fun fail(id: Long, error: UploadError) {
        set(id) { it.copy(stage = UploadStage.FAILED, error = error) }
    }

    /** Eine vorbereitete Datei, bereit zum Hochladen. */
    private class Prepared(
        val file: File,
        val thumbnail: ByteArray?,
        val mime: String,
        private val temporary: Boolean,
    ) {
        /**
         * All three branches of prepare pass temporary = true, so the prepared file is always
         * deleted here.
         */
        fun cleanup() {
            if (temporary) file.delete()
        }
    }

    /**
     * Output files are named after the entry id, so parallel uploads in the same cache folder
     * never collide.
     */
    private suspend fun prepare(id: Long, kind: MediaKind, uri: Uri): Prepared =
        withContext(Dispatchers.IO) {
            val dir = File(context.cacheDir, "upload").apply { mkdirs() }
            when (kind) {
                MediaKind.IMAGE -> {
                    // Das neu kodierte JPEG enthält keine EXIF-Daten der Quelle mehr.
                    val bitmap = decode(uri, MAX_IMAGE_PX)
                    // The full image is written at quality 85; the thumbnail comes from the same
                    // bitmap, scaled to THUMB_PX at quality 75.
                    val file = File(dir, "$id.jpg").apply { writeBytes(jpeg(bitmap, 85)) }
                    Prepared(file, jpeg(bitmap.scale(THUMB_PX), 75), "image/jpeg", true)
                }

                MediaKind.GIF -> {
                    val file = File(dir, "$id.gif")
                    // A null stream makes !! throw, which send reports as UNSUPPORTED.
                    context.contentResolver.openInputStream(uri)!!.use { input ->
                        file.outputStream().use { input.copyTo(it) }
                    }
                    // GIFs werden unverändert übernommen.
                    if (file.length() > MAX_GIF_BYTES) {
                        file.delete()
                        throw UploadFailure(UploadError.TOO_LARGE)
                    }
                    // decodeFile yields the first frame; if it cannot decode the file, the upload
                    // goes ahead without a thumbnail.
                    val thumb = BitmapFactory.decodeFile(file.path)?.let { jpeg(it.scale(THUMB_PX), 75) }
                    Prepared(file, thumb, "image/gif", true)
                }

                MediaKind.VIDEO -> {
                    val retriever = MediaMetadataRetriever()
                    val (thumb, width, height) = try {
                        retriever.setDataSource(context, uri)
                        val duration = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION,
                        )?.toLongOrNull() ?: 0L
                        // MAX_VIDEO_MS is 300,000 ms, so a 301 s clip fails as TOO_LONG before any
                        // transcoding.
                        if (duration > MAX_VIDEO_MS) throw UploadFailure(UploadError.TOO_LONG)
                        val w = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                        )?.toIntOrNull() ?: 0
                        val h = retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                        )?.toIntOrNull() ?: 0
                        // Without rotation metadata the video is treated as stored upright.
                        var rotation = 0
                        retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                        )?.toIntOrNull()?.let { rotation = it }
                        // A null frame at time 0 simply means no thumbnail.
                        val frame = retriever.getFrameAtTime(0)?.let { jpeg(it.scale(THUMB_PX), 75) }
                        // Bei gedreht gespeicherten Videos zählen die angezeigten Seiten.
                        val portrait = rotation % 180 != 0
                        // Example: stored 1920x1080 with rotation 90 gives width 1080 and height
                        // 1920; rotation 180 keeps 1920x1080.
                        Triple(frame, if (portrait) h else w, if (portrait) w else h)
                    } finally {
                        // Released in finally, so the retriever is also freed when TOO_LONG is
                        // thrown.
                        retriever.release()
                    }

                    set(id) { it.copy(stage = UploadStage.COMPRESSING) }
                    val out = File(dir, "$id.mp4")
                    // The width and height passed here are the displayed sides, which transcode
                    // uses to decide on scaling.
                    transcode(uri, out, width, height) { set(id) { p -> p.copy(progress = it) } }
                    // The size limit applies to the transcoded output, not to the source file.
                    if (out.length() > MAX_VIDEO_BYTES) {
                        out.delete()
                        throw UploadFailure(UploadError.TOO_LARGE)
                    }
                    Prepared(out, thumb, "video/mp4", true)
                }
            }
        }

    /** Zuschneiden und verkleinern, dann JPEG — fürs profilbild, quadratisch mit [AVATAR_PX]. */
    suspend fun avatarJpeg(uri: Uri): ByteArray = withContext(Dispatchers.IO) {
        // The long edge is capped at 1024 before cropping, so the crop never works on a full-size
        // bitmap.
        val bitmap = decode(uri, 1024)
        // Center crop: a 1024x768 bitmap gives side 768 with an x offset of 128 and a y offset of
        // 0.
        val side = minOf(bitmap.width, bitmap.height)
        val square = Bitmap.createBitmap(
            bitmap,
            (bitmap.width - side) / 2,
            (bitmap.height - side) / 2,
            side,
            side,
        )
        // The crop is then scaled to exactly AVATAR_PX square, enlarging it if it is smaller than
        // 512.
        jpeg(Bitmap.createScaledBitmap(square, AVATAR_PX, AVATAR_PX, true), 85)
    }

    /** Lädt ein Bild und verkleinert es beim Dekodieren direkt auf [maxPx]. */
    private fun decode(uri: Uri, maxPx: Int): Bitmap {
        // On P and newer, the target size is set while decoding, so the full-resolution image is
        // never allocated.
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.decodeBitmap(
                ImageDecoder.createSource(context.contentResolver, uri),
            ) { decoder, info, _ ->
                val longEdge = max(info.size.width, info.size.height)
                if (longEdge > maxPx) {
                    // Example: 4000x3000 with maxPx 2048 gives factor 0.512 and a decoded size of
                    // 2048x1536.
                    val factor = maxPx.toFloat() / longEdge
                    decoder.setTargetSize(
                        (info.size.width * factor).roundToInt(),
                        (info.size.height * factor).roundToInt(),
                    )
                }
                // Software-Bitmap, damit sie sich auf das Canvas in [jpeg] zeichnen lässt.
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            }
        } else {
            // The older path decodes at full size; a null bitmap means an unreadable format and
            // becomes UNSUPPORTED.
            context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
                ?: throw UploadFailure(UploadError.UNSUPPORTED)
        }
        // This final pass enforces the limit on the older path; on the ImageDecoder path the
        // bitmap is usually already within maxPx.
        return bitmap.scale(maxPx)
    }

    /**
     * Never enlarges and keeps the aspect ratio: 4000x3000 with maxPx 320 gives factor 0.08 and
     * 320x240.
     */
    private fun Bitmap.scale(maxPx: Int): Bitmap {
        val longEdge = max(width, height)
        if (longEdge <= maxPx) return this
        val factor = maxPx.toFloat() / longEdge
        return Bitmap.createScaledBitmap(
            this,
            (width * factor).roundToInt(),
            (height * factor).roundToInt(),
            true,
        )
    }

    /**
     * The quality runs from 0 to 100; callers use 85 for full images and 75 for thumbnails.
     */
    private fun jpeg(bitmap: Bitmap, quality: Int): ByteArray {
        // JPEG hat keinen Alphakanal; transparente Flächen würden sonst schwarz,
        // daher wird erst auf Weiß gezeichnet.
        val flat = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(flat).apply {
            drawColor(Color.WHITE)
            drawBitmap(bitmap, 0f, 0f, null)
        }
        val out = ByteArrayOutputStream()
        flat.compress(Bitmap.CompressFormat.JPEG, quality, out)
        // The whole JPEG is kept in memory as a byte array.
        return out.toByteArray()
    }

    /** Rechnet ein Video in H.264/AAC um, skaliert auf [VIDEO_SHORT_SIDE] der kurzen Seite. */
    @OptIn(UnstableApi::class)
    private suspend fun transcode(uri: Uri, out: File, width: Int, height: Int, onProgress: (Float) -> Unit) {
        // Scales only when the short side exceeds 720; with missing metadata (0) the video passes
        // unscaled, which also avoids dividing by zero in the portrait branch.
        val effects = if (minOf(width, height) > VIDEO_SHORT_SIDE) {
            // Die kurze Seite wird auf VIDEO_SHORT_SIDE gebracht.
            val effect = if (width >= height) {
                // Landscape example: 1920x1080 becomes 1280x720.
                Presentation.createForHeight(VIDEO_SHORT_SIDE)
            } else {
                // Portrait example: 1080x1920 gives 720 x (720*1920/1080) = 720x1280, computed in
                // integer arithmetic.
                Presentation.createForWidthAndHeight(
                    VIDEO_SHORT_SIDE,
                    VIDEO_SHORT_SIDE * height / width,
                    Presentation.LAYOUT_SCALE_TO_FIT,
                )
            }
            // The first list holds audio processors and stays empty; only the video effect is
            // applied.
            Effects(emptyList(), listOf(effect))
        } else {
            Effects.EMPTY
        }
        val item = EditedMediaItem.Builder(MediaItem.fromUri(uri)).setEffects(effects).build()

        // Der Transformer wird auf dem Hauptthread erstellt und bedient; dort laufen auch
        // die Fortschrittsabfrage und der Listener.
        withContext(Dispatchers.Main) {
            val transformer = Transformer.Builder(context)
                .setVideoMimeType(MimeTypes.VIDEO_H264)
                .setAudioMimeType(MimeTypes.AUDIO_AAC)
                .setEncoderFactory(
                    DefaultEncoderFactory.Builder(context)
                        .setRequestedVideoEncoderSettings(
                            VideoEncoderSettings.Builder().setBitrate(VIDEO_BITRATE).build(),
                        )
                        .build(),
                )
                .build()

            // [Transformer.start] kehrt sofort zurück; das Ende meldet erst der Listener.
            // Bis dahin wird der Fortschritt regelmäßig abgefragt.
            val holder = ProgressHolder()
            // Launched in scope rather than as a child, so only the poll.cancel in finally stops
            // it; it reports the percentage as 0..1 every 300 ms.
            val poll = scope.launch(Dispatchers.Main) {
                while (true) {
                    val state = transformer.getProgress(holder)
                    if (state == Transformer.PROGRESS_STATE_AVAILABLE) {
                        onProgress(holder.progress / 100f)
                    }
                    delay(300)
                }
            }
            try {
                // Suspends until the listener resumes it with success or with
                // UploadFailure(UNSUPPORTED).
                suspendCancellableCoroutine<Unit> { continuation ->
                    transformer.addListener(
                        object : Transformer.Listener {
                            override fun onCompleted(composition: Composition, result: ExportResult) {
                                continuation.resume(Unit)
                            }

                            override fun onError(
                                composition: Composition,
                                result: ExportResult,
                                exception: ExportException,
                            ) {
                                Log.w(TAG, "Video umrechnen fehlgeschlagen", exception)
                                continuation.resumeWithException(
                                    UploadFailure(UploadError.UNSUPPORTED),
                                )
                            }
                        },
                    )
                    // The listener is registered before start so that no completion callback is
                    // missed.
                    transformer.start(item, out.path)
                    // If the waiting coroutine is cancelled, the running export is cancelled with
                    // it.
                    continuation.invokeOnCancellation { transformer.cancel() }
                }
            } finally {
                // Stops polling after completion, error or cancellation alike.
                poll.cancel()
            }
        }
    }

    /** Ein hochgeladener Block: JSON-`meta`, dann `file` und, falls vorhanden, `thumbnail`. */
    private suspend fun upload(session: Session, kind: MediaKind, ready: Prepared, onProgress: (Float) -> Unit): String =
        withContext(Dispatchers.IO) {
            // The parts are sent in a fixed order: meta, then file, then the optional thumbnail.
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("meta", JSONObject().put("kind", kind.wire).toString())
                .addFormDataPart(
                    "file",
                    ready.file.name,
                    ProgressBody(ready.file, ready.mime.toMediaType(), onProgress),
                )
            // GIFs and videos without a decodable frame are sent without a thumbnail part.
            ready.thumbnail?.let {
                body.addFormDataPart("thumbnail", "thumb.jpg", it.toRequestBody("image/jpeg".toMediaType()))
            }

            // The path is appended to serverUrl as it stands, and the token is sent as a bearer
            // header.
            val request = Request.Builder()
                .url("${session.serverUrl}/api/v1/media")
                .header("Authorization", "Bearer ${session.token}")
                .post(body.build())
                .build()
            try {
                // A blocking call on the IO dispatcher; use closes the response on every path.
                http.newCall(request).execute().use { response ->
                    val reply = runCatching { JSONObject(response.body?.string().orEmpty()) }
                        .getOrDefault(JSONObject())
                    // Known server error codes map to specific entry errors; anything unknown
                    // counts as NETWORK.
                    if (!response.isSuccessful) {
                        throw UploadFailure(
                            when (reply.optString("error")) {
                                "quota_exceeded" -> UploadError.QUOTA
                                "too_long" -> UploadError.TOO_LONG
                                "too_large" -> UploadError.TOO_LARGE
                                "invalid_type" -> UploadError.UNSUPPORTED
                                else -> UploadError.NETWORK
                            },
                        )
                    }
                    // The returned media_id is what send hands to history.sendMedia.
                    reply.getString("media_id")
                }
            } catch (e: IOException) {
                // Connection failures and timeouts become NETWORK; an UploadFailure thrown above
                // is not an IOException and passes through unchanged.
                throw UploadFailure(UploadError.NETWORK)
            }
        }

    /** Meldet den Schreibfortschritt des Uploads — der macht den Balken im Eintrag lebendig. */
    private class ProgressBody(
        private val file: File,
        private val type: MediaType,
        private val onProgress: (Float) -> Unit,
    ) : RequestBody() {
        override fun contentType() = type
        /**
         * Declaring the file length lets the multipart body send an exact length for this part.
         */
        override fun contentLength() = file.length()

        override fun writeTo(sink: BufferedSink) {
            // coerceAtLeast(1) avoids dividing by zero; for an empty file the first read returns
            // -1 and no progress is reported.
            val total = file.length().coerceAtLeast(1)
            file.source().use { source ->
                var written = 0L
                while (true) {
                    // Reads at most one segment straight into the sink's buffer.
                    val read = source.read(sink.buffer, SEGMENT)
                    if (read == -1L) break
                    written += read
                    // Flushing after each segment makes the progress follow the bytes written to
                    // the sink rather than bytes only buffered.
                    sink.flush()
                    // Example: a 200 KiB file reports 0.32, 0.64, 0.96 and then 1.0.
                    onProgress(written.toFloat() / total)
                }
            }
        }

        private companion object {
            /**
             * 64 KiB per read, which sets how finely the progress updates.
             */
            const val SEGMENT = 64 * 1024L
        }
    }

    /** Ein Upload-Fehler mit Fehlercode — wird in [send] zum Eintrags-Status. */
    private class UploadFailure(val error: UploadError) : Exception()

    // Grenzen und Einstellungen für die Vorbereitung auf dem Gerät.
    private companion object {
        /**
         * Side length in pixels of the square avatar.
         */
        const val AVATAR_PX = 512

        /**
         * 15 MiB, checked against the copied GIF.
         */
        const val MAX_GIF_BYTES = 15L * 1024 * 1024

        /**
         * Longest edge in pixels for re-encoded images.
         */
        const val MAX_IMAGE_PX = 2048

        /**
         * 100 MiB, checked against the transcoded MP4.
         */
        const val MAX_VIDEO_BYTES = 100L * 1024 * 1024

        /**
         * Five minutes, compared with the source duration before transcoding.
         */
        const val MAX_VIDEO_MS = 300_000L

        const val TAG = "MediaUploads"

        /**
         * Longest edge in pixels for every thumbnail.
         */
        const val THUMB_PX = 320

        /**
         * Requested video bitrate in bits per second, 2.5 Mbit/s.
         */
        const val VIDEO_BITRATE = 2_500_000

        /**
         * Target short side in pixels when a video is scaled down.
         */
        const val VIDEO_SHORT_SIDE = 720
    }
}
