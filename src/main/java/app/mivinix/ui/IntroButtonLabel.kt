package app.mivinix.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.mivinix.R
import app.mivinix.proto.Channel

internal class IntroButtonLabel(
    private val playing: Boolean,
    private val channel: Channel,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // While the intro plays it shows only the stop label; otherwise it shows the intro title, a
        // dot separator, then formatSeconds of intro_duration_ms.
        Text(
            if (playing)
                stringResource(R.string.action_stop)
            else
                stringResource(R.string.intro_title) + " · " + formatSeconds(channel.intro_duration_ms),
        )
    }
}
