/*
 * Binds a channel and its mute flag; invoking sets the opposite flag, so muted false writes true.
 */
package app.mivinix.ui

import app.mivinix.AppContainer
import app.mivinix.proto.Channel

/** Toggles mute for a channel. */
internal class ToggleChannelMuted(
    private val container: AppContainer,
    private val channel: Channel,
    private val muted: Boolean,
) : () -> Unit {
    override fun invoke() = container.settings.setChannelMuted(channel.id, !muted)
}
