package app.mivinix.ui

import androidx.compose.runtime.DisposableEffectResult
import app.mivinix.AppContainer

// Stops the mic test when the effect leaves the composition
class MicTestDisposable(
    private val container: AppContainer,
) : DisposableEffectResult {
    /**
     * Called when the effect leaves the composition or its keys change.
     */
    override fun dispose() {
        container.voice.stopMicTest()
    }
}
