/*
 * Sends a contact request for a user and reports failure through the caller's error state.
 */
package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.ChannelResult
import app.mivinix.proto.User

internal suspend fun addContactRequest(container: AppContainer, user: User, error: MutableState<Int?>) {
    // A success never clears the error, so any earlier value stays in place.
    if (container.contacts.request(user.id) is ChannelResult.Failed) {
        error.value = R.string.err_no_connection
    }
}
