/*
 * Asks history to delete a message, turning a returned error code into a string resource id in
 * actionError. A null return leaves actionError unchanged.
 */
package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.Conv
import app.mivinix.proto.Error
import app.mivinix.proto.Message

/** Deletes a message and shows why when it fails. */
suspend fun deleteMessage(
    container: AppContainer,
    conv: Conv,
    message: Message,
    actionError: MutableState<Int?>,
) {
    container.history.delete(conv, message.id)?.let { code ->
        actionError.value =
            when (code) {
                // FORBIDDEN gets delete-specific text, and other codes share the channel error
                // text.
                Error.Code.FORBIDDEN -> R.string.err_cannot_delete
                else -> channelErrorText(code)
            }
    }
}
