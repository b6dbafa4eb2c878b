package app.mivinix.ui

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import app.mivinix.AppContainer

/** Clears the visible conversation when the screen pauses or is disposed. */
class VisibilityOnPauseOrDispose(
    private val scope: LifecycleResumePauseEffectScope,
    private val container: AppContainer,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Null marks no conversation as visible; this runs on both pause and disposal.
        container.notifier.setVisible(null)
    }
}
