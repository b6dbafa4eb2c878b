/*
 * Renders a channel's settings and turns each edit into a ChannelUpdate sent through
 * container.channels. Name, description, location and website edits only write into MutableStates
 * owned by the caller, and the Save button later sends them together as profileUpdate. Each switch
 * and choice instead sends a one-field update at once. Every update goes through save, which
 * reports into messageState and errorState, and both are shown near the bottom. Leaving calls
 * container.channels.leave and runs onDeleted only on success, while deleting only raises
 * confirmDeleteState for the caller.
 */
package app.mivinix.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.ChannelResult
import app.mivinix.proto.Channel
import app.mivinix.proto.ChannelType
import app.mivinix.proto.ChannelUpdate
import app.mivinix.proto.Error
import app.mivinix.proto.Role
import app.mivinix.proto.SendPolicy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Body of the channel settings screen: the avatar and profile fields, the
 * channel options, the password, the invite code, and last leaving the
 * channel or, for its owner, deleting it.
 */
internal class ChannelSettingsContent(
    private val container: AppContainer,
    private val channelId: Long,
    private val channel: Channel,
    private val nameState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val locationState: MutableState<String>,
    private val websiteState: MutableState<String>,
    private val profileUpdate: ChannelUpdate,
    private val scope: CoroutineScope,
    private val passwordState: MutableState<String>,
    private val onDeleted: () -> Unit,
    private val errorState: MutableState<Int?>,
    private val messageState: MutableState<Int?>,
    private val confirmDeleteState: MutableState<Boolean>,
) {

    // Sends one channel update; on success clears the error and shows [done].
    private fun save(update: ChannelUpdate, done: Int = R.string.profile_saved) {
        // The launch returns at once and the result arrives later. Several quick toggles can
        // therefore run at the same time and finish in any order, and whichever finishes last
        // decides the message or error shown.
        scope
            .launch {
                // A Failed result with code INVALID shows error_invalid_profile whatever field was
                // sent. Every other code goes through channelErrorText.
                when (val r = container.channels.update(update)) {
                    is ChannelResult.Ok -> {
                        // Clearing the error on success keeps an older failure from showing next
                        // to the new success message.
                        errorState.value = null
                        messageState.value = done
                    }
                    is ChannelResult.Failed -> errorState.value = if (r.code == Error.Code.INVALID) {
                        R.string.error_invalid_profile
                    } else {
                        channelErrorText(r.code)
                    }
                }
            }
    }

    /**
     * This body reads channel, a constructor value, so switches and choices keep showing the
     * values it was built with until a new instance gets a newer channel. The MutableStates it
     * reads recompose it as they change.
     */
    @Composable
    operator fun invoke() {
    // The channel's avatar.
    AvatarEditor(
        container = container,
        kind = AvatarKind.CHANNEL,
        targetId = channelId,
        version = channel.avatar_version,
        name = channel.name,
    )
    // Typing here only changes nameState. Save stays disabled while the trimmed name has fewer
    // than two characters: " a " trims to "a", which has length 1.
    OutlinedTextField(
        value = nameState.value,
        onValueChange = { nameState.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.channel_name)) },
        singleLine = true,
    )
    // minLines = 3 keeps the description field at least three lines tall even when empty.
    OutlinedTextField(
        value = descriptionState.value,
        onValueChange = { descriptionState.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.channel_description)) },
        minLines = 3,
    )
    // Location and website share one field layout. Each Triple holds the current value, a setter
    // that writes its own state, and the label resource.
    listOf(
        Triple(locationState.value, { v: String -> locationState.value = v }, R.string.profile_location),
        Triple(websiteState.value, { v: String -> websiteState.value = v }, R.string.profile_website),
    ).forEach { field ->
        val label = field.third
        // The label is copied to a local first, so the label lambda reads a plain Int rather than
        // the Triple.
        OutlinedTextField(
            value = field.first,
            onValueChange = field.second,
            modifier = Modifier.fillMaxWidth(),
            label = { ChannelSettingsLabel(label) },
            singleLine = true,
        )
    }
    // Enabled once the name has at least two characters and something changed.
    Button(
        onClick = { save(profileUpdate) },
        enabled = nameState.value.trim().length >= 2 &&
            profileUpdate != ChannelUpdate(channel_id = channelId),
    ) { Text(stringResource(R.string.action_save)) }
    // The Save button above counts as having changes only when profileUpdate differs from an
    // update carrying just channel_id.
    HorizontalDivider()
    // Sends is_private alone, and every other field of the update stays unset.
    LabeledSwitch(
        label = R.string.channel_private_switch,
        checked = channel.is_private,
        onCheckedChange = { on -> save(ChannelUpdate(channel_id = channelId, is_private = on)) },
    )
    run {
        // The first configured locale sets the language of the labels. Sorting by label puts the
        // options in display-name order, not code order.
        val locale = LocalConfiguration.current.locales[0]
        val languageOptions = CHANNEL_LANGUAGES
            .map { it to languageLabel(it, locale) }
            .sortedBy { it.second }
        // Saved codes are joined with commas, so ["de", "fr"] is sent as "de,fr" and an empty
        // selection as "". The current selection is parsed back from channel.languages by
        // languageCodes.
        MultiChoiceSetting(
            label = R.string.profile_languages,
            options = languageOptions,
            selected = languageCodes(channel.languages),
            onSave = { codes ->
                save(
                    ChannelUpdate(
                        channel_id = channelId,
                        languages = codes.joinToString(","),
                    ),
                )
            },
        )
    }
    // At most three categories can be chosen. An empty repeated protobuf field cannot be told
    // apart from an absent one, so set_categories marks the list as given even when every category
    // is cleared. categoryName must return a name for every entry in CHANNEL_CATEGORIES, or the !!
    // throws during composition.
    MultiChoiceSetting(
        label = R.string.settings_categories,
        options = CHANNEL_CATEGORIES.map { it to stringResource(categoryName(it)!!) },
        selected = channel.categories,
        limit = MAX_CATEGORIES,
        onSave = { categories ->
            save(ChannelUpdate(channel_id = channelId, set_categories = true, categories = categories))
        },
    )
    // Sends adult alone, based on the value the switch reports.
    LabeledSwitch(
        label = R.string.settings_adult,
        checked = channel.adult,
        onCheckedChange = { adult -> save(ChannelUpdate(channel_id = channelId, adult = adult)) },
    )
    HorizontalDivider()
    // Offers every ChannelType value. ChannelTypeHintContent draws each option's hint under its
    // name.
    ChoiceSetting(
        label = R.string.settings_channel_type,
        options = ChannelType.entries.map { it to stringResource(channelTypeName(it)) },
        selected = channel.channel_type,
        optionContent = ChannelTypeHintContent,
        onSelected = { type ->
            save(ChannelUpdate(channel_id = channelId, channel_type = type))
        },
    )
    // Shows the hint for the type the channel has now, not for a type being picked.
    Text(
        stringResource(channelTypeHint(channel.channel_type)),
        style = MaterialTheme.typography.bodySmall,
    )
    // The labels come from interruptLabel with true here, while the moderator list below passes
    // false. The chosen value goes into user_interrupt_s.
    ChoiceSetting(
        label = R.string.settings_user_interrupt,
        options = USER_INTERRUPT_CHOICES.map { it to interruptLabel(it, true) },
        selected = channel.user_interrupt_s,
        onSelected = { s ->
            save(
                ChannelUpdate(
                    channel_id = channelId,
                    user_interrupt_s = s,
                ),
            )
        },
    )
    // Same pattern as the user list, but with MOD_INTERRUPT_CHOICES and mod_interrupt_s.
    ChoiceSetting(
        label = R.string.settings_mod_interrupt,
        options = MOD_INTERRUPT_CHOICES.map { it to interruptLabel(it, false) },
        selected = channel.mod_interrupt_s,
        onSelected = { s ->
            save(
                ChannelUpdate(
                    channel_id = channelId,
                    mod_interrupt_s = s,
                ),
            )
        },
    )
    // This hint applies to both interrupt choices above it.
    Text(
        stringResource(R.string.settings_interrupt_hint),
        style = MaterialTheme.typography.bodySmall,
    )
    HorizontalDivider()
    // One option list serves both the image and the text policy.
    SendPolicy.entries.map { it to stringResource(sendPolicyName(it)) }.let { options ->
        ChoiceSetting(
            label = R.string.settings_images,
            options = options,
            selected = channel.images_policy,
            onSelected = { policy ->
                save(ChannelUpdate(channel_id = channelId, images_policy = policy))
            },
        )
        // Reuses the options built for images, and the choice goes into texts_policy.
        ChoiceSetting(
            label = R.string.settings_texts,
            options = options,
            selected = channel.texts_policy,
            onSelected = { policy ->
                save(ChannelUpdate(channel_id = channelId, texts_policy = policy))
            },
        )
    }
    // Sends allow_location alone when toggled.
    LabeledSwitch(
        label = R.string.settings_location,
        checked = channel.allow_location,
        onCheckedChange = { on ->
            save(
                ChannelUpdate(
                    channel_id = channelId,
                    allow_location = on,
                ),
            )
        },
    )
    // Sends allow_admin_chat alone when toggled.
    LabeledSwitch(
        label = R.string.settings_admin_chat,
        checked = channel.allow_admin_chat,
        onCheckedChange = { on ->
            save(
                ChannelUpdate(
                    channel_id = channelId,
                    allow_admin_chat = on,
                ),
            )
        },
    )
    Text(
        stringResource(R.string.settings_admin_chat_hint),
        style = MaterialTheme.typography.bodySmall,
    )
    HorizontalDivider()
    // IntroEditor gets no save callback or error state from here. Its saves do not go through
    // save, and its results do not reach the message and error lines below.
    IntroEditor(
        container = container,
        channel = channel,
    )
    HorizontalDivider()
    // Only the existence of a password is shown, taken from has_password, never its value.
    Text(
        stringResource(if (channel.has_password) R.string.settings_password_set else R.string.settings_password_none),
        style = MaterialTheme.typography.bodyMedium,
    )
    // Input is masked and uses the password keyboard. The value stays only in passwordState until
    // it is set.
    OutlinedTextField(
        value = passwordState.value,
        onValueChange = { passwordState.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.settings_new_password)) },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        singleLine = true,
    )
    // Setting is enabled only for a non-empty field, so an empty password is sent only by the
    // remove button.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Setting sends the typed password and empties the field;
        // clearing sends an empty password.
        Button(
            enabled = passwordState.value.length > 0,
            onClick = {
                save(ChannelUpdate(channel_id = channelId, password = passwordState.value))
                passwordState.value = ""
            },
        ) { Text(stringResource(R.string.settings_set_password)) }
        // The remove button appears only while has_password is true.
        if (channel.has_password) {
            OutlinedButton(
                onClick = { save(ChannelUpdate(channel_id = channelId, password = "")) },
            ) { Text(stringResource(R.string.settings_remove_password)) }
        }
    }
    HorizontalDivider()
    // The switch state comes from whether invite_code is non-empty, not from a separate flag.
    // Toggling sends invite_link_enabled.
    LabeledSwitch(
        label = R.string.channel_invite_switch,
        checked = channel.invite_code.isNotEmpty(),
        onCheckedChange = { on -> save(ChannelUpdate(channel_id = channelId, invite_link_enabled = on)) },
    )
    // The code and the regenerate button show only while a code exists.
    if (channel.invite_code.isNotEmpty()) {
        Text(
            stringResource(R.string.invite_code_label, channel.invite_code),
            style = MaterialTheme.typography.bodyMedium,
        )
        // Passes settings_new_code_done so a successful regeneration shows its own message instead
        // of profile_saved.
        OutlinedButton(
            // Replaces the invite code with a new one.
            onClick = {
                save(
                    ChannelUpdate(
                        channel_id = channelId,
                        regenerate_invite_code = true,
                    ),
                    R.string.settings_new_code_done,
                )
            },
        ) { Text(stringResource(R.string.settings_new_code)) }
    }
    // The message stays until a later save replaces it, and a failed save does not clear it.
    messageState.value?.let { text ->
        Text(stringResource(text), color = speakingColor)
    }
    // Shown in the theme's error color. It holds the latest failure from save or from leaving.
    errorState.value?.let { text ->
        Text(stringResource(text), color = MaterialTheme.colorScheme.error)
    }
    // Members leave the channel; the owner deletes it after confirming.
    if (channel.my_role != Role.ROLE_OWNER) {
        // The two role checks are complementary, so exactly one of leave and delete is offered.
        HorizontalDivider()
        // The leave call runs on the same scope as save and reports failure into the same
        // errorState.
        OutlinedButton(
            onClick = {
                scope
                    .launch {
                        // onDeleted runs only after leave succeeds. A failure stays on this
                        // screen as an error.
                        when (val r = container.channels.leave(channelId)) {
                            is ChannelResult.Ok -> onDeleted()
                            is ChannelResult.Failed -> errorState.value = channelErrorText(r.code)
                        }
                    }
            },
        ) { Text(stringResource(R.string.action_leave)) }
    }
    // Only the owner gets the delete button.
    if (channel.my_role == Role.ROLE_OWNER) {
        HorizontalDivider()
        // Clicking only sets confirmDeleteState to true, and nothing is sent to the server from
        // this button.
        Button(
            onClick = { confirmDeleteState.value = true },
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
        ) { Text(stringResource(R.string.settings_delete_channel)) }
    }
    }
}

// Per-option slot of the channel type choice: the type's hint under its name.
private val ChannelTypeHintContent: @Composable (ChannelType) -> Unit = { type ->
    Text(stringResource(channelTypeHint(type)), style = MaterialTheme.typography.bodySmall)
}

// Label of a profile text field.
@Composable
private fun ChannelSettingsLabel(label: Int) {
    // Resolves the label resource in the current locale.
    Text(stringResource(label))
}
