/*
 * Asks the container's history to load older entries for conv.
 */
package app.mivinix.ui

import app.mivinix.AppContainer
import app.mivinix.data.Conv

internal suspend fun loadOlderHistory(
    container: AppContainer,
    conv: Conv
) {
    container.history.loadOlder(conv)
}
