package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.Session
import app.mivinix.net.ProfileFields

/** Continue on the fields step: send the collected profile, then move on or surface
 *  the failure. */
internal suspend fun submitFieldsSetup(
    container: AppContainer,
    session: Session,
    fields: ProfileFields,
    onDone: () -> Unit,
    error: MutableState<Int?>,
    busy: MutableState<Boolean>,
) {
    val err = container.updateProfile(session.displayName, fields)
    if (err == null) {
        onDone()
    } else {
        // Only "invalid_profile" gets its own message; any other non-null error, whatever its
        // code, is shown as a connection failure.
        error.value = if (err == "invalid_profile") R.string.error_invalid_profile
        else R.string.err_no_connection
    }
    // Busy is cleared on both outcomes, and on success only after onDone has run.
    busy.value = false
}
