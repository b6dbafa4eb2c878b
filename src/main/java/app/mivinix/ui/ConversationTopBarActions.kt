/*
 * Fills the conversation top bar's action row with tab icons and an overflow menu. Each tab icon
 * reads and writes the shared tab state, so picking one updates what the caller shows. The members
 * icon appears only when a channel is given. The menu's open flag is a MutableState that the
 * overflow button, the dropdown and ConversationMenuContent all receive.
 */
package app.mivinix.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import app.mivinix.R

import kotlinx.coroutines.CoroutineScope

/**
 * Declared on RowScope so it can be called only inside a Row-like slot, such as a TopAppBar
 * actions slot.
 */
@Composable
internal fun RowScope.ConversationTopBarActions(
    tab: MutableState<ConvTab>,
    channel: app.mivinix.proto.Channel?,
    menu: MutableState<Boolean>,
    muted: Boolean,
    conv: app.mivinix.data.Conv,
    container: app.mivinix.AppContainer,
    openInfo: () -> Unit,
    isAdmin: Boolean,
    onSettings: (Long) -> Unit,
    onAuditLog: (Long) -> Unit,
    scope: CoroutineScope,
    onBack: () -> Unit,
    contact: app.mivinix.proto.Contact?,
    actionError: MutableState<Int?>,
    volumeUser: MutableState<app.mivinix.proto.User?>
) {
    // Each TabIcon is marked selected by comparing the shared tab with its own value, and its
    // click writes that value back, so at most one icon is shown as selected.
    TabIcon(
        MivinixIcons.mic,
        R.string.conv_tab_talk,
        tab.value == ConvTab.TALK
    ) { tab.value = ConvTab.TALK }

    // With no channel the members icon is left out; if tab already holds MEMBERS then, no icon
    // shows as selected.
    if (channel != null) {
        TabIcon(
            MivinixIcons.group,
            R.string.action_members,
            tab.value == ConvTab.MEMBERS
        ) { tab.value = ConvTab.MEMBERS }
    }

    TabIcon(
        MivinixIcons.chat,
        R.string.conv_tab_history,
        tab.value == ConvTab.HISTORY
    ) { tab.value = ConvTab.HISTORY }

    // The Box makes the DropdownMenu open at the overflow button.
    Box {
        IconButton(onClick = { menu.value = true }) { ConversationMenuIcon() }
        // Tapping outside or pressing back triggers onDismissRequest, which clears the flag and
        // collapses the menu.
        DropdownMenu(
            expanded = menu.value,
            onDismissRequest = { menu.value = false }) {
            // Gets the same states and callbacks, including menu, actionError and volumeUser, so
            // its items can change what the caller holds.
            ConversationMenuContent(
                muted,
                conv,
                container,
                channel,
                tab,
                openInfo,
                isAdmin,
                onSettings,
                onAuditLog,
                scope,
                onBack,
                contact,
                menu,
                actionError,
                volumeUser
            )
        }
    }
}
