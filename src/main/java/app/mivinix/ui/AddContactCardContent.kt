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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.proto.ContactState
import app.mivinix.proto.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The request runs in the caller's scope, so it may outlive this composition.
 */
@Composable
private fun ColumnScope.AddContactCard(
    container: AppContainer,
    user: User,
    state: ContactState?,
    scope: CoroutineScope,
    error: MutableState<Int>,
) {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Avatar(container, AvatarKind.USER, user.id, user.avatar_version, user.display_name)
        Spacer(Modifier.size(12.dp))
        // The weight takes the width left after the avatar, so the status text or button stays at
        // the row's end.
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
        // Only ACCEPTED and PENDING_OUT hide the button; null and every other state, including
        // REJECTED, fall through to the request button.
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
                Button(onClick = { scope.launch { requestContact(container, user, error) } }) {
                    Text(addContactButtonLabel(state))
                }
            }
        }
    }
}

@Composable
private fun addContactButtonLabel(state: ContactState?): String {
    // A null state gets the plain add-contact label, and only REJECTED switches to the alternative
    // text.
    return if (state == ContactState.CONTACT_STATE_REJECTED) {
        stringResource(R.string.contact_accepted_again)
    } else {
        stringResource(R.string.action_add_contact)
    }
}
