package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer

/** The Continue on the battery step: delegates to the container's finishSetup, which
 *  reports a failure back so the step can show the error; clears busy on the way
 *  out. */
internal suspend fun finishBatterySetup(
    container: AppContainer,
    error: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    // Any non-null result from finishSetup sets the error, and a successful retry clears one left
    // from before.
    error.value = container.finishSetup() != null
    busy.value = false
}
