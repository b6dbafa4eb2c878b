/*
 * Hosts the app's whole UI in one activity and routes among screens by state rather than by
 * fragments or a navigation library. onCreate sets up a Compose tree that derives the theme from
 * the settings flow, then switches on the auth state between login, update-required, setup and the
 * signed-in screens. Signed-in navigation is a saved screen string plus saved ids and "back"
 * targets, so a screen reached from several places can return to where it was entered. Intents
 * with channel or user extras are written into container.openRequest, which SignedInScreens
 * collects and then clears, so a tapped notification works both at launch and through onNewIntent.
 * Volume keys become hardware talk calls when settings pick one.
 */
package app.mivinix

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.data.AppSettings
import app.mivinix.data.Conv
import app.mivinix.data.HardwarePtt
import app.mivinix.data.Session
import app.mivinix.data.ThemeMode
import app.mivinix.service.ConnectionService
import app.mivinix.ui.AccountsScreen
import app.mivinix.ui.AddContactScreen
import app.mivinix.ui.AppInfoScreen
import app.mivinix.ui.AuditLogScreen
import app.mivinix.ui.MivinixTheme
import app.mivinix.ui.ChannelInfoScreen
import app.mivinix.ui.ChannelSettingsScreen
import app.mivinix.ui.ConversationScreen
import app.mivinix.ui.CreateChannelScreen
import app.mivinix.ui.HomeScreen
import app.mivinix.ui.LoginScreen
import app.mivinix.ui.ProfileScreen
import app.mivinix.ui.SearchChannelScreen
import app.mivinix.ui.SetupScreen
import app.mivinix.ui.SettingsScreen
import app.mivinix.ui.UpdateRequiredScreen
import app.mivinix.ui.UserProfileScreen

/** Single-activity host: chooses Login / Setup / Home / Conversation screen. */
class MainActivity : ComponentActivity() {

    /**
     * Re-read on every access by casting the application, so the application class must be
     * MivinixApp.
     */
    private val container: AppContainer
        get() = (application as MivinixApp).container

    // Let AppSettings wrap the Activity's base context.
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppSettings.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied once with default styles before any content exists; the LaunchedEffect below
        // applies it again once the theme is known.
        enableEdgeToEdge()
        // Runs before setContent, so any open request is already in container.openRequest when
        // SignedInScreens first collects it.
        handleOpenIntent(intent)
        setContent {
            // Settings are observed as state, so a theme or OLED change recomposes everything
            // below without restarting the activity.
            val settings by container.settings.settings.collectAsStateWithLifecycle()
            val darkTheme = when (settings.theme) {
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
            }
            // Status/nav-bar icon contrast for the chosen theme. Relaunched on darkTheme so it
            // follows a live theme change too.
            LaunchedEffect(darkTheme) {
                // The detectDarkMode lambda returns the app's own darkTheme, so a LIGHT choice on
                // a dark system still gets dark bar icons; both scrims are transparent for
                // edge-to-edge drawing.
                val style = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { darkTheme }
                enableEdgeToEdge(statusBarStyle = style, navigationBarStyle = style)
            }
            MivinixTheme(dark = darkTheme, oled = settings.oledBlack) {
                Surface(Modifier.fillMaxSize()) {
                    val authState by container.auth.collectAsStateWithLifecycle()
                    when (val s = authState) {
                        AuthState.Loading -> Unit // nothing shown while loading
                        is AuthState.SignedOut -> LoginScreen(signedOutReason = s.reason)
                        is AuthState.SignedIn -> {
                            // Keyed on the session, so the service is started on sign-in and again
                            // when the session changes, but not on each recomposition.
                            LaunchedEffect(s.session) { ConnectionService.start(this@MainActivity) }
                            val updateRequired by container.updates.required
                                .collectAsStateWithLifecycle()
                            val needsSetup by container.needsSetup.collectAsStateWithLifecycle()
                            // Reset navigation when the server or account changes.
                            key(s.session.serverUrl, s.session.userId) {
                                // Order matters: a required update hides both setup and normal
                                // screens, and setup must finish before the signed-in screens or
                                // the permission prompt appear. Because this sits inside key(), a
                                // new server or user discards all rememberSaveable state in
                                // SignedInScreens, so navigation restarts at home.
                                when {
                                    updateRequired -> UpdateRequiredScreen(container)
                                    needsSetup -> SetupScreen(container, s.session)
                                    else -> {
                                        // Only reached on the normal signed-in path, so the prompt
                                        // never interrupts login, setup or the update screen.
                                        RequestNotificationPermission()
                                        SignedInScreens(container, s.session)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Hardware PTT from a volume key — only when the user picked one. Returning true
    // consumes the key so the system volume doesn't change while we talk. Needs the app in the
    // foreground (an Activity limitation).
    private fun isPttKey(keyCode: Int) = when (container.settings.current.hardwarePtt) {
        HardwarePtt.VOLUME_UP -> keyCode == KeyEvent.KEYCODE_VOLUME_UP
        HardwarePtt.VOLUME_DOWN -> keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
        else -> false
    }

    // Swallow auto-repeats, so holding the key doesn't re-fire.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // On the first press (repeatCount 0) hardwareTalk(true, …) decides: true consumes the key,
        // false passes it to super so the volume changes as usual. Repeats are consumed without
        // calling hardwareTalk; holding the key gives repeatCount 0, 1, 2 … and only the 0 event
        // reaches it. Settings are read at each event, so a new key choice applies at once.
        if (isPttKey(keyCode) && (event.repeatCount > 0 ||
                container.hardwareTalk(true, container.settings.current.toggleTalk))) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The release mirrors the press: if hardwareTalk(false, …) returns false, the key-up goes
        // to the system.
        if (isPttKey(keyCode) && container.hardwareTalk(false, container.settings.current.toggleTalk)) return true
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleOpenIntent(intent)
    }

    /**
     * Route a `channel_id` and/or `user_id` extra to an open request.
     */
    private fun handleOpenIntent(intent: Intent?) {
        // 0 is both the default and the "absent" value, so an id of 0 can never be routed; a null
        // intent also yields 0.
        val channelId = intent?.getLongExtra(EXTRA_CHANNEL_ID, 0L) ?: 0L
        val userId = intent?.getLongExtra(EXTRA_USER_ID, 0L) ?: 0L
        // Either id alone is enough, and both are passed on if both are set.
        if (channelId != 0L || userId != 0L) {
            container.openRequest.value =
                Conv(channelId = channelId, userId = userId)
            // Clear the extras once consumed.
            intent?.removeExtra(EXTRA_CHANNEL_ID)
            // With the extras removed, a later handleOpenIntent call on this same Intent object
            // finds nothing and does not reopen the conversation.
            intent?.removeExtra(EXTRA_USER_ID)
        }
    }

    /** Drill-down state: Home ↔ Conversation in place; the Settings/Profile screens push a
     *  screen over the top, each "Back" returning to where it was entered. */
    @Composable
    private fun SignedInScreens(container: AppContainer, session: Session) {
        // Screen ids are plain strings so they survive recreation in the saved-state bundle.
        var screen by rememberSaveable { mutableStateOf(SCREEN_HOME) }
        var channelId by rememberSaveable { mutableLongStateOf(0L) }
        var userId by rememberSaveable { mutableLongStateOf(0L) }
        var profileUserId by rememberSaveable { mutableLongStateOf(0L) }
        // These three hold where Back goes from screens that can be entered from more than one
        // place; each opener sets one before switching screen.
        var userProfileBack by rememberSaveable { mutableStateOf(SCREEN_HOME) }
        var profileBack by rememberSaveable { mutableStateOf(SCREEN_HOME) }
        var channelSettingsBack by rememberSaveable { mutableStateOf(SCREEN_CONVERSATION) }

        // A pending open request (e.g. a tapped notification): open it and consume it. Collected
        // at the root, so it applies whatever screen currently sits on top.
        val openRequest by container.openRequest.collectAsStateWithLifecycle()
        // Keyed on the request value, so clearing it to null restarts the effect with null, which
        // does nothing; the ids are set before the screen so the conversation opens with the right
        // Conv.
        LaunchedEffect(openRequest) {
            openRequest?.let {
                channelId = it.channelId
                userId = it.userId
                screen = SCREEN_CONVERSATION
                container.openRequest.value = null
            }
        }

        // Opening a channel lands straight in that conversation; null returns home.
        val openChannel: (Long?) -> Unit = { id ->
            if (id != null) {
                // Clearing userId means the Conv built for the conversation carries only the
                // channel; openDm clears channelId the same way.
                channelId = id; userId = 0L; screen = SCREEN_CONVERSATION
            } else screen = SCREEN_HOME
        }
        val openDm: (Long) -> Unit = { id ->
            userId = id; channelId = 0L; screen = SCREEN_CONVERSATION
        }
        val toHome: () -> Unit = { screen = SCREEN_HOME }

        // Any value not listed, including SCREEN_HOME, falls through to HomeScreen; its exit
        // action calls container.exitApp() and then finishes and removes the task.
        when (screen) {
            // Both create and search use openChannel, so a null result returns home instead of
            // opening a conversation.
            SCREEN_CREATE -> CreateChannelScreen(container, onCreated = openChannel)
            SCREEN_SEARCH -> SearchChannelScreen(container, onOpened = openChannel)
            SCREEN_ADD_CONTACT -> AddContactScreen(container, onBack = toHome)
            // App info is only opened from app settings, so its Back target is fixed rather than
            // saved.
            SCREEN_APP_INFO -> AppInfoScreen(container, session, onBack = { screen = SCREEN_APP_SETTINGS })
            SCREEN_AUDIT -> AuditLogScreen(container, channelId, onBack = { screen = SCREEN_CONVERSATION })
            SCREEN_PROFILE -> ProfileScreen(container, session, onBack = { screen = profileBack })
            // profileUserId is set by the conversation's onOpenUserProfile just before the switch;
            // the user's own profile returns here via profileBack.
            SCREEN_USER_PROFILE -> UserProfileScreen(container, profileUserId,
                onBack = { screen = userProfileBack }, onOpenMyProfile = {
                    profileBack = SCREEN_USER_PROFILE; screen = SCREEN_PROFILE
                })
            SCREEN_ACCOUNTS -> AccountsScreen(container, session,
                onBack = { screen = SCREEN_APP_SETTINGS }, onAdd = { screen = SCREEN_ADD_ACCOUNT })
            // Adding an account reuses the login screen with a Back button leading to the accounts
            // list.
            SCREEN_ADD_ACCOUNT -> LoginScreen(signedOutReason = null, onBack = { screen = SCREEN_ACCOUNTS })
            SCREEN_CHANNEL_INFO -> ChannelInfoScreen(container, channelId,
                onBack = { screen = SCREEN_CONVERSATION },
                onSettings = { channelSettingsBack = SCREEN_CHANNEL_INFO; screen = SCREEN_CHANNEL_SETTINGS })
            SCREEN_APP_SETTINGS -> SettingsScreen(container, onBack = toHome,
                onAppInfo = { screen = SCREEN_APP_INFO },
                onProfile = { profileBack = SCREEN_APP_SETTINGS; screen = SCREEN_PROFILE },
                onAccounts = { screen = SCREEN_ACCOUNTS })
            // After openChannel or openDm one of the ids is 0; after an open request both may be
            // non-zero.
            SCREEN_CONVERSATION -> ConversationScreen(container, Conv(channelId, userId),
                onBack = toHome, onSettings = { channelSettingsBack = SCREEN_CONVERSATION; screen = SCREEN_CHANNEL_SETTINGS },
                onAudit = { screen = SCREEN_AUDIT },
                onOpenUserProfile = { id -> profileUserId = id; userProfileBack = SCREEN_CONVERSATION; screen = SCREEN_USER_PROFILE },
                onOpenChannelInfo = { screen = SCREEN_CHANNEL_INFO },
                onOpenDm = openDm)
            // Deleting the channel leaves no conversation to return to, so onDeleted goes home
            // instead of to channelSettingsBack.
            SCREEN_CHANNEL_SETTINGS -> ChannelSettingsScreen(container, channelId,
                onBack = { screen = channelSettingsBack }, onDeleted = toHome)
            else -> HomeScreen(
                container, session, onOpenChannel = openChannel, onOpenDm = openDm,
                onCreate = { screen = SCREEN_CREATE }, onSearch = { screen = SCREEN_SEARCH },
                onAddContact = { screen = SCREEN_ADD_CONTACT },
                onProfile = { profileBack = SCREEN_HOME; screen = SCREEN_PROFILE },
                onSettings = { screen = SCREEN_APP_SETTINGS },
                onExit = { container.exitApp(); finishAndRemoveTask() },
            )
        }
    }

    /** Ask for the Android 13+ notification permission once we're signed in. */
    @Composable
    private fun RequestNotificationPermission() {
        // SDK_INT is fixed for the process, so this early return never changes which composables
        // are called between recompositions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val launcher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { /* result not used */ }
        // Keyed on Unit, so the check runs once each time this enters composition; the result is
        // ignored, and a denial means the prompt can appear again on a later entry, such as after
        // an account change.
        LaunchedEffect(Unit) {
            val granted = ContextCompat.checkSelfPermission(
                this@MainActivity, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    companion object {
        /**
         * These values are saved as state, so each must stay unique; SCREEN_CHANNEL_SETTINGS is
         * "settings", distinct from "app_settings".
         */
        private const val SCREEN_HOME = "home"
        private const val SCREEN_CONVERSATION = "conversation"
        private const val SCREEN_CHANNEL_SETTINGS = "settings"
        private const val SCREEN_PROFILE = "profile"
        private const val SCREEN_AUDIT = "audit"
        private const val SCREEN_CREATE = "create"
        private const val SCREEN_SEARCH = "search"
        private const val SCREEN_ADD_CONTACT = "add_contact"
        private const val SCREEN_USER_PROFILE = "user_profile"
        private const val SCREEN_CHANNEL_INFO = "channel_info"
        private const val SCREEN_APP_SETTINGS = "app_settings"
        private const val SCREEN_APP_INFO = "app_info"
        private const val SCREEN_ACCOUNTS = "accounts"
        private const val SCREEN_ADD_ACCOUNT = "add_account"

        // Intent extras read by handleOpenIntent.
        const val EXTRA_CHANNEL_ID = "channel_id"
        const val EXTRA_USER_ID = "user_id"
    }
}
