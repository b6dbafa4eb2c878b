/*
 * Builds the overflow menu entries for a conversation screen and picks which ones to show by
 * whether a channel object is present. Every entry first closes the menu by setting the shared
 * menu flag to false. It then writes a setting, switches the tab state, calls a navigation
 * callback, or launches a coroutine on the given scope for a network action. Failed leave or
 * remove calls report through actionError as a string resource.
 */
package app.mivinix.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.ContactRepository
import app.mivinix.data.ChannelResult
import app.mivinix.data.Conv
import app.mivinix.proto.Channel
import app.mivinix.proto.Contact
import app.mivinix.proto.User

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Пункты оверфло-меню диалога. */
@Composable
internal fun ColumnScope.ConversationMenuContent(
    muted: Boolean,
    conv: Conv,
    container: AppContainer,
    channel: Channel?,
    tab: MutableState<ConvTab>,
    openInfo: () -> Unit,
    isAdmin: Boolean,
    onSettings: (Long) -> Unit,
    onAuditLog: (Long) -> Unit,
    scope: CoroutineScope,
    onBack: () -> Unit,
    contact: Contact?,
    menu: MutableState<Boolean>,
    actionError: MutableState<Int?>,
    volumeUser: MutableState<User?>,
) {
    // The mute entry branches on conv.isChannel, not on channel, to choose channel or user mute
    // settings, and it stores the opposite of muted: with muted true the label reads unmute and
    // false is written.
    MenuEntry(
        labelRes = if (muted) R.string.action_unmute else R.string.action_mute,
        onClick = {
            menu.value = false
            if (conv.isChannel) container.settings.setChannelMuted(conv.channelId, !muted)
            else container.settings.setUserMuted(conv.userId, !muted)
        },
    )
    // A non-null channel selects the channel entries; otherwise the one-to-one profile entries
    // below are shown.
    if (channel != null) {
        MenuEntry(
            labelRes = R.string.action_members,
            onClick = {
                menu.value = false
                tab.value = ConvTab.MEMBERS
            },
        )
        MenuEntry(
            labelRes = R.string.channel_info_title,
            onClick = { menu.value = false; openInfo() },
        )
        // Admins get settings and audit log, both keyed by conv.channelId, while non-admins get
        // only the leave entry in their place.
        if (isAdmin) {
            MenuEntry(
                labelRes = R.string.action_settings,
                onClick = { menu.value = false; onSettings(conv.channelId) },
            )
            MenuEntry(
                labelRes = R.string.action_audit,
                onClick = { menu.value = false; onAuditLog(conv.channelId) },
            )
        } else {
            MenuEntry(
                labelRes = R.string.action_leave,
                onClick = {
                    menu.value = false
                    scope.launch {
                        // Only ChannelResult.Failed maps to the no-connection error; any other
                        // result leaves the conversation through onBack.
                        val r = container.channels.leave(conv.channelId)
                        if (r is ChannelResult.Failed) actionError.value = R.string.err_no_connection
                        else onBack()
                    }
                },
            )
        }
    } else {
        // 1:1-чат: «Профиль».
        MenuEntry(
            labelRes = R.string.profile_title,
            onClick = { menu.value = false; openInfo() },
        )
        // Volume and removal are offered only for a loaded contact that ContactRepository.isEcho
        // rejects.
        if (contact != null && !ContactRepository.isEcho(contact)) {
            MenuEntry(
                labelRes = R.string.action_volume,
                onClick = {
                    menu.value = false
                    volumeUser.value = contact.user
                },
            )
            MenuEntry(
                labelRes = R.string.action_remove_contact,
                onClick = {
                    menu.value = false
                    scope.launch {
                        // On a failed removal actionError is set; on success nothing navigates, so
                        // the screen stays open.
                        val r = container.contacts.remove(conv.userId)
                        if (r is ChannelResult.Failed) actionError.value = R.string.err_no_connection
                    }
                },
            )
        }
    }
}
