/*
 * Loads the conversation channel's members into state. A null result becomes an empty list.
 */
package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.data.Conv
import app.mivinix.proto.Member

suspend fun loadConversationMembers(
    container: AppContainer,
    conv: Conv,
    state: MutableState<List<Member>?>,
) {
    state.value = container.channels.members(conv.channelId).orEmpty()
}
