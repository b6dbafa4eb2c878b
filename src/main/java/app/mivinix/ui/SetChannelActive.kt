/*
 * Binds a channel to the channel store as a function that forwards the active flag.
 */
package app.mivinix.ui

import app.mivinix.AppContainer
import app.mivinix.proto.Channel

/** Sets whether a channel is active. */
internal class SetChannelActive(
    private val container: AppContainer,
    private val channel: Channel,
) : (Boolean) -> Unit {
    override fun invoke(active: Boolean) = container.channels.setActive(channel.id, active)
}
