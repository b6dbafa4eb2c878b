/*
 * Checks under Robolectric that choosing German reaches both the platform locale list and the
 * screens. It removes every stored account and logs out, then stores and applies "de" and confirms
 * that LocaleManager reports it. Finally it launches MainActivity with a German resource qualifier
 * and waits for German texts.
 */
package app.mivinix.ui

import android.app.LocaleManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.mivinix.MainActivity
import app.mivinix.MivinixApp
import app.mivinix.data.AppSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun germanShowsTheScreensInGerman() {
        val app = ApplicationProvider.getApplicationContext<MivinixApp>()
        // Blocks until the suspending calls finish, so no account or session is left when the
        // activity starts. first() takes only the current account list from the flow.
        runBlocking {
            app.container.awaitAuth()
            app.container.accounts.first().forEach { app.container.removeAccount(it) }
            app.container.logout()
        }
        app.container.settings.update { it.copy(language = "de") }
        AppSettings.applyLanguage(app, "de")
        assertEquals("de", app.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags())
        // The system starts the app again in the chosen language; here that is a qualifier.
        RuntimeEnvironment.setQualifiers("de")
        ActivityScenario.launch(MainActivity::class.java).use {
            // waitUntil fails after 10 seconds. onAllNodesWithText with an empty node list lets
            // the check keep polling instead of failing on the first miss.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Anmelden").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Serveradresse").assertExists()
        }
    }
}
