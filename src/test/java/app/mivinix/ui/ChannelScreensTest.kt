/*
 * Compose tests of the channel and contact screens, run in MainActivity under Robolectric against
 * a StubServer, with the app's container as anna and a separate Device as bert. The rule chain
 * runs a cleanup before the compose rule launches the activity: every saved account is removed and
 * the app logs out. anna() registers and finishes setup through AuthApi, signs the container in,
 * runs the ConnectionService the app asked for, and waits for Connected and for Recents. bert()
 * signs the Device in and records bertId. On-screen steps use the click, openMenu and waitFor
 * helpers and the local field, join and await helpers; effects on the server are checked through
 * bert's flows.
 */
package app.mivinix.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.mivinix.MainActivity
import app.mivinix.click
import app.mivinix.openMenu
import app.mivinix.waitFor
import app.mivinix.MivinixApp
import app.mivinix.audio.ToneMic
import app.mivinix.data.ChannelResult
import app.mivinix.data.Conv
import app.mivinix.data.Device
import app.mivinix.data.LocalDb
import app.mivinix.data.Session
import app.mivinix.data.await
import app.mivinix.net.AuthApi
import app.mivinix.net.AuthResult
import app.mivinix.net.ConnState
import app.mivinix.proto.ChannelJoin
import app.mivinix.proto.ChannelType
import app.mivinix.proto.ChannelUpdate
import app.mivinix.proto.ContactState
import app.mivinix.proto.ModAction
import app.mivinix.service.ConnectionService
import app.mivinix.stubs.StubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The channel and contact screens through MainActivity against the stand-in server of stubs/:
 * the app is signed in as anna, and a second account, bert, acts from its own connection.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelScreensTest {
    /**
     * Started when JUnit builds the test instance, so each test has its own server.
     */
    private val server = StubServer().apply { start(0) }
    /**
     * Both are getters, so the Application and its container are looked up on each access.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MivinixApp>()
    private val container get() = app.container
    /**
     * Not a rule by itself; the chain below wraps it so the cleanup runs first.
     */
    private val compose = createAndroidComposeRule<MainActivity>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * bert's client, with its own message store, on the IO scope; tearDown stops its connection.
     */
    private val bertDevice by lazy { Device(app, server.url, scope, LocalDb.create(app).messages()) }
    /**
     * Filled by bert() and 0 until then, so tests that use it call bert() first.
     */
    private var bertId = 0L

    // Saved accounts live in a DataStore that outlasts one test; each test starts signed out.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = runBlocking {
            // Waits for auth to load before the saved accounts are read.
            container.awaitAuth()
            // first() takes the current saved list, and each account is removed before the logout.
            container.accounts.first().forEach { container.removeAccount(it) }
            container.logout()
        }
    }).around(compose)

    @After
    fun tearDown() {
        bertDevice.connection.stop()
        scope.cancel()
        server.close()
    }

    @Test
    fun createAChannelAfterAnEmptyNameIsRefused() {
        anna()
        compose.openMenu("Create channel")
        // Submitting while the name is still empty is refused with 'Invalid name' before any name
        // is typed.
        compose.click("Create channel")
        compose.waitFor("Invalid name")
        field("Channel name", "Hikers")
        // The private switch and the password give the channel is_private and has_password, both
        // checked below.
        compose.click("Private channel")
        field("Password (optional)", "secret")
        compose.click("Create channel")
        // Polls anna's channel list until Hikers is in it.
        val hikers = await { container.channels.channels.value.firstOrNull { it.name == "Hikers" } }
        assertTrue(hikers.is_private && hikers.has_password)
        inConversation()
    }

    @Test
    fun findAnAdultChannelAndJoinAfterConfirming() {
        val bert = bert()
        val id = runBlocking { (bert.channels.create("Hikers", "Walks", false, "", false) as ChannelResult.Ok).channelId }
        // Marked adult after creation, so joining asks for the age confirmation clicked below.
        runBlocking { bert.channels.update(ChannelUpdate(channel_id = id, adult = true)) }
        anna()
        compose.openMenu("Find channel")
        compose.click("Search")
        compose.waitFor("Hikers")
        join(first = true)
        compose.click("I am 18 or older")
        await { container.channels.channels.value.firstOrNull { it.id == id } }
        inConversation()
        // bert and anna make two members.
        assertEquals(2, runBlocking { bert.channels.members(id) }?.size)
    }

    @Test
    fun joinPrivateChannelsByNameAndPasswordAndByInviteCode() {
        val bert = bert()
        runBlocking {
            // Secret is private with password pw; Club is private with no password but with the
            // last argument set, which gives it the invite code read below.
            bert.channels.create("Secret", "", true, "pw", false)
            bert.channels.create("Club", "", true, "", true)
        }
        // Waits until bert's list holds both channels before reading Club's invite code.
        val code = runBlocking { bert.channels.channels.await { it.size == 2 } }.first { it.name == "Club" }.invite_code
        anna()
        compose.openMenu("Find channel")
        field("Channel name", "Secret")
        field("Password", "nope")
        // A wrong password is refused with 'Wrong password'; the password is then replaced and the
        // same Join pressed again.
        join(first = true)
        compose.waitFor("Wrong password")
        field("Password", "pw")
        join(first = true)
        await { container.channels.channels.value.firstOrNull { it.name == "Secret" } }

        // Back leaves the joined conversation so the Home menu can open the search again.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.openMenu("Find channel")
        field("Invite code", code)
        // The invite-code Join is the last button on the screen.
        join(first = false)
        await { container.channels.channels.value.firstOrNull { it.name == "Club" } }
    }

    @Test
    fun addAContactThatAcceptsTheRequest() {
        val bert = bert()
        // bert signs in first, so anna's search can find him.
        val anna = anna()
        compose.openMenu("Add contact")
        field("Username", "bert")
        compose.click("Search")
        compose.click("Send request")
        compose.waitFor("Request sent")
        runBlocking {
            // bert sees anna's request as incoming and pending before he accepts it.
            bert.contacts.contacts.await { it.any { c -> c.user?.id == anna.userId && c.state == ContactState.CONTACT_STATE_PENDING_IN } }
            bert.contacts.respond(anna.userId, true)
        }
        // anna's screen updates once bert accepts, and bert's side then shows the contact as
        // accepted.
        compose.waitFor("In your contacts")
        runBlocking {
            bert.contacts.contacts.await { it.any { c -> c.user?.id == anna.userId && c.state == ContactState.CONTACT_STATE_ACCEPTED } }
        }
    }

    @Test
    fun channelInfoAndSettingsChangesReachTheOtherMember() {
        val bert = bert()
        anna()
        // invite = true gives the channel an invite code, shown in Channel info; single() holds
        // because anna is in no other channel.
        val id = annaChannel("Hikers", invite = true)
        runBlocking { bert.channels.join(ChannelJoin(channel_id = id)) }
        openChannel("Hikers")
        compose.openMenu("Channel info")
        compose.waitFor("Invite code: " + container.channels.channels.value.single().invite_code)
        compose.click("Settings")
        compose.waitFor("Channel settings")
        field("Channel name", "Ramblers")
        // The new name is saved by its own Save before the other settings are changed.
        compose.click("Save")
        compose.waitFor("Saved")
        compose.click("Channel type")
        // 'Select' is the type that arrives as CHANNEL_TYPE_ZELECT.
        compose.click("Select")
        compose.click("Members interrupt after")
        compose.click("30 s")
        compose.click("Categories")
        compose.click("Travel")
        compose.click("Hobby")
        // Two Save buttons are on screen by now; the last one saves the type, interrupt time and
        // categories.
        compose.onAllNodesWithText("Save").onLast().performClick()
        val seen = runBlocking {
            // Waits until bert's copy shows all three changes together.
            bert.channels.channels.await { it.any { c -> c.name == "Ramblers" && c.user_interrupt_s == 30 && c.categories.size == 2 } }
        }.single()
        assertEquals(ChannelType.CHANNEL_TYPE_ZELECT, seen.channel_type)
        // Sorted, so the check does not depend on the order the categories come back in.
        assertEquals(listOf("hobby", "travel"), seen.categories.sorted())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsChangeTheAvatarAndRecordAndRemoveTheIntro() {
        ToneMic.install()
        // Recording needs RECORD_AUDIO granted; the tone source is installed just before.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val bert = bert()
        anna()
        val id = annaChannel("Hikers")
        runBlocking { bert.channels.join(ChannelJoin(channel_id = id)) }
        openChannel("Hikers")
        compose.openMenu("Settings")
        // A 64×48 PNG in the cache dir serves as the picked photo.
        val photo = File(app.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        compose.click("Choose photo")
        shadowOf(compose.activity).apply {
            // Hands the photo's file Uri back as the result of the picker that 'Choose photo'
            // started.
            receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        // An avatar version above 0 on bert's side shows that the upload reached the server.
        runBlocking { bert.channels.channels.await { it.single().avatar_version > 0 } }
        compose.click("Record")
        // Waits until one second has been recorded, so the intro is not empty.
        compose.waitFor("Recording… 1 s")
        compose.click("Stop")
        runBlocking { bert.channels.channels.await { it.single().intro_version > 0 } }
        compose.click("Delete")
        // Deleting the intro sets its version back to 0 for other members.
        runBlocking { bert.channels.channels.await { it.single().intro_version == 0L } }
    }

    @Test
    fun auditLogListsABanAndUnbans() {
        val bert = bert()
        anna()
        val id = annaChannel("Hikers")
        runBlocking {
            bert.channels.join(ChannelJoin(channel_id = id))
            // anna bans bert before the audit log is opened, so the log holds that entry.
            container.channels.moderate(id, bertId, ModAction.Action.BAN, 0L)
        }
        openChannel("Hikers")
        compose.openMenu("Audit log")
        compose.waitFor("anna banned bert")
        compose.click("Unban")
        // The Unban button is gone once the unban has gone through; bert can then join again.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Unban").fetchSemanticsNodes().isEmpty() }
        assertTrue(runBlocking { bert.channels.join(ChannelJoin(channel_id = id)) } is ChannelResult.Ok)
    }

    @Test
    fun deleteTheChannelAfterConfirming() {
        val bert = bert()
        anna()
        val id = annaChannel("Hikers")
        runBlocking { bert.channels.join(ChannelJoin(channel_id = id)) }
        openChannel("Hikers")
        compose.openMenu("Settings")
        compose.click("Delete channel")
        // The first click opens the confirmation and the second confirms it.
        compose.click("Delete")
        // The channel leaves bert's list, and anna is then back on Recents with no channels.
        runBlocking { bert.channels.channels.await { it.isEmpty() } }
        compose.waitFor("Recents")
        assertTrue(container.channels.channels.value.isEmpty())
    }

    @Test
    fun userProfileOfAContactOpensTheirMessages() {
        val bert = bert()
        val anna = anna()
        runBlocking {
            // bert asks first; anna's request back, made once his shows up, leads to the ACCEPTED
            // state the next wait expects.
            bert.contacts.request(anna.userId)
            container.contacts.contacts.await { container.contacts.contact(bertId) != null }
            container.contacts.request(bertId)
            container.contacts.contacts.await { container.contacts.contact(bertId)?.state == ContactState.CONTACT_STATE_ACCEPTED }
        }
        // Setting openRequest opens the conversation with bert without going through the lists.
        container.openRequest.value = Conv(userId = bertId)
        compose.openMenu("Profile")
        compose.waitFor("@bert")
        compose.waitFor("Online")
        // A contact's profile shows a volume of 100 % and a local mute.
        listOf("Volume: 100 %", "Mute for me").forEach(compose::waitFor)
        compose.click("Message")
        inConversation()
        compose.openMenu("Profile")
        compose.click("Mute for me")
        // Muting from the profile stores bert's id in the muted-user setting.
        assertTrue(bertId in container.settings.mutedUsers.value)
    }

    // --- as the user and the other account ---

    private fun bert(): Device = bertDevice.also { bertId = runBlocking { it.signIn("bert") }.userId }

    // Anna, setup done, signed in and connected, on Home.
    private fun anna(): Session {
        // Registered and marked as set up on the server before the container signs in, so the app
        // opens on Home.
        val session = runBlocking {
            (AuthApi().register(server.url, "anna", "password1") as AuthResult.Success).session
                .also { AuthApi().setupDone(it) }
        }
        runBlocking { container.signedIn(session) }
        // Robolectric only records startService, so the test waits for the app's request and then
        // runs the service from that same intent.
        compose.waitUntil(10_000) { shadowOf(app).peekNextStartedService() != null }
        Robolectric.buildService(ConnectionService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Then waits until the connection is up and Home shows Recents.
        runBlocking { container.connection.state.await { it is ConnState.Connected } }
        compose.waitFor("Recents")
        return session
    }

    /**
     * Creates a channel as anna and waits until it is in her list before returning its id.
     */
    private fun annaChannel(name: String, invite: Boolean = false): Long = runBlocking {
        (container.channels.create(name, "", false, "", invite) as ChannelResult.Ok).channelId
            .also { id -> container.channels.channels.await { it.any { c -> c.id == id } } }
    }

    /**
     * Goes through the Channels tab and waits until the conversation is open.
     */
    private fun openChannel(name: String) {
        compose.click("Channels")
        compose.click(name)
        inConversation()
    }

    // The conversation's tab icons mark it.
    private fun inConversation() = compose.waitUntil(15_000) {
        // Waits up to 15 s for a node described as 'Talk'.
        compose.onAllNodesWithContentDescription("Talk").fetchSemanticsNodes().isNotEmpty()
    }

    // The search screen's Join buttons: the first result's or the private one first, the invite one last.
    private fun join(first: Boolean) {
        // Waits for at least one Join button, then scrolls the chosen one into view before
        // clicking it.
        compose.waitFor("Join")
        val all = compose.onAllNodesWithText("Join")
        (if (first) all.onFirst() else all.onLast()).performScrollTo().performClick()
    }

    /**
     * Polls up to 10 s for a non-null value; value() is then called again for the result, so it
     * must still be non-null at that point.
     */
    private fun <T : Any> await(value: () -> T?): T {
        compose.waitUntil(10_000) { value() != null }
        return value()!!
    }

    private fun field(label: String, value: String) {
        compose.waitFor(label)
        // Takes the last node carrying the label and replaces its whole text.
        compose.onAllNodesWithText(label).onLast().performTextReplacement(value)
    }
}
