/*
 * Renders one channel-list row by index, reading mute, inactive and incoming-speaker state from
 * Compose State holders so that changes to them recompose the row. It passes the derived flags and
 * remembered action objects to ChannelRow, then draws a divider inset 76 dp.
 */
package app.mivinix.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.mivinix.AppContainer
import app.mivinix.audio.Incoming
import app.mivinix.data.Conv
import app.mivinix.proto.Channel

internal class ChannelListItem(
    private val channels: List<Channel>,
    private val container: AppContainer,
    private val onOpenChannel: (Long) -> Unit,
    private val mutedChannels: State<Set<Long>>,
    private val inactiveChannels: State<Set<Long>>,
    private val incoming: State<Incoming?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val channel = channels[index]
        val muted = channel.id in mutedChannels.value
        // Keyed on muted, so the toggle is rebuilt with the new flag whenever this channel's mute
        // state flips.
        val muteToggle = remember(container, channel, muted) {
            ToggleChannelMuted(container, channel, muted)
        }
        val active = channel.id !in inactiveChannels.value
        // Null unless the incoming speaker's conv equals this channel's Conv; otherwise the
        // sender's name.
        val talkingName = incoming.value?.takeIf { it.conv == Conv(channel.id) }?.senderName
        val toggleActive = remember(container, channel) { ToggleChannelActive(container, channel) }
        val open = remember(onOpenChannel, channel) { OpenChannelAction(onOpenChannel, channel) }
        ChannelRow(container, channel, muted, muteToggle, active, talkingName, toggleActive, open)
        HorizontalDivider(Modifier.padding(start = 76.dp))
    }
}
