package app.mivinix

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import app.mivinix.audio.VoiceManager
import app.mivinix.data.AppSettings
import app.mivinix.data.ChannelRepository
import app.mivinix.data.ContactRepository
import app.mivinix.data.Conv
import app.mivinix.data.HistoryRepository
import app.mivinix.data.LocalDb
import app.mivinix.data.SavedAccount
import app.mivinix.data.Session
import app.mivinix.data.SessionStore
import app.mivinix.media.MediaUploads
import app.mivinix.net.AuthApi
import app.mivinix.net.Connection
import app.mivinix.net.ProfileFields
import app.mivinix.net.SignOutReason
import app.mivinix.service.ConnectionService
import app.mivinix.service.MessageNotifier
import app.mivinix.update.AppUpdates
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Composition root (без DI-фреймворка). Держит репозитории, соединение и голос на время
 * жизни процесса.
 */
class AppContainer(private val app: Application) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the other process-wide jobs.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val settings = AppSettings(app)
    val store = SessionStore(app)
    val authApi = AuthApi()

    /**
     * Connection calls this outside a coroutine, and signOutLocally suspends, so it is launched in
     * appScope.
     */
    val connection = Connection(app, appScope) { reason ->
        // Сервер отверг сессию — выходим из аккаунта с указанием причины.
        appScope.launch { signOutLocally(reason) }
    }
    /**
     * Channels and contacts need the connection, so their callbacks are attached to it only after
     * they are built.
     */
    val channels = ChannelRepository(app, connection, appScope).also { connection.activeChannels = { it.channels.value.map { c -> c.id }.filter(it::isActive) } }
    val contacts = ContactRepository(app, connection, appScope).also { connection.presence = { it.myPresence.value } }
    val voice = VoiceManager(app, connection, settings, appScope) { session() }
    private val localDb = LocalDb.create(app)
    val history = HistoryRepository(app, connection, channels, contacts, voice, localDb.messages(), settings, appScope)
    val uploads = MediaUploads(app, history, appScope) { session() }
    val notifier = MessageNotifier(app, connection, channels, contacts, voice, settings, appScope)
    val updates = AppUpdates(app, connection, appScope) { session() }

    /** Беседа, которую UI должен открыть. */
    val openRequest = MutableStateFlow<Conv?>(null)

    /** Анимированные изображения: ImageDecoder на API 28+, иначе GifDecoder. */
    val imageLoader: ImageLoader = ImageLoader.Builder(app)
        .components {
            add(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ImageDecoderDecoder.Factory() else GifDecoder.Factory())
        }
        .build()

    private val setupPrefs = app.getSharedPreferences("setup", Context.MODE_PRIVATE)

    /** true → показать ознакомительный тур. Прячется после [finishSetup]. */
    private val _needsSetup = MutableStateFlow(false)
    val needsSetup: StateFlow<Boolean> = _needsSetup.asStateFlow()

    /** Версия моего аватара; начальное значение берётся из последнего welcome. */
    internal val _myAvatarVersion = MutableStateFlow(connection.lastWelcome?.me?.avatar_version ?: 0L)
    val myAvatarVersion: StateFlow<Long> = _myAvatarVersion.asStateFlow()

    // Сессия восстанавливается из хранилища в фоне; до этого состояние — Loading.
    private val _auth = MutableStateFlow<AuthState>(AuthState.Loading)
    val auth: StateFlow<AuthState> = _auth.asStateFlow()
    /** Список сохранённых аккаунтов. */
    val accounts = store.accounts

    /**
     * Properties are initialised in declaration order before this block, so connection, contacts
     * and settings already exist here.
     */
    init {
        appScope.launch {
            // Until this finishes, auth stays Loading and awaitAuth suspends. An empty store gives
            // SignedOut with no reason.
            _auth.value = store.load()?.let { AuthState.SignedIn(it) } ?: AuthState.SignedOut(null)
        }
        watchDoNotDisturb()

        // Если welcome уже получен — сразу учитываем его флаг тура.
        connection.lastWelcome?.let { onWelcomeSetup(it.needs_setup, it.me?.id ?: 0L) }

        // При смене состояния соединения подтягиваем данные из последнего welcome.
        appScope.launch {
            // Every state change rereads lastWelcome. After resetLocal zeroes the avatar version
            // and hides the tour, the next welcome restores both.
            connection.state.collect {
                connection.lastWelcome?.let { welcome ->
                    onWelcomeSetup(welcome.needs_setup, welcome.me?.id ?: 0L)
                    welcome.me?.let { me -> _myAvatarVersion.value = me.avatar_version }
                }
            }
        }
    }

    /** Текущая сессия (или null). */
    fun session(): Session? = (auth.value as? AuthState.SignedIn)?.session

    /** Тур нужен, если сервер так говорит И этот пользователь локально тур ещё не закрывал. */
    internal fun onWelcomeSetup(needs: Boolean, userId: Long) {
        // The done flag is stored per user id, so another account on this device still sees the
        // tour. A welcome without me falls back to id 0.
        _needsSetup.value = needs && !setupPrefs.getBoolean("done_$userId", false)
    }

    /** Тур пройден: сообщаем серверу, сохраняем флаг под пользователем и прячем тур.
     *  Возвращает код ошибки или null. */
    suspend fun finishSetup(): String? {
        val s = session() ?: return "network"
        authApi.setupDone(s)?.let { return it }
        // The flag is written only after the server accepts setupDone. On an error code the tour
        // stays visible and can be finished again.
        setupPrefs.edit().putBoolean("done_${s.userId}", true).apply()
        _needsSetup.value = false
        return null
    }

    /**
     * Ставит аватар из [uri] (перекодируется локально) либо, при [uri] == null, убирает его.
     * При [channelId] != 0 — аватар канала. Возвращает код ошибки или null. Для своего аватара
     * версия обновляется по ответу сервера.
     */
    suspend fun setAvatar(uri: Uri?, channelId: Long = 0L): String? {
        val s = session() ?: return "network"
        // A null uri sends a null body, which removes the avatar. Any failure while re-encoding is
        // reported as invalid_image.
        val jpeg = try {
            if (uri == null) null else uploads.avatarJpeg(uri)
        } catch (ex: Exception) {
            return "invalid_image"
        }
        // channelId 0 means my own avatar. For example, 42 gives /api/v1/channels/42/avatar.
        val path = if (channelId == 0L) "/api/v1/me/avatar" else "/api/v1/channels/$channelId/avatar"
        return authApi.setAvatar(s, path, jpeg).fold({
            // Only my own avatar updates the shared version and the saved account. Channel avatars
            // return just the outcome.
            if (channelId == 0L) {
                _myAvatarVersion.value = it
                // обновить версию в сохранённом аккаунте
                store.updateAccount(s.serverUrl, s.userId, s.displayName, it)
            }
            null
        }, { it.message ?: "network" })
    }

    /** Загружает intro канала [channelId] из кадров [frames]. Возвращает код ошибки или null. */
    suspend fun setIntro(channelId: Long, frames: List<ByteArray>): String? {
        val s = session() ?: return "network"
        return authApi.setIntro(s, channelId, frames).fold({ null }, { it.message ?: "network" })
    }

    /**
     * Аппаратная кнопка разговора. [down] — нажатие/отпускание; при [toggle] нажатие переключает
     * разговор, иначе нажатие начинает, а отпускание завершает. false — нет цели, сессии или
     * разрешения на микрофон, событие не обработано.
     */
    fun hardwareTalk(down: Boolean, toggle: Boolean): Boolean {
        val ch = voice.pttTarget.value ?: return false
        if (session() == null) return false
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) return false
        // In toggle mode a release is ignored, yet it is still reported as handled.
        if (toggle) { if (down) voice.toggle(ch) } else { if (down) voice.press(ch) else voice.release() }
        return true
    }

    /**
     * Режим «не беспокоить» системы при включённом autoBusy отмечает пользователя занятым.
     * Проверяется при смене фильтра прерываний и при смене настройки.
     */
    private fun watchDoNotDisturb() {
        val nm = app.getSystemService(NotificationManager::class.java)!!
        fun check() {
            contacts.onDoNotDisturb(
                settings.current.autoBusy &&
                    nm.currentInterruptionFilter > NotificationManager.INTERRUPTION_FILTER_ALL
            )
        }
        ContextCompat.registerReceiver(
            app,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) = check()
            },
            IntentFilter(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        // The first emitted value also runs check, so the initial state is applied without waiting
        // for a broadcast.
        appScope.launch {
            settings.settings.map { it.autoBusy }.distinctUntilChanged()
                .collect { check() }
        }
    }

    /** Ждёт первое состояние сессии, отличное от [AuthState.Loading]. */
    suspend fun awaitAuth(): AuthState =
        auth.first { it !is AuthState.Loading }

    /**
     * Делает [session] активной: при смене сервера или пользователя сбрасывает локальные данные,
     * сохраняет сессию и переводит состояние в [AuthState.SignedIn].
     */
    suspend fun signedIn(session: Session) {
        val prev = session()
        // A reset happens only when the server or user changes. Signing in with no previous
        // session, or re-saving the same user (as updateProfile does), keeps local data.
        if (prev != null && (prev.serverUrl != session.serverUrl || prev.userId != session.userId)) {
            resetLocal()
        }
        store.save(session)
        _auth.value = AuthState.SignedIn(session)
    }

    /** Переключается на другой сохранённый аккаунт. true = теперь в нём (или он уже активен). */
    suspend fun switchAccount(account: SavedAccount): Boolean {
        if (account.isFor(session())) return true
        val s = store.session(account) ?: return false
        signedIn(s)
        return true
    }

    /** Забывает сохранённый аккаунт. Если это АКТИВНЫЙ — выходит из него. */
    suspend fun removeAccount(account: SavedAccount) {
        // The active account goes through full logout so local data is cleared too.
        if (account.isFor(session())) { logout(); return }
        // Фоновый аккаунт: выходим на сервере по его сессии, локально забываем.
        store.session(account)?.let { authApi.logout(it) }
        store.remove(account)
    }

    /** Обновляет профиль: [name] — отображаемое имя, [fields] — анкета (null = не трогать).
     *  Возвращает код ошибки или null. */
    suspend fun updateProfile(name: String, fields: ProfileFields? = null): String? {
        val s = session() ?: return "network"
        return authApi.updateProfile(s, name.trim(), fields).fold({
            // сохранить новое имя в сессию, чтобы UI его отразил
            signedIn(s.copy(displayName = it))
            null
        }, { it.message ?: "network" })
    }

    /** Выход из приложения: останавливает воспроизведение, соединение и фоновый сервис. */
    fun exitApp() {
        voice.stopPlayback()
        connection.stop()
        ConnectionService.stop(app)
    }

    suspend fun logout() {
        val s = session()
        connection.stop()
        // The result of the server logout is not checked. Local sign-out follows whatever it
        // returns.
        s?.let { authApi.logout(it) }
        signOutLocally(reason = null)
    }

    /** Снимает сессию локально. [reason] — не-null, когда сессию отверг сервер. */
    internal suspend fun signOutLocally(reason: SignOutReason?) {
        resetLocal()
        store.clear()
        _auth.value = AuthState.SignedOut(reason)
        ConnectionService.stop(app)
    }

    /** Полный сброс локальных данных (на выходе и при смене аккаунта). */
    private suspend fun resetLocal() {
        // The connection is stopped before forget, so no live session uses state being dropped.
        connection.stop()
        connection.forget()
        channels.clear()
        contacts.clear()
        notifier.clearAll()
        history.clear()
        voice.clearCache()
        _needsSetup.value = false
        _myAvatarVersion.value = 0
    }
}
