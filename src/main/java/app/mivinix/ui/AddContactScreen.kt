/*
 * Shows a user search form whose results appear as cards, each offering a contact request or
 * showing the current request status. The screen owns the query, results and error state and hands
 * them to addContactSearch and addContactRequest, which run in the screen's coroutine scope. Each
 * card's status comes from the live contacts flow, matched to the found user by id. The query is
 * saveable, while results and error are plain remembered state.
 */
package app.mivinix.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.proto.ContactState
import app.mivinix.proto.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The ColumnScope receiver lets this sit directly in a Card's content lambda. The error state is
 * shared with the screen, so a failed request shows its message under the result list.
 */
@Composable
internal fun ColumnScope.AddContactCard(
    container: AppContainer,
    user: User,
    state: ContactState?,
    scope: CoroutineScope,
    error: MutableState<Int?>,
) {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Avatar(container, AvatarKind.USER, user.id, user.avatar_version, user.display_name)
        Spacer(Modifier.size(12.dp))
        // weight(1f) gives the name column the leftover row width, so the status text or button
        // stays at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = user.display_name,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = "@" + user.username,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Only ACCEPTED and PENDING_OUT hide the button; null and every other state fall through to
        // the request button.
        when (state) {
            ContactState.CONTACT_STATE_ACCEPTED -> {
                Text(
                    text = stringResource(R.string.contact_is_contact)
                )
            }
            ContactState.CONTACT_STATE_PENDING_OUT -> {
                Text(
                    text = stringResource(R.string.contact_requested)
                )
            }
            else -> {
                // Sends the contact request; failures are reported through the error state.
                Button(onClick = { scope.launch { addContactRequest(container, user, error) } }) {
                    // A user missing from the contacts list has a null state, which becomes
                    // CONTACT_STATE_UNSPECIFIED so the label always gets a non-null value. Other
                    // states pass through unchanged.
                    AddContactButtonLabel(state ?: ContactState.CONTACT_STATE_UNSPECIFIED)
                }
            }
        }
    }
}

/** Finds users by name and offers each a contact request; Back is [onBack]. */
@Composable
fun AddContactScreen(container: AppContainer, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the typed query across activity recreation. Results and error use
    // plain remember and start empty again.
    val query = rememberSaveable { mutableStateOf("") }
    // Null means no search has run yet and shows nothing. An empty list shows the no-users message
    // instead.
    val results = remember { mutableStateOf<List<User>?>(null) }
    // Holds a string resource id rather than text, and is resolved with stringResource when shown.
    val error = remember { mutableStateOf<Int?>(null) }
    // A found user's state comes from my contacts list, so the card follows requests and answers.
    val contacts by container.contacts.contacts.collectAsStateWithLifecycle()

    FormScreen(R.string.add_contact_title, onBack) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = query.value,
                onValueChange = { query.value = it },
                modifier = Modifier.weight(1f),
                label = { Text(stringResource(R.string.user_search_hint)) },
                singleLine = true,
            )
            TextButton(onClick = { scope.launch { addContactSearch(container, query, results, error) } }) {
                Text(stringResource(R.string.action_search))
            }
        }
        // For two found users, both cards are drawn. For zero users, only the no-users text is
        // drawn, since forEach has nothing to iterate.
        results.value?.let { found ->
            if (found.isEmpty()) Text(stringResource(R.string.search_no_users))
            found.forEach { user ->
                Card(Modifier.fillMaxWidth()) {
                    // firstOrNull returns the first contact whose user id matches. A contact with
                    // a null user never matches.
                    AddContactCard(container, user, contacts.firstOrNull { it.user?.id == user.id }?.state, scope, error)
                }
            }
        }
        // The error renders after the results, so it appears below the cards.
        error.value?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
    }
}
