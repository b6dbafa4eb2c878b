package app.mivinix.ui

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

/** Lets the screen sleep again once the conversation leaves. */
class KeepScreenOnDispose(private val view: View) : DisposableEffectResult {
    override fun dispose() {
        // Clears the view's single flag, even if something else still wants it on.
        view.keepScreenOn = false
    }
}
