/*
 * MessageNotifier collects connection events for as long as the given scope lives. Incoming
 * messages go to onMessage, and contact updates in the incoming-pending state that carry a user go
 * to onRequest. Both paths end in post, which shows one notification per string key, with the
 * key's hashCode as its id. Conversations use conv.key() as the key and requests use "r:" plus the
 * user id. The pending map holds a running count per key, and every access to it is synchronized.
 * It is touched by the collecting coroutine and by setVisible and clearAll, which may run on other
 * threads.
 */
package app.mivinix.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.mivinix.MainActivity
import app.mivinix.R
import app.mivinix.audio.VoiceManager
import app.mivinix.data.AppSettings
import app.mivinix.data.ChannelRepository
import app.mivinix.data.ContactRepository
import app.mivinix.data.Conv
import app.mivinix.data.LockScreen
import app.mivinix.net.Connection
import app.mivinix.proto.ContactState
import app.mivinix.proto.Message
import app.mivinix.proto.MessageKind
import app.mivinix.proto.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Benachrichtigungen fuer Nachrichten anderer und fuer Kontaktanfragen: eine je Unterhaltung,
 * keine fuer die gerade sichtbare oder eine stummgeschaltete Unterhaltung.
 */
class MessageNotifier(
    private val context: Context,
    private val connection: Connection,
    private val channels: ChannelRepository,
    private val contacts: ContactRepository,
    private val voice: VoiceManager,
    private val settings: AppSettings,
    scope: CoroutineScope,
) {
    /**
     * Written by setVisible and read by the collector in onMessage, hence volatile.
     */
    @Volatile private var visible: Conv? = null
    /** Angezeigte Benachrichtigungen: Schluessel -> Zahl neuer Nachrichten. */
    private val pending = HashMap<String, Int>()

    init {
        // The channels are created before collection starts, so they exist by the time the first
        // notification is posted.
        Notifier.ensureChannels(context)
        scope.launch {
            connection.events.collect { frame ->
                frame.message?.let { onMessage(it) }
                frame.contact_event?.updated?.let { contact ->
                    val user = contact.user
                    if (contact.state == ContactState.CONTACT_STATE_PENDING_IN && user != null) onRequest(user)
                }
            }
        }
    }

    /** Die Unterhaltung auf dem Bildschirm (null = keine); ihre Benachrichtigung verschwindet. */
    fun setVisible(conv: Conv?) {
        visible = conv
        // Opening a conversation clears its notification and resets its count.
        if (conv != null) cancel(conv)
    }

    fun clearAll() {
        // The keys are copied and the map is cleared under the lock; the system calls then run
        // outside it, using the same hashCode ids that post used.
        val keys = synchronized(pending) { pending.keys.toList().also { pending.clear() } }
        keys.forEach { Notifier.manager(context).cancel(it.hashCode()) }
    }

    private fun onMessage(m: Message) {
        // A message whose conversation does not map to a Conv is dropped.
        val conv = Conv.of(m.conversation) ?: return
        // Deleted messages, my own messages and messages for the conversation now on screen are
        // not notified.
        if (m.deleted || m.sender_id == connection.myUserId() || conv == visible) return
        if (settings.isMuted(conv, m.sender_id)) return
        // The count rises by one per message until cancel or clearAll; for example, the third
        // unread message in a conversation gives 3, which appears in the number and the subtext.
        val count = synchronized(pending) { (pending[conv.key()] ?: 0).plus(1).also { pending[conv.key()] = it } }
        // The title falls back to the sender's name when the channel is not in the loaded list or
        // the contact is unknown.
        val title = if (conv.isChannel) {
            channels.channels.value.firstOrNull { it.id == conv.channelId }?.name ?: m.sender_name
        } else {
            contacts.contact(conv.userId)?.user?.display_name ?: m.sender_name
        }
        val body = when (m.kind) {
            MessageKind.MESSAGE_KIND_VOICE -> context.getString(R.string.notify_voice)
            MessageKind.MESSAGE_KIND_IMAGE -> context.getString(R.string.notify_image)
            MessageKind.MESSAGE_KIND_GIF -> context.getString(R.string.notify_gif)
            MessageKind.MESSAGE_KIND_VIDEO -> context.getString(R.string.notify_video)
            MessageKind.MESSAGE_KIND_LOCATION -> context.getString(R.string.notify_location)
            else -> m.text
        }
        // In channels, several people write, so the sender's name is prefixed; in direct
        // conversations, the title already names them.
        val text = if (conv.isChannel) "${m.sender_name}: $body" else body
        // Live gehoerte Sprachnachrichten kommen leise.
        val quiet = m.stream_id != 0 && voice.wasHeardLive(m.stream_id)
        post(
            conv.key(),
            openConversation(conv),
            if (quiet) Notifier.CHANNEL_MESSAGES_QUIET else Notifier.CHANNEL_MESSAGES,
            title,
            text,
            m.sender_name,
        ) {
            setNumber(count)
            setSubText(context.resources.getQuantityString(R.plurals.notify_new_messages, count, count))
            setWhen(m.created_at_ms)
        }
        // The screen is woken after the notification is posted, and only when the setting is on.
        if (settings.current.wakeOnMessage) voice.wakeScreen()
    }

    /**
     * Requests use their own "r:" key, so they never merge with that user's conversation
     * notification; a tap still opens that conversation.
     */
    private fun onRequest(user: User) {
        post(
            "r:${user.id}",
            openConversation(Conv(userId = user.id)),
            Notifier.CHANNEL_MESSAGES,
            context.getString(R.string.notify_contact_request),
            user.display_name,
            user.display_name,
        ) {}
    }

    private fun post(
        key: String,
        intent: PendingIntent,
        channel: String,
        title: String,
        text: String,
        sender: String,
        extra: NotificationCompat.Builder.() -> Unit,
    ) {
        // putIfAbsent records keys that carry no count, such as requests, so that clearAll cancels
        // them too; an existing count stays as it is.
        synchronized(pending) { pending.putIfAbsent(key, 0) }
        val builder = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_stat_mivinix)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(intent)
            .setAutoCancel(true)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .apply(extra)
        // With SENDER, the lock screen shows a public version that has only the sender's name and
        // a fixed hidden-text string; OFF hides the notification there entirely.
        when (settings.current.lockScreen) {
            LockScreen.ALL -> builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            LockScreen.SENDER -> builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPublicVersion(
                    NotificationCompat.Builder(context, channel)
                        .setSmallIcon(R.drawable.ic_stat_mivinix)
                        .setContentTitle(sender)
                        .setContentText(context.getString(R.string.notify_hidden))
                        .build(),
                )
            LockScreen.OFF -> builder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        }
        // Posting again under the same key replaces the earlier notification rather than adding a
        // new one.
        Notifier.manager(context).notify(key.hashCode(), builder.build())
    }

    private fun cancel(conv: Conv) {
        synchronized(pending) { pending.remove(conv.key()) }
        // The id here must be derived exactly as in post, or the notification would stay.
        Notifier.manager(context).cancel(conv.key().hashCode())
    }

    /** Eigener requestCode je Unterhaltung, sonst teilen sich PendingIntents die Extras. */
    private fun openConversation(conv: Conv): PendingIntent = PendingIntent.getActivity(
        context,
        conv.key().hashCode(),
        Intent(context, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_CHANNEL_ID, conv.channelId)
            .putExtra(MainActivity.EXTRA_USER_ID, conv.userId)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
}
