/*
 * Drives MediaUploads through photo, GIF, video and avatar cases against StubServer, with a second
 * account receiving the messages. Files is a ContentProvider under the authority test.files that
 * serves files from the cache dir. file() and image() write such a file and return its content
 * Uri. setUp signs both accounts in, creates a channel, joins the second account to it, and starts
 * two collectors that push received messages and every pending-list state into queues. send()
 * starts an upload, waits for the message to arrive and the pending list to empty, then checks the
 * stages it recorded. NATIVE graphics mode makes BitmapFactory decode real pixels.
 */
package app.mivinix.media

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.test.core.app.ApplicationProvider
import app.mivinix.data.ChannelResult
import app.mivinix.data.Conv
import app.mivinix.data.Device
import app.mivinix.data.LocalDb
import app.mivinix.data.Session
import app.mivinix.net.AuthApi
import app.mivinix.proto.ChannelJoin
import app.mivinix.proto.Message
import app.mivinix.proto.MessageKind
import app.mivinix.stubs.StubServer
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The upload jobs against the stub server, through MediaUploads as AppContainer builds it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaJobsTest {
    /** Serves files of the cache dir as content:// Uris, typed by their extension, as a gallery would. */
    class Files : ContentProvider() {
        override fun onCreate() = true
        /**
         * The MIME type comes from the file extension; any other extension gives null.
         */
        override fun getType(uri: Uri) = mapOf("png" to "image/png", "gif" to "image/gif", "mp4" to "video/mp4")[uri.path!!.substringAfterLast('.')]
        /**
         * Files are found by their last path segment and opened read-only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServer().apply { start(0) }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val dao = LocalDb.create(app).messages()
    private val anna = Device(app, server.url, scope, dao)
    private val bert = Device(app, server.url, scope, dao)
    private lateinit var session: Session
    /**
     * The session lambda reads the lateinit field lazily, so it is only valid after setUp has
     * signed in.
     */
    private val uploads = MediaUploads(app, anna.history, scope) { session }
    private lateinit var channel: Conv
    private val arrived = LinkedBlockingQueue<Message>()
    /** Every state of the pending list, in order. */
    private val seen = LinkedBlockingQueue<List<PendingUpload>>()

    private fun file(name: String, write: (File) -> Unit): Uri {
        write(File(app.cacheDir, name))
        return Uri.parse("content://test.files/$name")
    }

    private fun image(name: String, format: String, w: Int, h: Int) = file(name) {
        // The left half of the image is orange and the right half stays black.
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).apply {
            createGraphics().apply { color = java.awt.Color.ORANGE; fillRect(0, 0, w / 2, h) }
        }, format, it)
    }

    /** Waits, running the main looper (the Transformer's thread), until [get] gives a value. */
    private fun <T> waitFor(get: () -> T?): T {
        // Makes up to 1000 tries. Each try advances the main looper by 20 ms of clock time, then
        // sleeps 10 ms of real time.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            get()?.let { return it }
            Thread.sleep(10)
        }
        // fail throws; the throw that follows only satisfies the return type T.
        fail("timed out"); throw IllegalStateException()
    }

    @Before
    fun setUp(): Unit = runBlocking {
        Robolectric.setupContentProvider(Files::class.java, "test.files")
        session = anna.signIn("anna")
        bert.signIn("bert")
        channel = Conv(channelId = (anna.channels.create("Media", "", false, "", false) as ChannelResult.Ok).channelId)
        bert.channels.join(ChannelJoin(channel_id = channel.channelId))
        // The Unconfined dispatcher starts collecting inside launch before it returns, so no
        // message or state emitted after setUp is missed.
        scope.launch(Dispatchers.Unconfined) { bert.connection.events.mapNotNull { it.message }.collect { arrived.put(it) } }
        scope.launch(Dispatchers.Unconfined) { uploads.pending.collect { seen.put(it) } }
    }

    @After
    fun tearDown() {
        listOf(anna, bert).forEach { it.connection.stop() }
        scope.cancel()
        server.close()
    }

    /** Sends [uri] and returns the message the other account gets, after checking the stages passed. */
    private fun send(uri: Uri, vararg stages: UploadStage): Message {
        // The caption " caption " must arrive trimmed to "caption".
        uploads.send(channel, uri, " caption ")
        val m = waitFor { arrived.poll() }
        waitFor { uploads.pending.value.takeIf { it.isEmpty() } }
        // The distinct stages, in order, must match the expected list exactly, and the upload
        // progress must reach 1f.
        val states = seen.toList().flatten()
        assertEquals(stages.toList(), states.map { it.stage }.distinct())
        assertEquals(1f, states.filter { it.stage == UploadStage.UPLOADING }.maxOf { it.progress })
        // Clears the recorded states so the next send() checks only its own.
        seen.clear()
        assertEquals("caption", m.text)
        return m
    }

    @Test
    fun photoGifAndVideoUploadAndArrive() {
        // A 3000x1000 PNG is sent as a JPEG whose long side is 2048. The height is 1000 × 2048 /
        // 3000 = 682.7, rounded to 683.
        val photo = send(image("photo.png", "png", 3000, 1000), UploadStage.PREPARING, UploadStage.UPLOADING)
        assertEquals(MessageKind.MESSAGE_KIND_IMAGE, photo.kind)
        assertEquals("image/jpeg" to (2048 to 683), photo.media!!.let { it.mime to (it.width to it.height) })
        assertTrue(photo.media!!.has_thumbnail)

        // A small GIF keeps its type and its 40x30 size.
        val gif = send(image("anim.gif", "gif", 40, 30), UploadStage.PREPARING, UploadStage.UPLOADING)
        assertEquals(MessageKind.MESSAGE_KIND_GIF, gif.kind)
        assertEquals("image/gif" to (40 to 30), gif.media!!.let { it.mime to (it.width to it.height) })

        val bytes = ByteArray(300_000) { (it % 251).toByte() }
        // The bytes are not a real video, yet the message still reports exactly the written size.
        val video = send(file("clip.mp4") { it.writeBytes(bytes) },
            UploadStage.PREPARING, UploadStage.COMPRESSING, UploadStage.UPLOADING)
        assertEquals(MessageKind.MESSAGE_KIND_VIDEO, video.kind)
        assertEquals(bytes.size.toLong(), video.media!!.size_bytes)
    }

    @Test
    fun gifOverTheLimitFailsAndCanBeDismissed() {
        // One byte over 15 MiB fails as TOO_LARGE for a GIF. The failed entry stays in the list
        // until dismiss removes it.
        uploads.send(channel, file("big.gif") { it.writeBytes(ByteArray(15 * 1024 * 1024 + 1)) }, "")
        val failed = waitFor { uploads.pending.value.singleOrNull()?.takeIf { it.stage == UploadStage.FAILED } }
        assertEquals(UploadError.TOO_LARGE to MediaKind.GIF, failed.error to failed.kind)
        uploads.dismiss(failed.id)
        assertTrue(uploads.pending.value.isEmpty())
    }

    @Test
    fun avatarIsReencodedAsSquareJpeg(): Unit = runBlocking {
        val jpeg = uploads.avatarJpeg(image("me.png", "png", 1200, 800))
        val decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        assertEquals(512 to 512, decoded.width to decoded.height)
        // Centre crop of 1200x800, orange on the left half: x 200..1000 kept, orange up to 600.
        assertTrue(android.graphics.Color.red(decoded.getPixel(128, 256)) > 200)
        assertTrue(android.graphics.Color.red(decoded.getPixel(384, 256)) < 50)
        // The stub server accepts the JPEG at the avatar path and returns a positive value.
        assertTrue(AuthApi().setAvatar(session, "/api/v1/me/avatar", jpeg).getOrThrow() > 0)
    }
}
