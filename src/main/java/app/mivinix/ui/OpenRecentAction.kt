package app.mivinix.ui

import app.mivinix.data.Conv

/** Opens this recent entry's conversation. */
internal class OpenRecentAction(
    private val open: (Conv) -> Unit,
    private val recent: Recent,
) : () -> Unit {
    /**
     * Reads recent.conv each time it is invoked.
     */
    override fun invoke() = open(recent.conv)
}
