/*
 * Receives the id of each voice message that finished playing, then marks and plays the next voice
 * message after it in the current history, or ends the chain when there is none.
 */
package app.mivinix.ui

import androidx.compose.runtime.State
import app.mivinix.AppContainer
import app.mivinix.data.History
import app.mivinix.proto.Message
import app.mivinix.proto.MessageKind
import kotlinx.coroutines.flow.FlowCollector

internal class VoicePlaybackCollector(
  private val container: AppContainer,
  private val currentHistory: State<History?>,
) : FlowCollector<Long> {
  override suspend fun emit(finishedId: Long) {
    val messages = currentHistory.value?.messages ?: emptyList<Message>()
    val idx = messages.indexOfFirst { m -> m.id == finishedId }
    // Example: for [voice 1, text 2, deleted voice 3, voice 4] and finished id 1, next is 4; an
    // unknown id or missing history gives null.
    val next = if (idx < 0) null else messages.drop(idx + 1).firstOrNull { m ->
      m.kind == MessageKind.MESSAGE_KIND_VOICE && !m.deleted
    }
    if (next == null) {
      container.voice.endChain()
    } else {
      container.history.markPlayed(next.id)
      container.voice.play(next.id, next.sender_id)
    }
  }
}
