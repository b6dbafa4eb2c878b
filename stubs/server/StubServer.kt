// Stand-in for the Mivinix server (not the real one), written from the app's own calls: the HTTP
// API (accounts, avatars, intros, media, voice messages, the app update) and the WebSocket at
// /api/v1/ws on one port of 127.0.0.1, all state in memory. okhttp's MockWebServer does the
// HTTP and WebSocket plumbing; the app's proto/ classes carry the frames.
//
//   StubServerKt <port> [--approval] [--closed] [--update <apk> <versionCode> <versionName>]
//
// --approval: new accounts wait until "approve <username>" is typed on standard input.
// --closed: registration is closed.
package app.mivinix.stubs

import app.mivinix.proto.ContactState
import app.mivinix.proto.MessageKind
import app.mivinix.proto.Role
import app.mivinix.proto.ServerFrame
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.nio.ByteBuffer
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.concurrent.thread
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

fun main(args: Array<String>) {
    val update = args.indexOf("--update").takeIf { it >= 0 }?.let {
        Update(File(args[it + 1]).readBytes(), args[it + 2].toInt(), args[it + 3])
    }
    val server = StubServer("--approval" in args, "--closed" in args, update)
    server.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("Mivinix stub server at ${server.url}")
    generateSequence(::readLine).forEach { line ->
        val name = line.trim().removePrefix("approve").trim()
        println(if (server.approve(name)) "approved $name" else "no account $name awaits approval")
    }
    Thread.currentThread().join()
}

class StubServer(approval: Boolean = false, closed: Boolean = false, update: Update? = null) : Closeable {
    private val hub = Hub(approval, closed, update)
    private val server = MockWebServer().apply { dispatcher = Routes(hub) }

    val url get() = "http://127.0.0.1:${server.port}"

    fun start(port: Int) {
        server.start(InetAddress.getByName("127.0.0.1"), port)
        // MockWebServer records every request; drop them so memory does not grow.
        thread(isDaemon = true) { while (true) server.takeRequest() }
    }

    fun approve(username: String) = synchronized(hub) { hub.approve(username) }

    /** A new release: offered from now on and pushed to everyone online. */
    fun publish(update: Update) = synchronized(hub) {
        hub.update = update
        hub.clients.keys.forEach { hub.push(it, ServerFrame(app_update = update.proto)) }
    }

    override fun close() {
        hub.voice.stop()
        server.shutdown()
    }
}

private class Routes(private val hub: Hub) : Dispatcher() {
    private val gson = Gson()

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(hub) {
        val path = request.requestUrl!!.encodedPath.removePrefix("/api/v1/").split('/')
        // Ids in the path become "*": "channels/42/intro" is routed as "channels/*/intro".
        val route = request.method + " " + path.joinToString("/") { if (it.isNotEmpty() && it.all(Char::isDigit)) "*" else it }
        val id = path.firstOrNull { it.isNotEmpty() && it.all(Char::isDigit) }?.toLong() ?: 0L
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
        val me = token?.let { hub.tokens[it] }?.let(hub.accounts::get)
        when (route) {
            "POST auth/register" -> register(request)
            "POST auth/login" -> login(request)
            "GET users/*/avatar" -> file("image/jpeg", hub.accounts[id]?.avatar)
            "GET channels/*/avatar" -> file("image/jpeg", hub.rooms[id]?.avatar)
            else -> if (me == null) error(401, "unauthorized") else when (route) {
                "GET ws" -> MockResponse().withWebSocketUpgrade(Client(hub, me, token!!))
                "POST auth/logout" -> {
                    hub.tokens.remove(token)
                    hub.clients[me.id]?.takeIf { it.token == token }?.close()
                    MockResponse().setResponseCode(204)
                }
                "POST me/setup-done" -> { me.setupDone = true; MockResponse().setResponseCode(204) }
                "POST me/profile" -> profile(me, request)
                "POST me/password" -> password(me, request)
                "POST me/avatar", "DELETE me/avatar" -> jpeg(request) ?: run {
                    me.avatar = request.body.takeIf { request.method == "POST" }?.readByteArray()
                    me.avatarVersion = if (me.avatar == null) 0 else hub.nextId()
                    hub.profileChanged(me)
                    json(200, "avatar_version" to me.avatarVersion)
                }
                "POST channels/*/avatar", "DELETE channels/*/avatar" -> admin(me, id) { r ->
                    jpeg(request) ?: run {
                        r.avatar = request.body.takeIf { request.method == "POST" }?.readByteArray()
                        r.info = r.info.copy(avatar_version = if (r.avatar == null) 0 else hub.nextId())
                        hub.updated(r)
                        json(200, "avatar_version" to r.info.avatar_version)
                    }
                }
                "POST channels/*/intro", "DELETE channels/*/intro" -> admin(me, id) { r -> intro(r, request) }
                "GET channels/*/intro" -> hub.rooms[id]?.intro?.takeIf { it.isNotEmpty() }
                    ?.let { file("audio/ogg", OggWriter.write(it, 16000)) } ?: error(404, "not_found")
                "GET voice/*" -> hub.recordings[id]?.takeIf { hub.messageConv[id]?.let { k -> hub.canRead(me, k) } == true }
                    ?.let { file("audio/ogg", OggWriter.write(it.frames, it.sampleRate)) } ?: error(404, "not_found")
                "POST media" -> upload(me, request)
                "GET media/*" -> hub.media[id.toString()].let { file(it?.mime ?: "", it?.bytes) }
                "GET media/*/thumbnail" -> file("image/jpeg", hub.media[id.toString()]?.thumbnail)
                "GET app/releases/*/apk" -> file("application/vnd.android.package-archive", hub.update?.apk?.takeIf { id == 1L })
                else -> error(404, "not_found")
            }
        }
    }

    private fun json(code: Int, vararg fields: Pair<String, Any?>) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(mapOf(*fields)))

    private fun error(code: Int, error: String) = json(code, "error" to error)

    private fun file(type: String, bytes: ByteArray?) = bytes?.let {
        MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(it))
    } ?: error(404, "not_found")

    private fun body(request: RecordedRequest): JsonObject =
        runCatching { JsonParser.parseString(request.body.readUtf8()).asJsonObject }.getOrNull() ?: JsonObject()

    private fun JsonObject.text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun signedIn(code: Int, a: Account): MockResponse {
        val token = UUID.randomUUID().toString()
        hub.tokens[token] = a.id
        return json(code, "token" to token, "user" to mapOf("id" to a.id, "username" to a.username, "display_name" to a.name))
    }

    private fun register(request: RecordedRequest): MockResponse {
        val b = body(request)
        val name = b.text("username")?.trim().orEmpty()
        val password = b.text("password").orEmpty()
        return when {
            hub.closed -> error(403, "registration_closed")
            hub.limited("register", 10, 60_000) -> error(429, "rate_limited")
            !USERNAME.matches(name.lowercase()) -> error(400, "invalid_username")
            password.length !in 8..256 -> error(400, "invalid_password")
            hub.accounts.values.any { it.username.equals(name, true) } -> error(409, "username_taken")
            else -> {
                val a = Account(hub.nextId(), name, password, name)
                a.approved = !hub.approval
                hub.accounts[a.id] = a
                a.contacts[hub.echo.id] = ContactState.CONTACT_STATE_ACCEPTED
                hub.echo.contacts[a.id] = ContactState.CONTACT_STATE_ACCEPTED
                if (a.approved) signedIn(201, a) else json(202, "status" to "pending")
            }
        }
    }

    private fun login(request: RecordedRequest): MockResponse {
        val b = body(request)
        val name = b.text("username")?.trim().orEmpty()
        val a = hub.accounts.values.find { it.username.equals(name, true) }
        return when {
            hub.limited("login:${name.lowercase()}", 10, 60_000) -> error(429, "rate_limited")
            a != null && a.lockedUntil > now() -> error(403, "account_locked")
            a == null || a.password != b.text("password") -> {
                // Five wrong passwords in a row lock the account for 15 minutes.
                if (a != null && ++a.failures >= 5) { a.failures = 0; a.lockedUntil = now() + 15 * 60_000 }
                error(401, "wrong_credentials")
            }
            !a.approved -> MockResponse().setResponseCode(202)
            else -> { a.failures = 0; signedIn(200, a) }
        }
    }

    private fun profile(me: Account, request: RecordedRequest): MockResponse {
        val b = body(request)
        val name = b.text("display_name")?.trim().orEmpty()
        val keys = listOf("about", "location", "website", "languages", "job_title")
        return when {
            hub.limited("profile:${me.id}", 20, 60_000) -> error(429, "rate_limited")
            name.isEmpty() || name.length > 64 -> error(400, "invalid_display_name")
            keys.any { (b.text(it)?.length ?: 0) > 500 } -> error(400, "invalid_profile")
            else -> {
                me.name = name
                // The fields come all together or not at all.
                if (b.has("about")) {
                    me.about = b.text("about").orEmpty(); me.location = b.text("location").orEmpty()
                    me.website = b.text("website").orEmpty(); me.languages = b.text("languages").orEmpty()
                    me.jobTitle = b.text("job_title").orEmpty()
                }
                hub.profileChanged(me)
                json(200, "user" to mapOf(
                    "id" to me.id, "username" to me.username, "display_name" to me.name, "about" to me.about,
                    "location" to me.location, "website" to me.website, "languages" to me.languages,
                    "job_title" to me.jobTitle, "avatar_version" to me.avatarVersion,
                ))
            }
        }
    }

    private fun password(me: Account, request: RecordedRequest): MockResponse {
        val b = body(request)
        val new = b.text("new_password").orEmpty()
        return when {
            hub.limited("password:${me.id}", 10, 60_000) -> error(429, "rate_limited")
            b.text("old_password") != me.password -> error(403, "wrong_credentials")
            new.length !in 8..256 -> error(400, "invalid_password")
            else -> { me.password = new; MockResponse().setResponseCode(204) }
        }
    }

    /** An error for a POST body that is not a JPEG of at most 5 MiB, else null. */
    private fun jpeg(request: RecordedRequest): MockResponse? {
        if (request.method != "POST") return null
        val head = request.body.peek().readByteArray(minOf(3L, request.body.size))
        return when {
            !head.contentEquals(byteArrayOf(-1, -40, -1)) -> error(400, "invalid_image")
            request.body.size > 5L shl 20 -> error(413, "too_large")
            else -> null
        }
    }

    /** [change] for a channel's owner or admins only. */
    private fun admin(me: Account, channelId: Long, change: (Room) -> MockResponse): MockResponse {
        val r = hub.rooms[channelId] ?: return error(404, "not_found")
        return if ((r.members[me.id]?.role ?: Role.ROLE_UNSPECIFIED) >= Role.ROLE_ADMIN) change(r) else error(403, "forbidden")
    }

    /** The body is [u16 big-endian length][Opus frame] repeated; empty (or DELETE) removes the intro. */
    private fun intro(r: Room, request: RecordedRequest): MockResponse {
        val body = ByteBuffer.wrap(request.body.readByteArray())
        val frames = ArrayList<ByteArray>()
        while (body.remaining() >= 2) {
            val length = body.short.toInt() and 0xFFFF
            if (length > body.remaining()) return error(400, "invalid_intro")
            frames += ByteArray(length).also { body.get(it) }
        }
        if (body.hasRemaining()) return error(400, "invalid_intro")
        if (frames.size > 1500) return error(413, "too_long")
        r.intro = frames
        r.info = r.info.copy(
            intro_version = if (frames.isEmpty()) 0 else hub.nextId(), intro_duration_ms = frames.size * 20,
        )
        hub.updated(r)
        return json(200, "intro_version" to r.info.intro_version)
    }

    /** multipart/form-data: meta {"kind": image|gif|video}, file, optional thumbnail. */
    private fun upload(me: Account, request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return error(400, "invalid_request")
        val parts = HashMap<String, Pair<String, ByteArray>>()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = NAME.find(part.headers["Content-Disposition"].orEmpty())?.groupValues?.get(1) ?: continue
                parts[name] = part.headers["Content-Type"].orEmpty() to part.body.readByteArray()
            }
        }
        val kind = parts["meta"]?.second?.let { runCatching { JsonParser.parseString(it.decodeToString()).asJsonObject }.getOrNull() }?.text("kind")
        val (mime, data) = parts["file"] ?: return error(400, "invalid_request")
        val (messageKind, limit, types) = when (kind) {
            "image" -> Triple(MessageKind.MESSAGE_KIND_IMAGE, LIMITS.max_image_bytes, setOf("image/jpeg", "image/png", "image/webp"))
            "gif" -> Triple(MessageKind.MESSAGE_KIND_GIF, LIMITS.max_gif_bytes, setOf("image/gif"))
            "video" -> Triple(MessageKind.MESSAGE_KIND_VIDEO, LIMITS.max_video_bytes, setOf("video/mp4"))
            else -> return error(415, "invalid_type")
        }
        val (width, height, duration) = if (messageKind == MessageKind.MESSAGE_KIND_VIDEO) mp4(data) else image(data)
        return when {
            mime !in types -> error(415, "invalid_type")
            data.size > limit -> error(413, "too_large")
            duration > LIMITS.max_video_seconds * 1000 -> error(413, "too_long")
            me.mediaBytes + data.size > QUOTA -> error(403, "quota_exceeded")
            else -> {
                val m = Media(hub.nextId().toString(), me.id, messageKind, mime, data, parts["thumbnail"]?.second, width, height, duration)
                hub.media[m.id] = m
                me.mediaBytes += data.size
                json(200, "media_id" to m.id)
            }
        }
    }

    /** Width and height of an image (0 when unreadable). */
    private fun image(data: ByteArray): Triple<Int, Int, Int> = runCatching {
        ImageIO.createImageInputStream(ByteArrayInputStream(data)).use { input ->
            val reader = ImageIO.getImageReaders(input).next()
            reader.input = input
            Triple(reader.getWidth(0), reader.getHeight(0), 0)
        }
    }.getOrDefault(Triple(0, 0, 0))

    /** Width, height (first track with a size) and duration in ms from the boxes of an MP4. */
    private fun mp4(data: ByteArray): Triple<Int, Int, Int> {
        val b = ByteBuffer.wrap(data)
        fun find(box: String, from: Int = 0) = String(data, Charsets.ISO_8859_1).indexOf(box, from)
        var duration = 0
        find("mvhd").takeIf { it >= 4 && it + 32 <= data.size }?.let { i ->
            val v1 = data[i + 4].toInt() == 1
            val scale = b.getInt(if (v1) i + 24 else i + 16).toLong()
            val units = if (v1) b.getLong(i + 28) else b.getInt(i + 20).toLong() and 0xFFFFFFFFL
            if (scale > 0) duration = (units * 1000 / scale).toInt()
        }
        var at = find("tkhd")
        while (at >= 4) {
            val end = at - 4 + b.getInt(at - 4)
            if (end in (at + 8)..data.size) {
                val w = b.getInt(end - 8) ushr 16
                val h = b.getInt(end - 4) ushr 16
                if (w > 0 && h > 0) return Triple(w, h, duration)
            }
            at = find("tkhd", at + 4)
        }
        return Triple(0, 0, duration)
    }

    private companion object {
        val USERNAME = Regex("[a-z0-9_.]{3,32}")
        val NAME = Regex("\\bname=\"([^\"]*)\"")
        const val QUOTA = 1L shl 30
    }
}
