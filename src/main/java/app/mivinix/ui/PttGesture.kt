package app.mivinix.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Press-and-hold or tap-to-toggle gesture for the PTT button.
 * In toggle mode a press ends the talk if one is active, otherwise starts it.
 *
 * [currentTalking] is read at press time, so the current value is used.
 */
suspend fun AwaitPointerEventScope.pttGesture(toggle: Boolean, onPress: () -> Unit, onRelease: () -> Unit, currentTalking: State<Boolean>) {
    awaitFirstDown()
    if (toggle) {
        if (currentTalking.value) onRelease() else onPress()
        // In toggle mode lifting the finger only ends the gesture, not the talk.
        waitForUpOrCancellation()
    } else {
        onPress()
        waitForUpOrCancellation()
        // Runs whether the pointer lifted or the gesture was cancelled, so every press is paired
        // with a release.
        onRelease()
    }
}
