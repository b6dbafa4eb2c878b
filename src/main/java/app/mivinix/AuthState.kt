package app.mivinix

import app.mivinix.data.Session
import app.mivinix.net.SignOutReason

/** Was die UI vom Anmeldestatus weiß. */
sealed interface AuthState {
    /** Anmeldestatus noch nicht bekannt. */
    data object Loading : AuthState

    /** Angemeldet — [session] nutzt die UI. */
    data class SignedIn(val session: Session) : AuthState

    /**
     * Signed out; reason may be null, so not every sign-out carries a SignOutReason.
     */
    data class SignedOut(val reason: SignOutReason?) : AuthState
}
