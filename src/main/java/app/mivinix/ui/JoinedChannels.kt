package app.mivinix.ui

import app.mivinix.AppContainer
import app.mivinix.data.ChannelResult
import app.mivinix.proto.Channel
import kotlinx.coroutines.flow.first

/**
 * Suspends until the channels flow emits a list that contains the joined channel,
 * and returns that list.
 */
suspend fun joinedChannels(container: AppContainer, result: ChannelResult): List<Channel> =
    container.channels.channels.first(ChannelJoinedCheck(result))
