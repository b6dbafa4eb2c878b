package app.mivinix.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.mivinix.AppContainer
import app.mivinix.data.Conv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The retry runs in the caller's scope, so it is cancelled with it; it is keyed by the
 * conversation user's id.
 */
private class ConversationRetryButton(
  private val scope: CoroutineScope,
  private val container: AppContainer,
  private val conv: Conv,
) : @Composable LazyItemScope.() -> Unit {
  @Composable
  override fun LazyItemScope.invoke() {
    TextButton(onClick = { scope.launch { container.retryConversation(conv.user.id) } }) { Text("Повторить") }
  }
}
