/*
 * Sends the draft text to the conversation history, then clears the draft on success or stores an
 * error string id on failure; either way the sending flag is reset.
 */
package app.mivinix.ui

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.data.Conv
import kotlinx.coroutines.CoroutineScope

internal class SendDraftAction(
  private val container: AppContainer,
  private val conv: Conv,
  private val draft: TextFieldState,
  private val actionError: MutableState<Int?>,
  private val sending: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val res = container.history.sendText(conv, draft.text.toString())
    // A null result counts as success; any other result becomes an error through sendFailureText.
    if (res == null) {
      draft.clearText()
    } else {
      actionError.value = sendFailureText(res)
    }
    sending.value = false
  }
}
