package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.R

/** Continue on the name step: save the display name to the account, then move
 *  on or surface the failure. */
internal suspend fun submitNameSetup(
    container: AppContainer,
    onDone: () -> Unit,
    name: MutableState<String>,
    error: MutableState<Int?>,
    busy: MutableState<Boolean>,
) {
    // The name is read once, when the request starts; edits made while it is in flight are not
    // sent.
    val err = container.updateProfile(name.value)
    if (err == null) {
        onDone()
    } else {
        // Only "invalid_display_name" maps to its own message; every other error code is shown as
        // no connection.
        error.value = if (err == "invalid_display_name") R.string.error_invalid_display_name
        else R.string.err_no_connection
    }
    busy.value = false
}
