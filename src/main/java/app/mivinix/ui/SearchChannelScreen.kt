/*
 * Holds the channel search screen's form state and passes it all to SearchChannelContent, whose
 * result is invoked as the screen's body. Searches go through searchChannel, which writes results
 * and error. Joins go through joinChannel, which sets busy, clears the error, calls
 * container.channels.join and then either hands the id to onOpened or shows the error. An adult
 * channel is parked in adultCandidate, and only the dialog's confirm button turns it into a
 * ChannelJoin.
 */
package app.mivinix.ui

import androidx.activity.compose.BackHandler
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.ChannelResult
import app.mivinix.proto.Channel
import app.mivinix.proto.ChannelJoin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Channel directory search and joining; Back hands back null (home), a joined channel its id. */
@Composable
fun SearchChannelScreen(container: AppContainer, onOpened: (Long?) -> Unit) {
    BackHandler { onOpened(null) }
    val scope = rememberCoroutineScope()
    val query = rememberSaveable { mutableStateOf("") }
    val category = rememberSaveable { mutableStateOf("") }
    val language = rememberSaveable { mutableStateOf("") }
    val privateName = rememberSaveable { mutableStateOf("") }
    // Kept with remember rather than rememberSaveable, so unlike the other fields the password is
    // not restored after a configuration change or process recreation.
    val privatePassword = remember { mutableStateOf("") }
    val inviteCode = rememberSaveable { mutableStateOf("") }
    // Null means no search has finished yet or the last one had no connection, and an empty list
    // means a search found nothing.
    val results = remember { mutableStateOf<List<Channel>?>(null) }
    val error = remember { mutableStateOf<Int?>(null) }
    // My own channels, collected lifecycle-aware.
    val mine = container.channels.channels.collectAsStateWithLifecycle()
    val busy = remember { mutableStateOf(false) }
    // While non-null, the age confirmation dialog below is shown for this channel.
    val adultCandidate = remember { mutableStateOf<Channel?>(null) }

    FormScreen(R.string.search_channel_title, { onOpened(null) }) {
        SearchChannelContent(
            category, scope, container, query, language, privateName, privatePassword, onOpened,
            inviteCode, results, error, mine, busy, adultCandidate,
        )()
    }

    // An adult channel is joined only after the user confirms the age.
    adultCandidate.value?.let { channel ->
        AlertDialog(
            onDismissRequest = { adultCandidate.value = null },
            title = { Text(stringResource(R.string.join_adult_title)) },
            text = { Text(stringResource(R.string.join_adult_text)) },
            confirmButton = {
                TextButton(onClick = {
                    adultCandidate.value = null
                    joinChannel(scope, busy, error, container, onOpened, ChannelJoin(channel.id))
                }) { Text(stringResource(R.string.join_adult_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { adultCandidate.value = null }) { Text(stringResource(R.string.action_cancel)) }
            },
        )
    }
}

/** Runs a directory search; null results (no connection) show the error. */
internal fun searchChannel(
    scope: CoroutineScope,
    container: AppContainer,
    query: MutableState<String>,
    category: MutableState<String>,
    language: MutableState<String>,
    results: MutableState<List<Channel>?>,
    error: MutableState<Int?>,
) {
    scope.launch {
        // Only the query is trimmed; category and language are passed as they are, including empty
        // strings.
        results.value = container.channels.search(query.value.trim(), category.value, language.value)
        // Set after results, so a successful search also clears an error left by an earlier one.
        error.value = if (results.value == null) R.string.err_no_connection else null
    }
}

/** Sends [join]; once the channel is in my list, hands its id to [onDone], else shows the error. */
internal fun joinChannel(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    error: MutableState<Int?>,
    container: AppContainer,
    onDone: (Long) -> Unit,
    join: ChannelJoin,
) {
    // Both are set before the coroutine starts, so the busy state and the cleared error apply
    // right away.
    busy.value = true
    error.value = null
    scope.launch {
        when (val result = container.channels.join(join)) {
            is ChannelResult.Ok -> {
                // Runs before onDone, so the caller navigates only after this has returned.
                joinedChannels(container, result)
                onDone(result.channelId)
            }
            is ChannelResult.Failed -> error.value = channelErrorText(result.code)
        }
        busy.value = false
    }
}
