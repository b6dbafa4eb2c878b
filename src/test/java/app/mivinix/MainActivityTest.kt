/*
 * Runs the app from MainActivity under Robolectric, with native graphics, against a StubServer
 * that each test instance starts. A rule chain first waits for the container's auth, removes every
 * saved account and logs out. Only then does the compose rule launch the activity, so each test
 * opens on the login form. Tests reach Home either through that form or through register and
 * signInDone, which create the account on the server with AuthApi and hand the session straight to
 * the container. The compose helpers wait up to 30 s for each text before acting on it.
 */
package app.mivinix

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.mivinix.data.AppSettings
import app.mivinix.data.ThemeMode
import app.mivinix.net.AuthApi
import app.mivinix.net.AuthResult
import app.mivinix.service.ConnectionService
import app.mivinix.stubs.StubServer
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

/** The app as it starts (MainActivity on MivinixApp) against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * A var because the approval test swaps in a server built with approval = true; field
     * initializers run for each test instance, before any rule does.
     */
    private var server = StubServer().apply { start(0) }
    /**
     * A getter, so the application is looked up at each use rather than when the test instance is
     * built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MivinixApp>()
    /**
     * Not annotated as a rule itself: it runs only inside the chain below, after the sign-out
     * step.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    // Saved accounts live in a DataStore that outlasts one test; each test starts signed out.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // As the outer rule this finishes before the compose rule starts MainActivity; the
        // container's auth is awaited before the saved accounts are read and removed.
        override fun before() = runBlocking {
            app.container.awaitAuth()
            app.container.accounts.first().forEach { app.container.removeAccount(it) }
            app.container.logout()
        }
    }).around(compose)

    /**
     * Closes whichever server the test ended with; a server replaced mid-test is closed where it
     * is replaced.
     */
    @After
    fun tearDown() = server.close()

    @Test
    fun startShowsTheLoginForm() {
        compose.waitFor("Sign in")
        // Each label must be on the first screen; shown fails on a missing text.
        listOf("Server address", "Username", "Password", "No account? Create one").forEach(::shown)
        // The first screen as the README's command shows it: its texts and a picture.
        println("First screen: " + texts(compose.onRoot().fetchSemanticsNode()).joinToString(" | "))
        // The path is relative to the working directory; screenshot creates target/ when it is
        // missing.
        screenshot(File("target/first-screen.png"))
    }

    @Test
    fun signInLandsOnSetupThenHome() {
        // The account exists on the server without its setup marked done, so signing in through
        // the form leads into the setup.
        register("anna")
        signIn("anna")
        // Home shows at once; the setup follows the server's welcome.
        compose.waitFor("Recents")
        runConnectionService()
        // Five setup steps in order: Photo and About you are skipped, the others go on with Next,
        // and the last with Finish, after which Home is back with all three tabs.
        compose.waitFor("Your name")
        compose.click("Next")
        compose.waitFor("Photo"); compose.click("Skip")
        compose.waitFor("About you"); compose.click("Skip")
        compose.waitFor("Permissions"); compose.click("Next")
        compose.waitFor("Background work"); compose.click("Finish")
        compose.waitFor("Recents")
        listOf("Contacts", "Channels").forEach(::shown)
    }

    @Test
    fun registerOnAServerThatNeedsApprovalShowsPending() {
        // The started server is closed and replaced before anything is typed, so the form below is
        // filled with the new server's url.
        server.close()
        server = StubServer(approval = true).apply { start(0) }
        compose.waitFor("Sign in")
        // Registration goes through the form, which adds the Repeat password field.
        compose.click("No account? Create one")
        field("Server address", server.url)
        field("Username", "bob")
        field("Password", "password1")
        field("Repeat password", "password1")
        compose.click("Create account")
        compose.waitFor("Your account is waiting for approval")
    }

    @Test
    fun settingsChangeAndSurviveARestart() {
        signInDone("anna")
        compose.openMenu("Settings")
        compose.click("Theme"); compose.click("Dark")
        compose.click("Language"); compose.click("Deutsch")
        // Each label is clicked once, in this order; the expected list below is in the same order,
        // so Pure black ends true and Noise suppression ends false.
        val switches = listOf(
            "Pure black", "Automatic gain", "Noise suppression", "Tap to talk", "Sounds", "Vibrate",
            "Wake screen on message", "Start with the phone", "Busy when the phone is silent",
            "Keep screen on", "Load media on Wi-Fi only",
        )
        switches.forEach(compose::click)
        // A fresh store reads what was saved, as after a restart.
        val s = AppSettings(app).current
        assertEquals(ThemeMode.DARK, s.theme)
        assertEquals("de", s.language)
        assertEquals(
            listOf(true, true, false, true, false, false, true, false, true, true, true),
            listOf(s.oledBlack, s.autoGain, s.noiseSuppression, s.toggleTalk, s.sounds, s.vibrate,
                s.wakeOnMessage, s.autostart, s.autoBusy, s.screenOn, s.mediaWifiOnly),
        )
    }

    @Test
    fun addASecondAccountSwitchAndRemoveIt() {
        signInDone("anna")
        // bob exists on the server with setup done, so adding him through the form lands straight
        // on his Home.
        register("bob", setupDone = true)
        compose.openMenu("Settings")
        // The row's text carries the number of saved accounts: it reads 1 here and 2 once bob is
        // added.
        compose.click("Accounts · 1 account")
        compose.onNodeWithContentDescription("Add account").performClick()
        field("Server address", server.url)
        field("Username", "bob")
        field("Password", "password1")
        compose.click("Sign in")
        waitForHome("bob")
        // Back to anna through the account list.
        compose.openMenu("Settings")
        compose.click("Accounts · 2 accounts")
        compose.click("@anna")
        waitForHome("anna")
        compose.openMenu("Settings")
        compose.click("Accounts · 2 accounts")
        // The list shows once the saved accounts are read.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Options").fetchSemanticsNodes().size == 2 }
        // Index 1 is the second row's options; the final check expects this to be bob, since only
        // anna may remain.
        compose.onAllNodesWithContentDescription("Options")[1].performClick()
        // Clicked twice: click picks the last node with the text, so the second click reaches the
        // newer node that carries the same label.
        compose.click("Remove account")
        compose.click("Remove account")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("@bob").fetchSemanticsNodes().isEmpty() }
        // Checked in the saved accounts themselves, not only on screen.
        assertEquals(listOf("anna"), runBlocking { app.container.accounts.first().map { it.username } })
    }

    @Test
    fun logOut() {
        signInDone("anna")
        // The menu entry and the button that follows share the text Sign out; the second click
        // picks the last match.
        compose.openMenu("Sign out")
        compose.click("Sign out")
        compose.waitFor("Sign in")
        assertTrue(app.container.auth.value is AuthState.SignedOut)
    }

    /**
     * Registers straight through AuthApi, bypassing the UI; the cast fails the test when the
     * result is not a Success. With setupDone the server is told the setup is finished, so a
     * sign-in with this session goes straight to Home.
     */
    private fun register(name: String, setupDone: Boolean = false) = runBlocking {
        val r = AuthApi().register(server.url, name, "password1") as AuthResult.Success
        if (setupDone) AuthApi().setupDone(r.session)
        r.session
    }

    // Signed in with setup already done, straight to Home.
    private fun signInDone(name: String) {
        val session = register(name, setupDone = true)
        // Hands the session to the container as a finished sign-in, so the login form is never
        // used.
        runBlocking { app.container.signedIn(session) }
        compose.waitFor("Recents")
    }

    private fun signIn(name: String) {
        compose.waitFor("Sign in")
        field("Server address", server.url)
        field("Username", name)
        field("Password", "password1")
        compose.click("Sign in")
    }

    // Robolectric records the service start; run it as Android would.
    private fun runConnectionService() {
        // This is the intent of the service the app started, as Robolectric recorded it. create
        // then startCommand(0, 1) calls onCreate and then onStartCommand with no flags and start
        // id 1.
        val intent = shadowOf(app).nextStartedService
        Robolectric.buildService(ConnectionService::class.java, intent).create().startCommand(0, 1)
    }



    // Home of [name]: its name is the title over the tabs.
    private fun waitForHome(name: String) = compose.waitUntil(30_000) {
        // Both the account's name and the Recents tab must be on screen, so a Home still showing
        // the other account's name does not pass.
        listOf(name, "Recents").all { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * onNodeWithText expects a single node, so a text shown twice fails here as well as a missing
     * one.
     */
    private fun shown(text: String): SemanticsNodeInteraction = compose.onNodeWithText(text).assertExists()



    private fun field(label: String, value: String) {
        compose.waitFor(label)
        // performTextReplacement replaces the whole field, so any value the form already shows is
        // overwritten rather than appended to.
        compose.onNodeWithText(label).performTextReplacement(value)
    }

    /**
     * Depth first: a node's editable text, then its own texts, then those of its children; for a
     * text field, what was typed comes before its label.
     */
    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)

    private fun screenshot(file: File) {
        val view = compose.activity.window.decorView
        // Sized to the window's decor view; under the class's NATIVE graphics mode the draw
        // produces real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 does not change the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
