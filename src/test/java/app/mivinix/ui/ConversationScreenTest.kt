/*
 * Compose tests of the conversation screen, run in MainActivity under Robolectric against a
 * StubServer, with the app's container as anna and Device clients for bert and, where needed,
 * carl. signIn registers anna, runs ConnectionService, signs bert in and makes the two of them
 * contacts; channel gives anna a channel that bert has joined. Screen elements are found through
 * the app's string resources. waitFor idles the main looper on each poll, so location fixes and
 * activity results are delivered. Every Device made by device() is kept in devices, so tearDown
 * stops all their connections before the app's own, then cancels the scope and closes the server.
 */
package app.mivinix.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import app.mivinix.MainActivity
import app.mivinix.MivinixApp
import app.mivinix.R
import app.mivinix.audio.ToneMic
import app.mivinix.data.AppSettings
import app.mivinix.data.ChannelResult
import app.mivinix.data.Conv
import app.mivinix.data.Device
import app.mivinix.data.LocalDb
import app.mivinix.data.PASSWORD
import app.mivinix.data.await
import app.mivinix.net.AuthApi
import app.mivinix.net.AuthResult
import app.mivinix.net.ConnState
import app.mivinix.proto.ChannelJoin
import app.mivinix.proto.Error
import app.mivinix.proto.MessageKind
import app.mivinix.proto.Presence
import app.mivinix.openMenu
import app.mivinix.service.ConnectionService
import app.mivinix.stubs.StubServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The conversation jobs through MainActivity against the stub server: anna on screen, bert beside. */
@RunWith(RobolectricTestRunner::class)
// Photos are decoded with ImageDecoder, which needs the native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConversationScreenTest {
    /**
     * A fresh server for each test instance.
     */
    private val server = StubServer().apply { start(0) }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Read once here, while container stays a getter.
     */
    private val app = ApplicationProvider.getApplicationContext<MivinixApp>()
    private val container get() = app.container
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Each Device from device() is added here so tearDown can stop it.
     */
    private val devices = mutableListOf<Device>()
    /**
     * Built during construction, after server and scope above, which its initializer reads;
     * property initializers run in declaration order.
     */
    private val bert = device()
    /**
     * Both ids are set by signIn.
     */
    private var annaId = 0L
    private var bertId = 0L

    @After
    fun tearDown() {
        // Other devices stop first, then the app's connection, then the scope, and last the
        // server.
        devices.forEach { it.connection.stop() }
        container.connection.stop()
        scope.cancel()
        server.close()
    }

    private fun device() = Device(app, server.url, scope, LocalDb.create(app).messages()).also(devices::add)

    /**
     * Resolves the app's own strings, so the tests follow its wording.
     */
    private fun text(res: Int) = app.getString(res)

    // Location and activity results arrive on the main looper, which waitUntil alone does not run.
    private fun waitFor(what: () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); what() }

    /**
     * With substring true, a node matches when its text contains s; each poll goes through
     * waitFor, so the main looper is idled first.
     */
    private fun waitForText(s: String, substring: Boolean = false) =
        waitFor { compose.onAllNodesWithText(s, substring).fetchSemanticsNodes().isNotEmpty() }

    /** anna signs in on the device (as the login does) and bert beside her; they are contacts. */
    private fun signIn(): Unit = runBlocking {
        // The cast fails the test if registration does not succeed.
        val anna = (AuthApi().register(server.url, "anna", PASSWORD) as AuthResult.Success).session
        AuthApi().setupDone(anna)
        container.signedIn(anna)
        // MainActivity asked for the connection service; run it as the system would.
        Robolectric.buildService(ConnectionService::class.java).create().startCommand(0, 1)
        // Waits for Connected before bert is signed in and the contact request goes out.
        container.connection.state.await { it is ConnState.Connected }
        annaId = anna.userId
        bertId = bert.signIn("bert").userId
        // anna asks and bert accepts; the wait ends once bert is in anna's contact list.
        container.contacts.request(bertId)
        bert.contacts.respond(annaId, true)
        container.contacts.contacts.await { list -> list.any { it.user?.id == bertId } }
    }

    /** anna owns a channel bert is in. */
    private fun channel(name: String): Long = runBlocking {
        // anna creates a public channel without an invite code, bert joins, and the wait ends once
        // it is in anna's list.
        val id = (container.channels.create(name, "", false, "", false) as ChannelResult.Ok).channelId
        bert.channels.join(ChannelJoin(channel_id = id))
        container.channels.channels.await { list -> list.any { it.id == id } }
        id
    }

    /**
     * Opens a list tab by its label, waits for the entry and opens it.
     */
    private fun open(tab: Int, name: String) {
        compose.onNodeWithText(text(tab)).performClick()
        waitForText(name)
        compose.onNodeWithText(name).performClick()
    }

    private fun openChannel(name: String) = open(R.string.tab_channels, name)

    private fun openDm() = open(R.string.tab_contacts, "bert")

    /**
     * Conversation tabs are matched by content description, not by text.
     */
    private fun tab(label: Int) = compose.onNodeWithContentDescription(text(label)).performClick()

    /**
     * Empty while the conversation is not loaded in anna's history.
     */
    private fun messages(conv: Conv) = container.history.history.value[conv]?.messages.orEmpty()

    @Test
    fun opensChannelAndDmFromHome() {
        signIn()
        val id = channel("Talk")
        compose.onNodeWithText(text(R.string.tab_channels)).performClick()
        waitForText("Talk")
        compose.onNodeWithText("Talk").performClick()
        // Opening a channel makes it the push-to-talk target, and its status reads as free.
        waitFor { container.voice.pttTarget.value == Conv(channelId = id) }
        waitForText(text(R.string.channel_free))
        compose.onNodeWithContentDescription(text(R.string.action_back)).performClick()
        compose.onNodeWithText(text(R.string.tab_contacts)).performClick()
        waitForText("bert")
        compose.onNodeWithText("bert").performClick()
        // Opening bert from Contacts switches the target to the direct conversation.
        waitFor { container.voice.pttTarget.value == Conv(userId = bertId) }
    }

    @Test
    fun sendsTextButNotAnEmptyDraft() {
        signIn()
        openDm()
        tab(R.string.conv_tab_history)
        val send = compose.onNodeWithContentDescription(text(R.string.action_send))
        // An empty draft keeps Send disabled; after sending, the draft is cleared and Send is
        // disabled again.
        send.assertIsNotEnabled()
        compose.onNodeWithContentDescription(text(R.string.message_hint)).performTextInput("hello bert")
        send.assertIsEnabled().performClick()
        // The message must first show in anna's history, then on screen.
        waitFor { messages(Conv(userId = bertId)).any { it.text == "hello bert" } }
        waitForText("hello bert")
        send.assertIsNotEnabled()
        // bert opens the conversation from his side and finds exactly that one message.
        runBlocking { bert.history.open(Conv(userId = annaId)) }
        assertEquals(listOf("hello bert"), bert.history.history.value[Conv(userId = annaId)]!!.messages.map { it.text })
    }

    @Test
    fun holdingTheTalkButtonStreamsToTheOther() {
        ToneMic.install()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        signIn()
        val conv = Conv(channelId = channel("Talk"))
        // bert opens the channel so its voice message lands in his history.
        runBlocking { bert.history.open(conv) }
        openChannel("Talk")
        val ptt = compose.onNodeWithContentDescription(text(R.string.ptt_label))
        // Holding down streams live: bert sees anna as the incoming talker, and anna's screen says
        // she is talking.
        ptt.performTouchInput { down(center) }
        waitFor { bert.voice.incoming.value?.senderName == "anna" }
        waitForText(text(R.string.channel_you_talk))
        // Talks for 600 ms so there is audio before the release.
        Thread.sleep(600)
        ptt.performTouchInput { up() }
        // The release leaves a voice message in bert's history, and the channel shows as free
        // again.
        waitFor { bert.history.history.value[conv]?.messages.orEmpty().any { it.kind == MessageKind.MESSAGE_KIND_VOICE } }
        waitForText(text(R.string.channel_free))
    }

    @Test
    fun otherSpeaksLiveThenTheVoiceMessagePlays() {
        ToneMic.install()
        signIn()
        val conv = Conv(channelId = channel("Talk"))
        openChannel("Talk")
        // bert talks from his device, and his name shows on anna's screen while he does.
        bert.voice.press(conv)
        waitForText("bert")
        Thread.sleep(600)
        bert.voice.release()
        tab(R.string.conv_tab_history)
        // The History tab shows a play button once the voice message has arrived.
        waitFor { compose.onAllNodesWithContentDescription(text(R.string.action_play)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(text(R.string.action_play)).performClick()
        // single fails unless the channel holds exactly one voice message.
        val voice = messages(conv).single { it.kind == MessageKind.MESSAGE_KIND_VOICE }
        // Playback is tracked by message id, and a stop button then replaces play.
        waitFor { container.voice.playing.value == voice.id }
        waitFor { compose.onAllNodesWithContentDescription(text(R.string.action_stop)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun sendsPhotoAndLocation() {
        signIn()
        // Location needs the permission and an enabled GPS provider on the shadow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Builds a new fix on each call, stamped with the current wall-clock and elapsed-realtime
        // times.
        val here = { Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.52; longitude = 13.405; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        } }
        openDm()
        val conv = Conv(userId = bertId)
        compose.onNodeWithContentDescription(text(R.string.talk_send_media)).performClick()
        compose.onNodeWithText(text(R.string.media_send_location)).performClick()
        // The fix is fed only after sending a location was chosen.
        gps.simulateLocation(here())
        // Waits for a location message carrying latitude 52.52.
        waitFor { messages(conv).any { it.kind == MessageKind.MESSAGE_KIND_LOCATION && it.latitude == 52.52 } }

        // A 64×48 JPEG written with the JVM's ImageIO into the cache's camera folder.
        val photo = File(app.cacheDir, "camera/cat.jpg").apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray())
        }
        compose.onNodeWithContentDescription(text(R.string.talk_send_media)).performClick()
        compose.onNodeWithText(text(R.string.media_from_gallery)).performClick()
        // Delivered on the UI thread as the result of the gallery picker; getUriForFile throws
        // unless the file lies under a path configured for the app's '.files' authority.
        compose.runOnUiThread {
            val picker = shadowOf(compose.activity).nextStartedActivityForResult
            shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().setData(FileProvider.getUriForFile(app, "${app.packageName}.files", photo)))
        }
        // An image message is sent once the photo has been read.
        waitFor { messages(conv).any { it.kind == MessageKind.MESSAGE_KIND_IMAGE } }
        tab(R.string.conv_tab_history)
        // The location shows with five decimals: 52.52 as 52.52000 and 13.405 as 13.40500.
        waitForText("52.52000, 13.40500")
        waitFor { compose.onAllNodesWithContentDescription(text(R.string.media_image)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun deletesAMessage() {
        signIn()
        // Sent before the conversation is opened, so it is already in the list.
        runBlocking { container.history.sendText(Conv(userId = bertId), "oops") }
        openDm()
        tab(R.string.conv_tab_history)
        waitForText("oops")
        // A long press asks for confirmation before deleting.
        compose.onNodeWithText("oops").performTouchInput { longClick() }
        compose.onNodeWithText(text(R.string.delete_message_confirm)).assertExists()
        compose.onNodeWithText(text(R.string.action_delete)).performClick()
        // The message stays in the list, marked as deleted.
        waitForText(text(R.string.message_deleted))
    }

    @Test
    fun loadsOlderHistory() {
        signIn()
        val conv = Conv(channelId = channel("Talk"))
        // The server takes 20 messages in 10 s from each sender; a page is 50.
        runBlocking {
            // carl is a third sender in the channel and is tracked in devices like bert.
            val carl = device().apply { signIn("carl"); channels.join(ChannelJoin(channel_id = conv.channelId)) }
            // Each sender sends 17: anna m0 to m16, bert m17 to m33, carl m34 to m50, which makes
            // 51 in all, one more than a page.
            listOf(container.history, bert.history, carl.history).forEachIndexed { n, history ->
                repeat(17) { history.sendText(conv, "m${n * 17 + it}") }
            }
        }
        openChannel("Talk")
        tab(R.string.conv_tab_history)
        // The first page reaches m50, the newest message.
        waitForText("m50")
        // The history list is the node that can scroll to a child.
        val list = compose.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText(text(R.string.history_load_older)))
        compose.onNodeWithText(text(R.string.history_load_older)).performClick()
        // Loading older messages brings in the one left, m0, for 51 in all.
        waitFor { messages(conv).size == 51 }
        list.performScrollToNode(hasText("m0"))
    }

    @Test
    fun membersTabShowsPresence() {
        signIn()
        channel("Talk")
        openChannel("Talk")
        tab(R.string.action_members)
        // bert shows with his role and presence.
        waitForText("Member · Online")
        compose.onNodeWithText("bert").assertExists()
    }

    @Test
    fun ownerSetsRoleKicksAndBansForAWeek() {
        signIn()
        val id = channel("Talk")
        openChannel("Talk")
        tab(R.string.action_members)
        waitForText("bert")
        compose.onNodeWithText("bert").performClick()
        // Making bert a moderator changes his line to 'Moderator · Online'.
        compose.onNodeWithText(text(R.string.mod_make_moderator)).performScrollTo().performClick()
        waitForText("Moderator · Online")

        compose.onNodeWithText("bert").performClick()
        compose.onNodeWithText(text(R.string.mod_kick)).performScrollTo().performClick()
        // A kick removes bert from the list, but he can join again straight away.
        waitFor { compose.onAllNodesWithText("bert").fetchSemanticsNodes().isEmpty() }
        runBlocking { bert.channels.join(ChannelJoin(channel_id = id)) }
        // Switching to Talk and back reopens the members list, with bert in it.
        tab(R.string.conv_tab_talk)
        tab(R.string.action_members)
        waitForText("bert")
        compose.onNodeWithText("bert").performClick()
        compose.onNodeWithText(text(R.string.ban_week)).performScrollTo().performClick()
        waitFor { compose.onAllNodesWithText("bert").fetchSemanticsNodes().isEmpty() }
        // After the week's ban, a join fails with BANNED.
        assertEquals(ChannelResult.Failed(Error.Code.BANNED), runBlocking { bert.channels.join(ChannelJoin(channel_id = id)) })
        // The first audit entry carries the ban's end time.
        val until = runBlocking { container.channels.auditLog(id, 0L) }!!.entries.first().until_ms
        // The end lies between 6 days (518,400,000 ms) and 7 days (604,800,000 ms) from now.
        assertTrue(until - System.currentTimeMillis() in 6 * 24 * 3_600_000L..7 * 24 * 3_600_000L)
    }

    @Test
    fun userVolumeAndLocalMuteStick() {
        signIn()
        openDm()
        compose.onNodeWithContentDescription(text(R.string.action_menu)).performClick()
        compose.onNodeWithText(text(R.string.action_volume)).performClick()
        // The volume slider is the node that offers SetProgress, and 50f sets it to 50.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(50f) }
        compose.onNodeWithText(text(R.string.mute_for_me)).performClick()
        compose.onNodeWithText(text(R.string.action_close)).performClick()
        // The local mute shows in the conversation as '· ' followed by its label.
        waitForText("· " + text(R.string.muted_local), substring = true)
        // A new AppSettings reads what was stored, not the container's copy in memory.
        val saved = AppSettings(app)
        assertEquals(50, saved.userVolume(bertId))
        assertTrue(bertId in saved.mutedUsers.value)
    }

    @Test
    fun leavesChannelFromTheMenu() {
        signIn()
        val id = runBlocking {
            // bert owns Club and anna joins it.
            val id = (bert.channels.create("Club", "", false, "", false) as ChannelResult.Ok).channelId
            container.channels.join(ChannelJoin(channel_id = id))
            container.channels.channels.await { list -> list.any { it.id == id } }
            id
        }
        // The owner sees the count of members change with the join and the leave.
        runBlocking { bert.channels.channels.await { it.single().member_count == 2 } }
        openChannel("Club")
        compose.onNodeWithContentDescription(text(R.string.action_menu)).performClick()
        compose.onNodeWithText(text(R.string.action_leave)).performClick()
        // Leaving removes the channel from anna's list and returns to the channel list.
        waitFor { container.channels.channels.value.none { it.id == id } }
        waitForText(text(R.string.tab_channels))
        // bert then sees one member left.
        runBlocking { bert.channels.channels.await { it.single().member_count == 1 } }
    }

    @Test
    fun statusSetInTheDialogIsSeenByAContact() {
        signIn()
        // Waits until bert's record of anna shows both the status text and the presence.
        fun bertSees(text: String, presence: Presence) = waitFor {
            bert.contacts.contact(annaId)?.user?.let { it.status_text == text && it.presence == presence } == true
        }
        compose.openMenu(text(R.string.menu_status))
        compose.onNodeWithText(text(R.string.status_text_label)).performTextInput("On a hike")
        // Busy is selected before saving.
        compose.onNodeWithText(text(R.string.presence_busy)).performClick()
        compose.onNodeWithText(text(R.string.action_save)).performClick()
        bertSees("On a hike", Presence.PRESENCE_BUSY)
        // Opened again, the dialog holds what is set; cleared, the contact sees it cleared.
        compose.openMenu(text(R.string.menu_status))
        // Clicking Busy a second time, while it is already selected, brings bert's view back to
        // ONLINE.
        compose.onNodeWithText("On a hike").performTextClearance()
        compose.onNodeWithText(text(R.string.presence_busy)).performClick()
        compose.onNodeWithText(text(R.string.action_save)).performClick()
        bertSees("", Presence.PRESENCE_ONLINE)
    }

    @Test
    fun echoContactSaysBackAVoiceMessage() {
        ToneMic.install()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        signIn()
        compose.onNodeWithText(text(R.string.tab_contacts)).performClick()
        // The Contacts tab shows the echo hint and an Echo contact without any request being made.
        waitForText(text(R.string.echo_hint))
        compose.onNodeWithText("Echo").performClick()
        // Echo's user id is read from anna's contact list.
        val echoId = container.contacts.contacts.value.single { it.user?.username == "echo" }.user!!.id
        val ptt = compose.onNodeWithContentDescription(text(R.string.ptt_label))
        ptt.performTouchInput { down(center) }
        waitForText(text(R.string.channel_you_talk))
        Thread.sleep(600)
        ptt.performTouchInput { up() }
        // The wait ends when the voice messages are anna's followed by one from Echo, in that
        // order.
        waitFor { messages(Conv(userId = echoId)).filter { it.kind == MessageKind.MESSAGE_KIND_VOICE }.map { it.sender_id } == listOf(annaId, echoId) }
        compose.onNodeWithContentDescription(text(R.string.action_menu)).performClick()
        compose.onNodeWithText(text(R.string.profile_title)).assertExists()
        // Echo's menu offers a profile but no volume or remove-contact entries.
        listOf(R.string.action_volume, R.string.action_remove_contact).forEach { compose.onNodeWithText(text(it)).assertDoesNotExist() }
    }

    @Test
    fun failedSendKeepsTheDraftAndSaysWhy() {
        signIn()
        openDm()
        tab(R.string.conv_tab_history)
        // bert removes anna, so the send is refused.
        runBlocking { bert.contacts.remove(annaId) }
        compose.onNodeWithContentDescription(text(R.string.message_hint)).performTextInput("still there?")
        compose.onNodeWithContentDescription(text(R.string.action_send)).performClick()
        waitForText(text(R.string.err_not_a_contact))
        // The error shows, and the typed text stays in the field.
        compose.onNodeWithText("still there?").assertExists()
    }

    @Test
    fun deletingAnotherOnesMessageIsRefused() {
        signIn()
        // bert's message in his conversation with anna.
        runBlocking { bert.history.sendText(Conv(userId = annaId), "mine") }
        openDm()
        tab(R.string.conv_tab_history)
        waitForText("mine")
        compose.onNodeWithText("mine").performTouchInput { longClick() }
        compose.onNodeWithText(text(R.string.action_delete)).performClick()
        // anna may not delete bert's message: the error shows and the message stays.
        waitForText(text(R.string.err_cannot_delete))
        compose.onNodeWithText("mine").assertExists()
    }
}
