/*
 * Renders one contacts-list row from an index: it looks up the contact, derives its mute and
 * current-speaker state, builds remembered callbacks and hands them to ContactRow, then draws a
 * divider. Reading mutedUsersState.value during composition makes the row recompose when the muted
 * set changes.
 */
package app.mivinix.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.mivinix.AppContainer
import app.mivinix.data.Conv
import app.mivinix.proto.Contact

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Per-item content for the contacts list.
 */
internal class ContactItem(
    private val items: List<Contact>,
    private val container: AppContainer,
    private val speakingIn: Conv?,
    private val coroutineScope: CoroutineScope,
    private val onOpenContact: (Long) -> Unit,
    private val mutedUsersState: State<Set<Long>>,
) {
    // Composable so it can call `remember`.
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must lie within items, or the list lookup throws.
        val c = items[i]
        // A contact with no user renders nothing, not even the divider.
        val u = c.user ?: return
        // Each row captures its own mute toggle for this user.
        val muted = u.id in mutedUsersState.value
        // Keying on muted rebuilds the lambda when the flag flips, so it always writes the
        // inverse: muted true calls setUserMuted(id, false).
        val onToggleMute = remember(container, u, muted) {
            { container.settings.setUserMuted(u.id, !muted) }
        }
        // Highlight the row of the user currently being spoken with.
        val isCurrentSpeaker = speakingIn == Conv(userId = u.id)
        // Launching in coroutineScope lets the tap return without waiting for respond to finish.
        val onAccept: (Boolean) -> Unit = remember(coroutineScope, container, u) {
            { accept: Boolean ->
                coroutineScope.launch { container.contacts.respond(u.id, accept) }
            }
        }
        val onOpen = remember(onOpenContact, u) { { onOpenContact(u.id) } }
        ContactRow(
            container = container,
            item = c,
            muted = muted,
            onToggleMute = onToggleMute,
            isCurrentSpeaker = isCurrentSpeaker,
            onAccept = onAccept,
            onOpen = onOpen,
        )
        HorizontalDivider(Modifier.padding(start = 76.dp)) // inset divider
    }
}
