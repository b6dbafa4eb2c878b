package app.mivinix.ui

import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.data.ChannelResult

/** Creates a channel, then reports the new id or shows the error. */
private suspend fun createChannel(
    container: AppContainer,
    onDone: (Long) -> Unit,
    name: MutableState<String>,
    description: MutableState<String>,
    isPrivate: MutableState<Boolean>,
    password: MutableState<String>,
    inviteLink: MutableState<Boolean>,
    error: MutableState<Int?>,
    busy: MutableState<Boolean>,
) {
    // Each field's current value is read once, at the moment of the call.
    when (
        val result =
            container.channels.create(
                name.value,
                description.value,
                isPrivate.value,
                password.value,
                inviteLink.value,
            )
    ) {
        is ChannelResult.Ok -> onDone(result.channelId)
        is ChannelResult.Failed -> error.value = channelErrorText(result.code)
    }
    // Cleared after either outcome, so onDone runs while busy is still true.
    busy.value = false
}
