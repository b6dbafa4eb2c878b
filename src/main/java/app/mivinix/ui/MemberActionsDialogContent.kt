/*
 * Builds the scrollable body of a moderation dialog for one member of a channel. Talk and
 * membership buttons call mod with a ModAction and an optional duration, and role buttons call
 * role; both get the shared scope, onDone and error state. Deleting messages and transferring
 * ownership don't run at once: they put a string id and a suspend call into confirm, so whoever
 * observes confirm decides whether to run it. The role section depends on the viewer's role, me,
 * and the error text at the bottom reads the same error state the handlers receive.
 */
package app.mivinix.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.ChannelResult
import app.mivinix.proto.Channel
import app.mivinix.proto.ChannelType
import app.mivinix.proto.Member
import app.mivinix.proto.ModAction
import app.mivinix.proto.Role
import app.mivinix.proto.User

import kotlinx.coroutines.CoroutineScope

/** The scrollable content of the member actions dialog. */
@Composable
internal fun MemberActionsDialogContent(
    member: Member,
    me: Role,
    channel: Channel,
    user: User,
    container: AppContainer,
    scope: CoroutineScope,
    onMessage: (() -> Unit)?,
    onDone: () -> Unit,
    error: MutableState<Int?>,
    confirm: MutableState<(Pair<Int, suspend () -> ChannelResult>)?>,
) {
    // Scrolling keeps every button reachable, since the full set of sections can outgrow the
    // dialog's height.
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // talkOverrideText(member) picks the string resource, and member.talk_override_until_ms,
        // run through formatTime, fills its placeholder.
        Text(
            text = stringResource(talkOverrideText(member), formatTime(member.talk_override_until_ms)),
            style = MaterialTheme.typography.bodySmall,
        )
        // Volume and local mute for this user
        UserVolumeSlider(container, user.id)
        LocalMuteSwitch(container, user.id)
        // Message the user, when the caller offers it
        onMessage?.let { ActionButton(R.string.action_message) { it() } }

        SectionTitle(R.string.mod_section_talk)
        ActionButton(R.string.mod_deny_10m) {
            // The ten-minute denial is written as 10 * 60, while the hour-based buttons below use
            // HOUR.
            mod(container, channel, user, scope, onDone, error, ModAction.Action.DENY_TALK, 10 * 60L)
        }
        ActionButton(R.string.mod_deny_1h) {
            mod(container, channel, user, scope, onDone, error, ModAction.Action.DENY_TALK, HOUR)
        }
        ActionButton(R.string.mod_deny_forever) {
            // No duration is passed here, unlike the timed denials above.
            mod(container, channel, user, scope, onDone, error, ModAction.Action.DENY_TALK)
        }
        // On ZELECT_PLUS channels only the label changes; the button still sends ALLOW_TALK.
        ActionButton(
            if (channel.channel_type == ChannelType.CHANNEL_TYPE_ZELECT_PLUS) R.string.mod_allow_listen
            else R.string.mod_allow,
        ) {
            mod(container, channel, user, scope, onDone, error, ModAction.Action.ALLOW_TALK)
        }
        ActionButton(R.string.mod_reset) {
            mod(container, channel, user, scope, onDone, error, ModAction.Action.RESET_TALK)
        }

        SectionTitle(R.string.mod_section_member)
        ActionButton(R.string.mod_kick) {
            mod(container, channel, user, scope, onDone, error, ModAction.Action.KICK)
        }
        ActionButton(R.string.mod_ban_1d) {
            // A one-day ban is 24 * HOUR, and the week button below uses 7 * 24 * HOUR.
            mod(container, channel, user, scope, onDone, error, ModAction.Action.BAN, 24 * HOUR)
        }
        ActionButton(R.string.ban_week) {
            mod(container, channel, user, scope, onDone, error, ModAction.Action.BAN, 7 * 24 * HOUR)
        }
        ActionButton(R.string.mod_ban_forever) {
            mod(container, channel, user, scope, onDone, error, ModAction.Action.BAN)
        }
        ActionButton(R.string.mod_delete_messages) {
            // Assigning confirm only stages the request; nothing is sent until the stored suspend
            // call runs.
            confirm.value =
                R.string.mod_delete_messages_confirm to suspend {
                    // A duration of 0L is passed explicitly because moderate takes one even for
                    // this action.
                    container.channels.moderate(channel.id, user.id, ModAction.Action.DELETE_MESSAGES, 0L)
                }
        }

        // Roles are compared by numeric value, so any role whose value is at least ROLE_ADMIN's
        // sees this section.
        if (me.value >= Role.ROLE_ADMIN.value) {
            SectionTitle(R.string.mod_section_role)
            // Each promotion button is hidden when the member already holds that role.
            if (member.role != Role.ROLE_MEMBER) {
                ActionButton(R.string.mod_make_member) {
                    role(container, channel, user, scope, onDone, error, Role.ROLE_MEMBER)
                }
            }
            if (member.role != Role.ROLE_MODERATOR) {
                ActionButton(R.string.mod_make_moderator) {
                    role(container, channel, user, scope, onDone, error, Role.ROLE_MODERATOR)
                }
            }
            // This check is exact equality, unlike the value comparison above, so only ROLE_OWNER
            // gets admin promotion and transfer.
            if (me == Role.ROLE_OWNER) {
                if (member.role != Role.ROLE_ADMIN) {
                    ActionButton(R.string.mod_make_admin) {
                        role(container, channel, user, scope, onDone, error, Role.ROLE_ADMIN)
                    }
                }
                ActionButton(R.string.mod_transfer) {
                    // The transfer is staged like the delete above, with setRole given ROLE_OWNER.
                    confirm.value =
                        R.string.mod_transfer_confirm to suspend {
                            container.channels.setRole(channel.id, user.id, Role.ROLE_OWNER)
                        }
                }
            }
        }

        // error holds a string resource id; while it is null, no error text is shown.
        error.value?.let {
            Text(text = stringResource(it), color = MaterialTheme.colorScheme.error)
        }
    }
}
