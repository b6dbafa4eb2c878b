package app.mivinix.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.Conv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The retry runs in the caller's scope, so it is cancelled with it; it opens the
 * conversation again.
 */
internal class ConversationRetryButton(
  private val scope: CoroutineScope,
  private val container: AppContainer,
  private val conv: Conv,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    TextButton(onClick = { scope.launch { container.history.open(conv) } }) { Text(stringResource(R.string.action_retry)) }
  }
}
