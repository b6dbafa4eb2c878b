package app.mivinix.ui

import app.mivinix.data.ChannelResult
import app.mivinix.proto.Channel

/** True once the channel of the Ok [result] is present in [mine]. */
internal class ChannelJoinedCheck(
    private val result: ChannelResult,
) : (List<Channel>) -> Boolean {
    /**
     * Only valid for an Ok result; any other result fails the cast.
     */
    override fun invoke(mine: List<Channel>): Boolean =
        mine.any { it.id == (result as ChannelResult.Ok).channelId }
}
