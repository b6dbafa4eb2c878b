/*
 * Notifier holds the notification channel ids and fixed notification ids, and it builds the
 * non-message notifications. ensureChannels registers all four channels. MessageNotifier calls it
 * from its constructor, and showReconnectHint calls it before posting. connection builds the
 * ongoing service notification. updateConnection re-posts that notification under ID_CONNECTION,
 * so its text follows the ConnState. The reconnect hint and the update hint share tapToOpen.
 */
package app.mivinix.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.mivinix.MainActivity
import app.mivinix.R
import app.mivinix.net.ConnState
import app.mivinix.proto.AppUpdate

/**
 * Benachrichtigungskanaele und die Verbindungsbenachrichtigung des [ConnectionService].
 */
object Notifier {
    const val CHANNEL_CONNECTION = "connection"
    const val CHANNEL_MESSAGES = "messages"
    /**
     * A low-importance twin of the messages channel; MessageNotifier uses it for voice messages
     * that were already heard live.
     */
    const val CHANNEL_MESSAGES_QUIET = "messages_quiet"
    const val CHANNEL_UPDATES = "updates"

    /** Dieselbe Id wie bei startForeground im Dienst. */
    const val ID_CONNECTION = 1
    /**
     * These ids are distinct from ID_CONNECTION, so the hints never replace the service
     * notification.
     */
    private const val ID_RECONNECT = 2
    private const val ID_UPDATE = 3

    /**
     * Connection and quiet messages are LOW, messages are HIGH and updates are DEFAULT.
     */
    fun ensureChannels(context: Context) {
        fun channel(id: String, name: Int, importance: Int) =
            NotificationChannel(id, context.getString(name), importance)
        manager(context).createNotificationChannels(
            listOf(
                channel(CHANNEL_CONNECTION, R.string.channel_connection, NotificationManager.IMPORTANCE_LOW),
                channel(CHANNEL_MESSAGES, R.string.channel_messages, NotificationManager.IMPORTANCE_HIGH),
                channel(CHANNEL_MESSAGES_QUIET, R.string.channel_messages_quiet, NotificationManager.IMPORTANCE_LOW),
                channel(CHANNEL_UPDATES, R.string.update_channel, NotificationManager.IMPORTANCE_DEFAULT),
            ),
        )
    }

    /**
     * Ongoing and silent, so each state change updates the text without alerting.
     */
    fun connection(context: Context, state: ConnState): Notification =
        NotificationCompat.Builder(context, CHANNEL_CONNECTION)
            .setSmallIcon(R.drawable.ic_stat_mivinix)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(stateText(context, state))
            .setContentIntent(openApp(context))
            .setOngoing(true)
            .setSilent(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()

    fun updateConnection(context: Context, state: ConnState) {
        // Notifying with the foreground id replaces the content of the service's existing
        // notification.
        manager(context).notify(ID_CONNECTION, connection(context, state))
    }

    /** Der Dienst durfte nicht starten: ein Tippen oeffnet die App, die ihn wieder startet. */
    fun showReconnectHint(context: Context) {
        // Creates the channels itself, so the hint works even when nothing else has created them
        // yet.
        ensureChannels(context)
        manager(context).notify(ID_RECONNECT,
            tapToOpen(context, CHANNEL_CONNECTION, R.string.app_name, R.string.hint_tap_to_connect))
    }

    /** Eine neuere Version wird angeboten: ein Tippen oeffnet die App mit der Update-Karte; null nimmt den Hinweis weg. */
    fun updateAvailable(context: Context, update: AppUpdate?) {
        // Passing null removes the update hint and returns at once.
        if (update == null) return manager(context).cancel(ID_UPDATE)
        manager(context).notify(ID_UPDATE,
            tapToOpen(context, CHANNEL_UPDATES, R.string.update_available_title, R.string.update_tap_to_install))
    }

    fun stateText(context: Context, state: ConnState): String = when (state) {
        ConnState.Idle -> context.getString(R.string.state_idle)
        ConnState.Connecting -> context.getString(R.string.state_connecting)
        is ConnState.Connected -> context.getString(R.string.state_connected)
        is ConnState.Waiting -> {
            // Rounds up to whole seconds: 1500 ms left gives (1500+999)/1000 = 2, and 1 ms gives
            // 1; once retryAtMs has passed, the result is 0 or less, and the text without seconds
            // is shown.
            val seconds = ((state.retryAtMs - System.currentTimeMillis() + 999) / 1000).toInt()
            if (seconds > 0) context.getString(R.string.state_waiting_seconds, seconds)
            else context.getString(R.string.state_waiting)
        }
        ConnState.UpdateRequired -> context.getString(R.string.state_update_required)
    }

    /**
     * The !! throws if the system returns no NotificationManager.
     */
    internal fun manager(context: Context) = context.getSystemService(NotificationManager::class.java)!!

    /** A notification on [channel] that opens the app when tapped and goes away with the tap. */
    private fun tapToOpen(context: Context, channel: String, title: Int, text: Int) =
        NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_stat_mivinix)
            .setContentTitle(context.getString(title))
            .setContentText(context.getString(text))
            .setContentIntent(openApp(context))
            .setAutoCancel(true)
            .build()

    /**
     * Every caller uses request code 0 with the same plain intent, so they all share one
     * PendingIntent.
     */
    private fun openApp(context: Context): PendingIntent = PendingIntent.getActivity(
        context,
        0,
        Intent(context, MainActivity::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
}
