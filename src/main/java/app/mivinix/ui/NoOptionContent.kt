package app.mivinix.ui

import androidx.compose.runtime.Composable

// Empty default for a per-option slot of ChoiceSetting: always yields null.
internal object NoOptionContent {
    /**
     * Ignores its argument, so no option gets extra content.
     */
    @Composable
    operator fun invoke(of: Any?): Nothing? = null
}
