/*
 * Binds a channel to an open callback that is invoked with its id.
 */
package app.mivinix.ui

import app.mivinix.proto.Channel

/** Opens this channel's chat. */
internal class OpenChannelAction(
    private val onOpenChannel: (Long) -> Unit,
    private val channel: Channel,
) : () -> Unit {
    override fun invoke() = onOpenChannel(channel.id)
}
