/*
 * Draws the message at a list index through ConversationMessage, passing all shared playback,
 * profile, media and deletion state through unchanged.
 */
package app.mivinix.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.mivinix.AppContainer
import app.mivinix.proto.Message

// Renders one message of the chat history.
internal class MessageItem(
  private val items: List<Any>,
  private val container: AppContainer,
  private val playing: State<Long?>,
  private val onUserProfile: (Long) -> Unit,
  private val played: State<Set<Long>>,
  private val position: State<Long>,
  private val openMedia: MutableState<Message?>,
  private val deleteCandidate: MutableState<Message?>,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    // The cast throws if the item at this index is not a Message, so this renderer must only be
    // used for indices that hold messages.
    val m = items[index] as Message
    // pending is fixed to false for every row this class draws.
    ConversationMessage(
      container = container,
      playing = playing,
      onUserProfile = onUserProfile,
      played = played,
      position = position,
      openMedia = openMedia,
      deleteCandidate = deleteCandidate,
      message = m,
      pending = false,
    )
  }
}
