/*
 * Renders one recent-conversation row by index, picking the channel or user mute set by the conv's
 * kind and marking whether this conv is being spoken in or heard from. It hands these flags and
 * remembered actions to RecentRow, then draws a divider inset 76 dp.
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

internal class RecentListItem(
    private val rooms: List<Recent>,
    private val container: AppContainer,
    private val speakingIn: Conv?,
    private val open: (Conv) -> Unit,
    private val mutedChannels: State<Set<Long>>,
    private val mutedUsers: State<Set<Long>>,
    private val incoming: State<Incoming?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val room = rooms[index]
        // Channel convs check channelId against mutedChannels; all others check userId against
        // mutedUsers.
        val muted = when {
            room.conv.isChannel -> room.conv.channelId in mutedChannels.value
            else -> room.conv.userId in mutedUsers.value
        }
        val talking = speakingIn == room.conv
        val talkingName = incoming.value?.takeIf { it.conv == room.conv }?.senderName
        // Keyed on muted, so the toggle is recreated with the current flag after a mute change.
        val muteToggle = remember(container, room, muted) {
            RecentMuteToggle(container, room, muted)
        }
        val rowOpen = remember(open, room) { OpenRecentAction(open, room) }
        RecentRow(container, room, talking, talkingName, muted, muteToggle, rowOpen)
        HorizontalDivider(Modifier.padding(start = 76.dp))
    }
}
