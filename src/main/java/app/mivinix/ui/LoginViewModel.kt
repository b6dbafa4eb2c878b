package app.mivinix.ui

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.mivinix.BuildConfig
import app.mivinix.MivinixApp
import app.mivinix.data.SavedAccount
import app.mivinix.net.AuthApi
import app.mivinix.net.AuthResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The backing for the login form.
 */
class LoginViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * The Application must be a MivinixApp, or this cast throws.
     */
    private val container = (app as MivinixApp).container

    var server by mutableStateOf(BuildConfig.DEFAULT_SERVER)

    /** Set by [forNewAccount]: the saved username is then not filled in. */
    private var newAccount = false

    var username by mutableStateOf("")
    var password by mutableStateOf("")

    /** Repeated only while creating an account. */
    var passwordRepeat by mutableStateOf("")

    var registerMode by mutableStateOf(false)
    var busy by mutableStateOf(false)
        private set

    /** An error code from [AuthApi] or from the local checks, `null` when there is none. */
    var errorCode by mutableStateOf<String?>(null)
        private set

    /** Registered, but the account waits for approval. */
    var pendingApproval by mutableStateOf(false)
        private set

    /**
     * The username of login mode. Remembered so that toggling between login and register
     * modes doesn't kick the typed name out.
     */
    private var loginUsername = ""

    /** Known accounts. */
    val accounts: Flow<List<SavedAccount>> = container.accounts

    /**
     * Runs asynchronously, so forNewAccount or toggleMode may already have run when the defaults
     * arrive.
     */
    init {
        viewModelScope.launch {
            val (server, username) = container.store.loginDefaults()
            server?.let { this@LoginViewModel.server = it }
            // After forNewAccount the saved username must not refill the cleared form.
            val savedUsername = username?.takeIf { !newAccount }
            if (savedUsername != null) {
                loginUsername = savedUsername
                // In register mode only loginUsername is set, so toggling back to login shows the
                // saved name.
                if (!registerMode) this@LoginViewModel.username = savedUsername
            }
        }
    }

    /**
     * Prepares the form for adding an account: the fields are cleared, the server is kept.
     */
    fun forNewAccount() {
        newAccount = true
        loginUsername = ""
        username = ""
        password = ""
        passwordRepeat = ""
        registerMode = false
        errorCode = null
        pendingApproval = false
    }

    /**
     * Switches the active account without the login form.
     */
    fun switchTo(account: SavedAccount) {
        // Ignores taps while a switch or submit is in flight, so only one runs at a time.
        if (busy) return
        busy = true
        errorCode = null
        viewModelScope.launch {
            if (!container.switchAccount(account)) errorCode = "account_unavailable"
            busy = false
        }
    }

    fun toggleMode() {
        registerMode = !registerMode
        password = ""
        passwordRepeat = ""
        errorCode = null
        if (registerMode) {
            // Keeps the typed login name so that leaving register mode restores it.
            loginUsername = username
            username = ""
        } else {
            username = loginUsername
        }
    }

    /**
     * Checks the form in register mode, then registers or logs in.
     */
    fun submit() {
        if (busy) return
        if (registerMode) {
            val problem = when {
                // Checked trimmed and lowercased, though only the trimmed name is sent below.
                !USERNAME.matches(username.trim().lowercase()) -> "invalid_username"
                // Both bounds are inclusive: 8 and 256 characters pass.
                password.length !in 8..256 -> "invalid_password"
                password != passwordRepeat -> "password_mismatch"
                else -> null
            }
            if (problem != null) {
                errorCode = problem
                return
            }
        }

        busy = true
        errorCode = null
        pendingApproval = false
        viewModelScope.launch {
            // The server is normalized per call; the field keeps what was typed.
            val server = AuthApi.normalizeServer(server)
            val result = if (registerMode) {
                container.authApi.register(server, username.trim(), password)
            } else {
                container.authApi.login(server, username.trim(), password)
            }
            when (result) {
                is AuthResult.Success -> {
                    // The password is not kept after a successful login.
                    password = ""
                    passwordRepeat = ""
                    registerMode = false
                    container.signedIn(result.session)
                }

                AuthResult.Pending -> {
                    pendingApproval = true
                    // Back to login mode, so the approved account can sign in later.
                    registerMode = false
                }

                is AuthResult.Failure -> errorCode = result.code
            }
            busy = false
        }
    }
}
