/*
 * Drives the app's shared container under Robolectric against a StubServer. Accounts are
 * registered through AuthApi and handed to container.signedIn. Each test then starts
 * ConnectionService or the connection directly and waits on the state flows. It checks what
 * reaches the shadowed NotificationManager, the service shadow, or the queues of started
 * activities and services. The container, the server, an IO scope and the notification shadow are
 * fields shared by a test's steps, and the server is closed in tearDown only after the connection
 * and the scope stop. Main-thread work such as notification posts and broadcast receivers runs
 * only when the main looper is idled, which eventually and the boot test do explicitly.
 */
package app.mivinix.service

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import app.mivinix.AuthState
import app.mivinix.BuildConfig
import app.mivinix.MainActivity
import app.mivinix.MivinixApp
import app.mivinix.data.Conv
import app.mivinix.data.Device
import app.mivinix.data.LocalDb
import app.mivinix.data.PASSWORD
import app.mivinix.data.await
import app.mivinix.net.AuthApi
import app.mivinix.net.AuthResult
import app.mivinix.net.ConnState
import app.mivinix.proto.ChannelJoin
import app.mivinix.stubs.StubServer
import app.mivinix.stubs.Update
import app.mivinix.update.UpdateState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceJobsTest {
    private val app = ApplicationProvider.getApplicationContext<MivinixApp>()
    private val container = app.container
    /**
     * JUnit builds a new instance for each test, so each test gets its own running server before
     * any code reads server.url.
     */
    private val server = StubServer().apply { start(0) }
    /**
     * SupervisorJob keeps one failing child from cancelling the rest; the scope carries the second
     * account's Device work and is cancelled in tearDown.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The shadow records posted notifications, so tests can read them back by id or as a list.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @After
    fun tearDown() {
        // The app's connection stops first, then the scope that other devices run on, and only
        // then the server they all talk to.
        container.connection.stop()
        scope.cancel()
        server.close()
    }

    /**
     * The cast throws if registration does not succeed, which fails the test; also returns the
     * session after the container has taken it.
     */
    private suspend fun signIn(name: String) =
        (AuthApi().register(server.url, name, PASSWORD) as AuthResult.Success).session
            .also { container.signedIn(it) }

    /** Waits up to 10 s for [ok], letting the main looper run. */
    private suspend fun eventually(ok: () -> Boolean) {
        repeat(100) {
            // Robolectric holds main-looper work until the looper is idled, so each check first
            // runs whatever the app posted there.
            shadowOf(Looper.getMainLooper()).idle()
            if (ok()) return
            delay(100)
        }
        // After 100 rounds of 100 ms, the condition is checked once more, so a timeout ends as a
        // failed assertion rather than a silent return.
        assertTrue(ok())
    }

    /**
     * Null when no notification has that id or when it carries no text.
     */
    private fun text(id: Int) =
        notifications.getNotification(id)?.extras?.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString()

    @Test
    fun serviceConnectsOnSignInShowsTheStateAndStopsOnSignOut(): Unit = runBlocking {
        signIn("anna")
        // Runs onCreate and onStartCommand with flags 0 and start id 1, as the system would; get()
        // keeps the instance for the stopped-by-self check below.
        val service = Robolectric.buildService(ConnectionService::class.java).create().startCommand(0, 1).get()
        container.connection.state.await { it is ConnState.Connected }
        // Compares against the text Notifier builds for the current state, so the wait ends once
        // notification 1 shows it; the next line pins the wording.
        eventually { text(1) == Notifier.stateText(app, container.connection.state.value) }
        assertEquals("Connected", text(1))

        container.logout()
        // Logging out is expected to make the service call stopSelf, which the shadow records.
        eventually { shadowOf(service).isStoppedBySelf }
        assertEquals(ConnState.Idle, container.connection.state.value)
    }

    @Test
    fun messageFromAnotherAccountNotifiesUnlessVisibleOrMuted(): Unit = runBlocking {
        // Starts the connection with the new session directly, without the service.
        container.connection.start(signIn("anna"))
        container.connection.state.await { it is ConnState.Connected }
        val channelId = (container.channels.create("Lobby", "", false, "", false) as app.mivinix.data.ChannelResult.Ok).channelId
        // A second client for bert on the test scope, with its own message store, on the same
        // server.
        val bert = Device(app, server.url, scope, LocalDb.create(app).messages())
        bert.signIn("bert")
        // bert must be a member before his messages reach the channel.
        bert.channels.join(ChannelJoin(channel_id = channelId))
        val conv = Conv(channelId = channelId)

        bert.history.sendText(conv, "hello")
        eventually { notifications.allNotifications.any { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT) == "bert: hello" } }
        // single also asserts that the message was posted once, not twice.
        val posted = notifications.allNotifications.single { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT) == "bert: hello" }
        assertEquals("Lobby", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE))
        // The shadow exposes the Intent inside the PendingIntent, that is, what a tap would
        // launch: MainActivity with the channel id, read with 0 as the default.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals(channelId, tap.getLongExtra(MainActivity.EXTRA_CHANNEL_ID, 0))

        // The check right after has no wait, so marking the conversation visible must clear its
        // notification before the call returns.
        container.notifier.setVisible(conv)
        assertTrue(notifications.allNotifications.none { it.extras.getCharSequence(NotificationCompat.EXTRA_TITLE) == "Lobby" })
        container.history.open(conv)
        bert.history.sendText(conv, "seen")
        // Waits until 'seen' has reached the open history, so it arrived while the conversation
        // was visible.
        container.history.history.await { h -> h[conv]?.messages.orEmpty().any { it.text == "seen" } }
        // Gives the notifier time to handle 'seen' before visibility is cleared.
        delay(300)
        // Once muted and no longer visible, 'muted' is held back by the mute alone.
        container.settings.setChannelMuted(channelId, true)
        container.notifier.setVisible(null)
        bert.history.sendText(conv, "muted")
        // The notifier takes messages in order: once the later one in another channel shows,
        // the two before it were passed over.
        val otherId = (container.channels.create("Other", "", false, "", false) as app.mivinix.data.ChannelResult.Ok).channelId
        bert.channels.join(ChannelJoin(channel_id = otherId))
        bert.history.sendText(Conv(channelId = otherId), "later")
        eventually { notifications.allNotifications.any { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT) == "bert: later" } }
        assertTrue(notifications.allNotifications.none { it.extras.getCharSequence(NotificationCompat.EXTRA_TITLE) == "Lobby" })
        // tearDown stops only the app's connection, so bert's is stopped here.
        bert.connection.stop()
    }

    @Test
    fun appUpdatePushFollowsVersionCodesNotifiesAndDownloadsToInstalling(): Unit = runBlocking {
        signIn("anna")
        Robolectric.buildService(ConnectionService::class.java).create().startCommand(0, 1)
        container.connection.state.await { it is ConnState.Connected }
        // 100,000 bytes of filler as the APK payload.
        val apk = ByteArray(100_000) { it.toByte() }
        // The same version code as the installed build is not newer, so after half a second
        // nothing is offered.
        server.publish(Update(apk, BuildConfig.VERSION_CODE, "same"))
        delay(500)
        assertNull(container.updates.available.value)

        server.publish(Update(apk, BuildConfig.VERSION_CODE + 1, "next"))
        // await returns the first non-null offer; one code above the installed build is the first
        // that counts as newer.
        assertEquals("next", container.updates.available.await { it != null }!!.version_name)
        // Notification id 3 is the update offer, posted on the updates channel and opening
        // MainActivity.
        eventually { notifications.getNotification(3) != null }
        val offer = notifications.getNotification(3)
        assertEquals("Update available", offer.extras.getCharSequence(NotificationCompat.EXTRA_TITLE))
        assertEquals(Notifier.CHANNEL_UPDATES, offer.channelId)
        assertEquals(MainActivity::class.java.name, shadowOf(offer.contentIntent).savedIntent.component?.className)
        // This offer sets no minimum version, so it is not required.
        assertFalse(container.updates.required.value)
        // A minimum one above the installed code makes the installed build too old, so required
        // turns true.
        server.publish(Update(apk, BuildConfig.VERSION_CODE + 2, "must", minVersionCode = BuildConfig.VERSION_CODE + 1))
        container.updates.required.await { it }

        container.updates.start()
        // Without permission to install packages, start stops at NeedsPermission; once that is
        // granted, the second start downloads and reaches Installing.
        assertEquals(UpdateState.NeedsPermission, container.updates.state.value)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        container.updates.start()
        container.updates.state.await { it == UpdateState.Installing }
        // Installing launches an ACTION_VIEW activity, and the offer notification is then removed.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        eventually { notifications.getNotification(3) == null }
    }

    @Test
    fun bootStartsTheServiceOnlyWithAutostart(): Unit = runBlocking {
        signIn("anna")
        // The cast fails the test unless the container reports SignedIn before settings change.
        container.awaitAuth() as AuthState.SignedIn
        container.settings.update { it.copy(autostart = false) }
        // With autostart off, the boot broadcast is delivered when the looper idles, and after a
        // further half second no service has been started.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        delay(500)
        // nextStartedService takes the entry off the queue; null means nothing was started.
        assertNull(shadowOf(app).nextStartedService)

        container.settings.update { it.copy(autostart = true) }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        // peek leaves the entry on the queue, so the next line can take it and check its
        // component.
        eventually { shadowOf(app).peekNextStartedService() != null }
        assertEquals(ConnectionService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
