/*
 * Shows a form for a new channel's name, description, privacy, optional password and invite-link
 * switch, and creates the channel when the button is pressed. Each field lives in its own
 * MutableState holder. The screen passes those holders to createChannel, which runs in a coroutine
 * from the screen's scope and writes back either an error or the new channel id through onCreated.
 * The button sets busy before launching and createChannel clears it after either outcome, so the
 * button starts only one create at a time.
 */
package app.mivinix.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.ChannelResult
import kotlinx.coroutines.launch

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
    // The fields are read as they stand when the coroutine runs. Ok passes the new id to onDone,
    // which here is the screen's onCreated. Failed maps its code to a string resource id that is
    // shown under the button.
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
    // This runs after both outcomes, so the button is enabled again even after a successful
    // create.
    busy.value = false
}

/** New channel form: Back hands back null (home), a created channel its id. */
@Composable
fun CreateChannelScreen(container: AppContainer, onCreated: (Long?) -> Unit) {
    // System Back reports null, the same as the form's own close action.
    BackHandler { onCreated(null) }
    val scope = rememberCoroutineScope()
    // Saveable fields survive recreation. Password, error and busy use plain remember, so after
    // recreation the password must be typed again and busy starts false.
    val name = rememberSaveable { mutableStateOf("") }
    val description = rememberSaveable { mutableStateOf("") }
    val isPrivate = rememberSaveable { mutableStateOf(false) }
    val password = remember { mutableStateOf("") }
    val inviteLink = rememberSaveable { mutableStateOf(false) }
    val error = remember { mutableStateOf<Int?>(null) }
    val busy = remember { mutableStateOf(false) }

    // The close action passed here also reports null, so the caller treats closing and Back alike.
    FormScreen(R.string.create_channel_title, { onCreated(null) }) {
        OutlinedTextField(
            value = name.value,
            onValueChange = { name.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.channel_name)) },
            supportingText = { Text(stringResource(R.string.channel_name_rules)) },
            singleLine = true,
        )
        OutlinedTextField(
            value = description.value,
            onValueChange = { description.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.channel_description)) },
            minLines = 3,
        )
        // Turning the switch off hides the password field but keeps its text in state.
        LabeledSwitch(R.string.channel_private, isPrivate.value, { isPrivate.value = it })
        // Name and password are how a private channel is joined.
        if (isPrivate.value) {
            // The password is masked as it is typed and uses a password keyboard.
            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.channel_password_optional)) },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
            )
        }
        LabeledSwitch(R.string.channel_invite_switch, inviteLink.value, { inviteLink.value = it })
        // The button is disabled while busy, so a second tap cannot start another create before
        // the first one finishes.
        Button(
            enabled = !busy.value,
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                error.value = null
                busy.value = true
                scope.launch {
                    // The holders themselves are passed, not their values, so createChannel can
                    // write error and busy back to the screen.
                    createChannel(container, onCreated, name, description, isPrivate, password, inviteLink, error, busy)
                }
            },
        ) { Text(stringResource(R.string.action_create_channel)) }
        // The error holds a string resource id, and null shows nothing. Each tap clears it before
        // the new attempt.
        error.value?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
    }
}
