package app.mivinix.ui

import androidx.compose.runtime.DisposableEffectResult
import app.mivinix.AppContainer

/** Stops voice playback when the conversation leaves the composition. */
class StopVoiceOnDispose(private val container: AppContainer) :
    DisposableEffectResult {
    /**
     * Called when the effect leaves the composition; stops any voice playback.
     */
    override fun dispose() = container.voice.stopPlayback()
}
