package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import kotlinx.coroutines.delay

/** The link-stats loop: ping, record, wait five seconds, repeat — until the
 *  calling coroutine is cancelled. */
internal suspend fun runLinkStats(
    container: AppContainer,
    state: MutableState<LinkStats>,
) {
    while (true) {
        // The ping runs before the first wait, so a sample appears at once rather than after five
        // seconds.
        state.value = state.value.add(container.connection.ping())
        // delay is where cancellation usually ends the loop, since it throws CancellationException
        // when the coroutine is cancelled.
        delay(LinkStats.INTERVAL_MS)
    }
}
