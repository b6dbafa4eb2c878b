/*
 * Keeps a foreground service running while a user is signed in. onStartCommand promotes the
 * service to the foreground. On the first start it launches four coroutines in the container's app
 * scope: one ties connection start and self-stop to the auth flow, two mirror connection state and
 * offered updates into notifications, and one turns a headset media session on or off from
 * settings. The jobs list is the shared state that stops repeated start commands from launching
 * duplicates, and onDestroy tears everything down. The companion's start and stop are the entry
 * points for other code.
 */
package app.mivinix.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.KeyEvent
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.mivinix.AuthState
import app.mivinix.MivinixApp
import app.mivinix.data.AppSettings
import app.mivinix.data.HardwarePtt
import app.mivinix.update.UpdateState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Vordergrunddienst, der die Verbindung haelt, solange ein Nutzer angemeldet ist.
 *
 * Der Dienst startet die Verbindung des App-Containers beim Anmelden, beendet sich beim
 * Abmelden, zeigt den Verbindungszustand als Benachrichtigung und meldet bei der Einstellung
 * [HardwarePtt.HEADSET] eine Mediensitzung an, damit die Kopfhoerertaste PTT ausloest.
 */
class ConnectionService : Service() {

    /**
     * Looked up on every access by casting application, so the application must be a MivinixApp.
     */
    private val container get() = (application as MivinixApp).container
    /**
     * A non-empty list means the collectors are already running, and onStartCommand checks it
     * before launching them.
     */
    private var jobs = emptyList<Job>()
    /**
     * Non-null only while the HEADSET setting is on. It is touched only on the main thread, by the
     * Main-dispatched collector and by onDestroy.
     */
    private var mediaSession: MediaSession? = null

    override fun attachBaseContext(base: Context) {
        // The wrapped context is installed before any other callback, so resources read by this
        // service go through AppSettings.wrap.
        super.attachBaseContext(AppSettings.wrap(base))
    }

    /**
     * This is a started service only, and binding yields no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The channels must exist before the foreground notification is posted.
        Notifier.ensureChannels(this)
        try {
            // Runs on every start command, and its first notification reflects the current
            // connection state value.
            ServiceCompat.startForeground(
                this,
                Notifier.ID_CONNECTION,
                Notifier.connection(this, container.connection.state.value),
                serviceType(),
            )
        } catch (e: Exception) {
            // Start im Vordergrund verweigert: Hinweis zeigen und den Dienst beenden.
            Log.w(TAG, "startForeground verweigert", e)
            Notifier.showReconnectHint(this)
            stopSelf()
            // START_NOT_STICKY keeps the system from recreating a service that could not enter the
            // foreground.
            return START_NOT_STICKY
        }

        // A repeated start command only refreshes the foreground state and launches nothing new.
        if (jobs.isEmpty()) {
            jobs = listOf(
                // Verbindung folgt dem Login.
                container.appScope.launch {
                    // On SignedOut, stopSelf leads to onDestroy, which cancels this job and stops
                    // the connection. Loading changes nothing.
                    container.auth.collect { auth ->
                        when (auth) {
                            is AuthState.SignedIn -> container.connection.start(auth.session)
                            is AuthState.SignedOut -> stopSelf()
                            AuthState.Loading -> Unit
                        }
                    }
                },
                // Die Benachrichtigung zeigt den Verbindungszustand.
                container.appScope.launch {
                    container.connection.state.collect { state ->
                        Notifier.updateConnection(this@ConnectionService, state)
                    }
                },
                // Eine angebotene neuere Version, bis ihre Installation beginnt.
                container.appScope.launch {
                    // If an update is offered and the state is Installing, this maps to null, and
                    // Notifier.updateAvailable receives null. distinctUntilChanged passes only
                    // changed values on.
                    combine(container.updates.available, container.updates.state) { update, state ->
                        update?.takeIf { state != UpdateState.Installing }
                    }.distinctUntilChanged().collect { Notifier.updateAvailable(this@ConnectionService, it) }
                },
                // miviNix als Mediensitzung fuer die Kopfhoerertaste — nur bei der
                // Einstellung HEADSET.
                container.appScope.launch(Dispatchers.Main) {
                    // Only changes of the on/off flag reach setHeadsetButton, and they do so on
                    // the main thread.
                    container.settings.settings
                        .map { it.hardwarePtt == HardwarePtt.HEADSET }
                        .distinctUntilChanged()
                        .collect { on -> setHeadsetButton(on) }
                },
            )
        }

        // START_STICKY lets the system restart the service after its process is killed.
        // onStartCommand then runs again with a null intent.
        return START_STICKY
    }

    override fun onDestroy() {
        // Jobs are cancelled first so no collector restarts the connection or recreates the
        // session during teardown.
        jobs.forEach { it.cancel() }
        jobs = emptyList()
        mediaSession?.release()
        mediaSession = null
        container.connection.stop()
        super.onDestroy()
    }

    /**
     * Meldet die Mediensitzung fuer die Kopfhoerertaste an oder gibt sie frei.
     *
     * Mit aktiver Sitzung kommen Medien-Buttons hierher und loesen PTT aus.
     */
    private fun setHeadsetButton(on: Boolean) {
        if (!on) {
            mediaSession?.release()
            mediaSession = null
            return
        }
        // If a session already exists, no second one is created.
        if (mediaSession != null) return

        val session = MediaSession(this, "miviNix")
        session.setCallback(object : MediaSession.Callback() {
            override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                val key =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mediaButtonIntent.getParcelableExtra(
                            Intent.EXTRA_KEY_EVENT,
                            KeyEvent::class.java,
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
                    }
                if (key != null && key.keyCode in HEADSET_KEYS) {
                    // Only the first ACTION_DOWN triggers talk, so holding the key yields one
                    // call, and repeats and ACTION_UP are swallowed.
                    if (key.action == KeyEvent.ACTION_DOWN && key.repeatCount == 0) {
                        container.hardwareTalk(down = true, toggle = true)
                    }
                    // Alle Ereignisse dieser Tasten gelten als verarbeitet.
                    return true
                }
                // Keys outside HEADSET_KEYS get the default handling.
                return super.onMediaButtonEvent(mediaButtonIntent)
            }
        })
        // Declaring play/pause actions and a playing state makes this session eligible to receive
        // media button presses.
        session.setPlaybackState(
            PlaybackState.Builder()
                .setActions(
                    PlaybackState.ACTION_PLAY_PAUSE or
                        PlaybackState.ACTION_PLAY or
                        PlaybackState.ACTION_PAUSE,
                )
                .setState(PlaybackState.STATE_PLAYING, 0, 0f)
                .build(),
        )
        session.isActive = true
        mediaSession = session
    }

    companion object {
        /** Tasten, die als Kopfhoerertaste gelten (Play/Pause, Play, Pause, Headset-Hook). */
        private val HEADSET_KEYS = setOf(
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PAUSE,
            KeyEvent.KEYCODE_HEADSETHOOK,
        )

        private const val TAG = "ConnectionService"

        // Typ des Vordergrunddienstes je nach Android-Version.
        private fun serviceType(): Int =
            when {
                // From Android 14 the service uses the special-use type. From Q through 13 it uses
                // media playback, and 0 is used below Q.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                else -> 0
            }

        /**
         * Startet den Dienst. Schlaegt der Start fehl, wird ein Hinweis zum erneuten Verbinden
         * angezeigt.
         */
        fun start(context: Context) {
            try {
                // This call can throw, for example when the platform refuses a foreground start
                // from the background. Any exception is logged and replaced by a reconnect hint.
                ContextCompat.startForegroundService(
                    context,
                    Intent(context, ConnectionService::class.java),
                )
            } catch (e: Exception) {
                Log.w(TAG, "Dienst konnte nicht starten", e)
                Notifier.showReconnectHint(context)
            }
        }

        fun stop(context: Context) {
            // If the service is running, this ends in onDestroy, which stops the connection.
            context.stopService(Intent(context, ConnectionService::class.java))
        }
    }
}
