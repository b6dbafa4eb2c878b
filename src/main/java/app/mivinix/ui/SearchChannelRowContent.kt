package app.mivinix.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.proto.Channel
import app.mivinix.proto.ChannelJoin
import kotlinx.coroutines.CoroutineScope

/**
 * Channel search result row: avatar, name + 18+ badge, a member count / type / categories line,
 * and the join action — "added" when already a member, plain Join otherwise. Joining an adult
 * channel first records it as the adult candidate instead of joining at once.
 */
@Composable
private fun SearchChannelRow(
    container: AppContainer,
    channel: Channel,
    onDone: (Long) -> Unit,
    mine: List<Channel>,
    busy: Boolean,
    adultCandidate: MutableState<Channel?>,
    join: (ChannelJoin) -> Unit,
) {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(container, AvatarKind.CHANNEL, channel.id, channel.avatar_version, channel.name)
        Spacer(Modifier.size(12.dp))
        // Weight 1 gives the text column all leftover width, so the join button keeps its natural
        // size at the row end.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name takes the free width in its row, which pins the 18+ badge to the right.
                Text(
                    channel.name,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f),
                )
                if (channel.adult) AdultBadge()
            }
            // Member count, channel type and categories, blank parts left out.
            val meta = listOf(
                stringResource(R.string.channel_members_count, channel.member_count),
                stringResource(channelTypeName(channel.channel_type)),
                categoriesText(channel.categories),
            ).filter { it.isNotBlank() }.joinToString(" · ")
            Text(meta, style = MaterialTheme.typography.bodySmall)
        }
        // A channel you already follow shows "added", not a Join.
        val alreadyIn = mine.any { it.id == channel.id }
        if (alreadyIn) {
            // Already a member: tapping hands back the channel id instead of sending another join.
            TextButton(onClick = { onDone(channel.id) }) { Text(stringResource(R.string.action_open)) }
        } else {
            // Disabled while busy so repeated taps send no second join. An adult channel only
            // becomes the candidate here; no join is sent for it.
            Button(
                onClick = {
                    if (channel.adult) adultCandidate.value = channel
                    else join(ChannelJoin(channel.id))
                },
                enabled = !busy,
            ) { Text(stringResource(R.string.action_join)) }
        }
    }
}

/** A search result card's content: the row, joining through [joinChannel] with the shared states. */
@Composable
internal fun ColumnScope.ChannelCard(
    container: AppContainer,
    channel: Channel,
    onDone: (Long) -> Unit,
    scope: CoroutineScope,
    mine: State<List<Channel>?>,
    busy: MutableState<Boolean>,
    adultCandidate: MutableState<Channel?>,
    error: MutableState<Int?>,
) {
    SearchChannelRow(container, channel, onDone, mine.value.orEmpty(), busy.value, adultCandidate) { join ->
        joinChannel(scope, busy, error, container, onDone, join)
    }
}
