/*
 * Sends authentication and profile requests to a user-chosen server over one shared OkHttp client,
 * running each blocking call on Dispatchers.IO. Login and register go through post, which adds a
 * device name and maps the reply to AuthResult. The token-bearing calls build a request with a
 * Bearer header and hand it to send. send reads the body as JSON and turns the caller's parse
 * lambda into a Result: a non-null value means success, otherwise the error comes from the body's
 * "error" field or "http_<code>", and transport failures become "network". normalizeServer yields
 * the base URL that these methods prefix to every path.
 */
package app.mivinix.net

import android.os.Build
import app.mivinix.data.Session
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Минимальный клиент аутентификации. */
class AuthApi {

    /**
     * One client serves every call here. A connect taking over 15 s or a read stalling over 20 s
     * raises an IOException, which the callers report as "network".
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * No token is needed yet. The reply is mapped only by post, so a 202 gives Pending rather than
     * a session.
     */
    suspend fun login(server: String, username: String, password: String): AuthResult =
        post(server, "/api/v1/auth/login") {
            put("username", username)
            put("password", password)
        }

    suspend fun register(server: String, username: String, password: String): AuthResult =
        post(server, "/api/v1/auth/register") {
            put("username", username)
            put("password", password)
        }
    /** Отметить прохождение онбординга (POST /me/setup-done). Вернёт null при успехе
     *  либо код ошибки для пользователя. */
    suspend fun setupDone(session: Session): String? = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("${session.serverUrl}/api/v1/me/setup-done")
            .header("Authorization", "Bearer ${session.token}")
            .post(ByteArray(0).toRequestBody()) // пустое тело, content-type не нужен
            .build()
        // parse must return non-null to signal success, so Unit marks a 204. Any other code fails,
        // and that failure's message is returned as the user-facing error code.
        send(request) { code, _ ->
            if (code == 204) Unit else null
        }.exceptionOrNull()?.let { it.message ?: "network" }
    }

    /**
     * Обновляет отображаемое имя и (опционально) поля профиля одним
     * POST /me/profile — {display_name, about, location, website, languages,
     * job_title}. Возвращает новое имя.
     */
    suspend fun updateProfile(
        session: Session,
        displayName: String,
        fields: ProfileFields? = null,
    ): Result<String> =
        withContext(Dispatchers.IO) {
            val body = JSONObject().put("display_name", displayName)
            // Profile keys are sent only when fields is given; otherwise the body holds
            // display_name alone.
            fields?.let {
                body.put("about", it.about)
                    .put("location", it.location)
                    .put("website", it.website)
                    .put("languages", it.languages)
                    .put("job_title", it.jobTitle)
            }
            // Success needs a 200 whose body has user.display_name, and that name is returned so
            // the caller can show what the server stored.
            authorized(session, "/api/v1/me/profile", body) { code, json ->
                if (code == 200) json.getJSONObject("user").getString("display_name") else null
            }
        }

    /**
     * Загрузить JPEG-картинку по [path] (POST). [jpeg] == null → удалить.
     * Возвращает новую avatar_version.
     */
    suspend fun setAvatar(
        session: Session,
        path: String,
        jpeg: ByteArray?,
    ): Result<Long> = withContext(Dispatchers.IO) {
        // Сырые байты JPEG в теле запроса.
        val builder = Request.Builder()
            .url(session.serverUrl + path)
            .header("Authorization", "Bearer ${session.token}")
        // The same path serves both actions: raw bytes with image/jpeg upload the avatar, and null
        // switches the request to DELETE.
        if (jpeg != null) builder.post(jpeg.toRequestBody(JPEG)) else builder.delete()
        send(builder.build()) { code, json ->
            if (code == 200) json.getLong("avatar_version") else null
        }
    }
    /**
     * Загрузить интро канала одним телом (POST): кадры подряд, перед каждым —
     * его длина (2 байта BE). [frames] == null → убрать интро.
     * Возвращает новую intro_version.
     */
    suspend fun setIntro(
        session: Session,
        channelId: Long,
        frames: List<ByteArray>?,
    ): Result<Long> = withContext(Dispatchers.IO) {
        val builder = Request.Builder()
            .url("${session.serverUrl}/api/v1/channels/$channelId/intro")
            .header("Authorization", "Bearer ${session.token}")
        if (frames != null) {
            val buf = ByteArrayOutputStream()
            for (frame in frames) {
                // The length is split into high and low bytes. For example, a 300-byte frame is
                // prefixed with 0x01 then 0x2C. An empty list still posts an empty body instead of
                // deleting.
                buf.write(frame.size shr 8)   // длина кадра — 2 байта BE
                buf.write(frame.size and 0xFF)
                buf.write(frame)
            }
            builder.post(buf.toByteArray().toRequestBody(OCTETS))
        } else {
            builder.delete()
        }
        send(builder.build()) { code, json ->
            if (code == 200) json.getLong("intro_version") else null
        }
    }

    /**
     * Сменить пароль (POST /me/password). Возвращает null при успехе либо код
     * ошибки для пользователя ("network" при обрыве связи).
     */
    suspend fun changePassword(
        session: Session,
        old: String,
        new: String,
    ): String? = withContext(Dispatchers.IO) {
        val body = JSONObject()
            .put("old_password", old)
            .put("new_password", new)
        // An empty string stands in as the non-null success marker, because a null from parse
        // means failure.
        authorized(session, "/api/v1/me/password", body) { code, _ ->
            if (code == 204) "" else null
        }.exceptionOrNull()?.let { it.message ?: "network" }
    }

    /** Авторизованный POST с JSON-телом поверх [send]. */
    private fun <T> authorized(
        session: Session,
        path: String,
        body: JSONObject,
        parse: (code: Int, json: JSONObject) -> T?,
    ): Result<T> {
        val request = Request.Builder()
            .url("${session.serverUrl}$path")
            .header("Authorization", "Bearer ${session.token}")
            .post(body.toString().toRequestBody(JSON))
            .build()
        // The parse lambda passes straight through, so status handling stays with each caller.
        return send(request, parse)
    }

    /**
     * Общая отправка + разбор JSON. [parse] возвращает значение при «своём» коде,
     * иначе ошибка берётся из поля "error" тела (либо "http_<код>").
     */
    private fun <T> send(
        request: Request,
        parse: (code: Int, json: JSONObject) -> T?,
    ): Result<T> = try {
        // use closes the response on every path. An empty or non-JSON body becomes an empty
        // JSONObject, so parse still runs. For example, a 500 with an HTML body yields "http_500".
        http.newCall(request).execute().use { response ->
            val json = runCatching { JSONObject(response.body?.string().orEmpty()) }
                .getOrDefault(JSONObject())
            // A null from parse, whether from an unexpected code or rejected content, selects the
            // failure branch. A non-empty "error" field takes precedence over the status code.
            parse(response.code, json)?.let { Result.success(it) }
                ?: Result.failure(Exception(json.optString("error").ifEmpty { "http_${response.code}" }))
        }
    } catch (_: IOException) {
        // Only IOException is mapped here; this covers timeouts and refused connections.
        Result.failure(Exception("network"))
    }

    /**
     * Выйти: гасит серверную сессию (POST /auth/logout).
     * Ошибки намеренно игнорируем.
     */
    suspend fun logout(session: Session) = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("${session.serverUrl}/api/v1/auth/logout")
            .header("Authorization", "Bearer ${session.token}")
            .post(ByteArray(0).toRequestBody())
            .build()
        try {
            // The response is closed at once to release the connection; its status is never
            // checked.
            http.newCall(request).execute().close()
        } catch (_: Throwable) {
            // ошибку игнорируем
        }
    }

    private suspend fun post(
        server: String,
        path: String,
        fill: JSONObject.() -> Unit
    ): AuthResult = withContext(Dispatchers.IO) {
        // device_name is put after fill runs, so it overwrites any same key set there. Its value
        // is the manufacturer and model joined by a space.
        val body = JSONObject().apply(fill)
            .put("device_name", Build.MANUFACTURER + " " + Build.MODEL)
        try {
            // The request is built inside the try, so a malformed server URL reaches the
            // IllegalArgumentException branch below.
            val request = Request.Builder()
                .url(server + path)
                .post(body.toString().toRequestBody(JSON))
                .build()
            http.newCall(request).execute().use { response ->
                val json = runCatching { JSONObject(response.body?.string().orEmpty()) }
                    .getOrDefault(JSONObject())
                // Order matters here. A 202 returns Pending even if a token is present. Success
                // needs a 2xx status plus a "token" key, so a 200 without one falls through to
                // Failure.
                when {
                    response.code == 202 -> AuthResult.Pending
                    response.isSuccessful && json.has("token") -> {
                        val user = json.getJSONObject("user")
                        AuthResult.Success(
                            Session(
                                server,
                                json.getString("token"),
                                user.getLong("id"),
                                user.getString("username"),
                                user.getString("display_name")
                            )
                        )
                    }
                    // Код ошибки из поля "error", иначе "http_<код>".
                    else -> AuthResult.Failure(
                        json.optString("error").ifEmpty { "http_${response.code}" }
                    )
                }
            }
        } catch (_: IOException) {
            AuthResult.Failure("network")
        } catch (_: IllegalArgumentException) {
            AuthResult.Failure("invalid_server")
        }
    }

    companion object {
        /**
         * Media type for every JSON body, shared by post and authorized.
         */
        private val JSON = "application/json".toMediaType()

        /** Типы тел: аватар — JPEG, интро — поток кадров. */
        private val JPEG = "image/jpeg".toMediaType()
        private val OCTETS = "application/octet-stream".toMediaType()

        /** Принимает адрес сервера от пользователя и приводит к базовому URL. */
        fun normalizeServer(input: String): String {
            // All trailing slashes are removed, so "host//" becomes "host" and a path like
            // "/api/v1/..." can be appended directly.
            var url = input.trim().trimEnd('/')
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://$url"
            }
            return url
        }
    }
}
