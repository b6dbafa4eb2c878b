/*
 * Shows the label text inside a contact action button, picked from the contact's state.
 */
package app.mivinix.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.mivinix.R
import app.mivinix.proto.ContactState

@Composable
internal fun RowScope.AddContactButtonLabel(state: ContactState) {
    Text(
        stringResource(
            if (state == ContactState.CONTACT_STATE_PENDING_IN) {
                R.string.action_accept
            } else {
                R.string.action_request
            },
        ),
    )
}
