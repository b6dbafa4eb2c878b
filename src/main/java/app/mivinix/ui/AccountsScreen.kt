/*
 * Shows the saved accounts from the container's account flow and lets the user switch to one or
 * remove one. The account matching the session's user and server is marked as selected. Tapping
 * another row calls the container's switch method, and an error line appears if that returns
 * false. The remove action stores the account in shared state, which opens a confirmation dialog
 * that then calls the container's remove method. AccountRow draws one entry and only reports taps
 * back through callbacks.
 */
package app.mivinix.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.SavedAccount
import app.mivinix.data.Session

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountsScreen(
    container: AppContainer,
    session: Session,
    onBack: () -> Unit,
    onAdd: () -> Unit,
) {
    // The system back gesture goes to the same onBack as the toolbar arrow.
    BackHandler(onBack = onBack)
    // The list is empty until the flow first emits, so showServer starts false and only the
    // trailing item is drawn.
    val accounts by container.accounts.collectAsStateWithLifecycle(emptyList())
    val scope = rememberCoroutineScope()
    // Cleared before each switch attempt and set only when the switch returns false, so it
    // reflects the latest attempt only.
    var failed by remember { mutableStateOf(false) }
    // Holds the account waiting for confirmation; a non-null value is what makes the dialog appear
    // below.
    var removing by remember { mutableStateOf<SavedAccount?>(null) }
    // The server is only shown when accounts span more than one server.
    val showServer = accounts.map { it.serverUrl }.distinct().size > 1

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.accounts_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onAdd) {
                Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.accounts_add))
            }
        },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // The key joins the server URL and user id, because the same user id may exist on two
            // servers and those rows must stay distinct.
            items(accounts, key = { "${it.serverUrl}/${it.userId}" }) { account ->
                val selected = account.userId == session.userId && account.serverUrl == session.serverUrl
                // An account is selected only when both its user id and its server URL match the
                // session.
                AccountRow(
                    container = container,
                    account = account,
                    selected = selected,
                    avatarVersion = account.avatarVersion,
                    showServer = showServer,
                    onSelect = {
                        if (!selected) {
                            // Clearing the flag first hides an earlier error while the new switch
                            // is running.
                            failed = false
                            // The coroutine uses the remembered scope, so it is cancelled if this
                            // screen leaves composition before the switch finishes.
                            scope.launch {
                                if (!container.switchAccount(account)) failed = true
                            }
                        }
                    },
                    onRemove = { removing = account },
                )
            }
            // This item is always emitted; it only draws text after a failed switch, at the end of
            // the list.
            item {
                if (failed) {
                    Text(
                        stringResource(R.string.accounts_switch_failed),
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(16.dp),
                    )
                }
            }
        }
    }

    // Copying to a local val allows the smart cast to non-null, which a delegated var does not
    // allow. The dialog lambdas also capture this account even after removing is reset.
    val account = removing
    if (account != null) {
        AlertDialog(
            onDismissRequest = { removing = null },
            confirmButton = {
                TextButton(onClick = {
                    removing = null
                    // The active account is logged out; a background one is forgotten here and on
                    // its server.
                    scope.launch { container.removeAccount(account) }
                }) {
                    Text(stringResource(R.string.accounts_remove))
                }
            },
            dismissButton = {
                TextButton(onClick = { removing = null }) {
                    Text(stringResource(R.string.action_cancel))
                }
            },
            text = {
                Text(
                    stringResource(
                        R.string.accounts_remove_confirm,
                        account.displayName.ifBlank { account.username },
                    )
                )
            },
        )
    }
}

@Composable
private fun AccountRow(
    container: AppContainer,
    account: SavedAccount,
    selected: Boolean,
    avatarVersion: Long,
    showServer: Boolean,
    onSelect: () -> Unit,
    onRemove: () -> Unit,
) {
    var menu by remember { mutableStateOf(false) }
    // A blank display name, empty or whitespace only, falls back to the username, matching the
    // dialog text.
    val name = account.displayName.ifBlank { account.username }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onSelect)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(container, AvatarKind.USER, account.userId, avatarVersion, name, 48.dp)
        Spacer(Modifier.width(16.dp))
        // A weight of 1 gives the text column the leftover width, so the radio button and menu
        // keep their size while long text is ellipsized.
        Column(Modifier.weight(1f)) {
            Text(
                name,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Drops the scheme and its separator. A URL without "://" is kept whole, because
            // substringAfter returns the full string when the delimiter is missing.
            val server = account.serverUrl.substringAfter("://")
            // With several servers this reads like "@user1 · host"; otherwise the server is
            // omitted.
            Text(
                if (showServer) "@${account.username} \u00b7 $server" else "@${account.username}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The radio button shares onSelect with the row, so both start the same switch, and
        // tapping the selected one does nothing.
        RadioButton(selected = selected, onClick = onSelect)
        // The Box anchors the dropdown to the overflow icon.
        Box {
            IconButton(onClick = { menu = true }) {
                Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.menu_options))
            }
            DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                // The menu closes before onRemove hands the account to the parent's confirmation
                // dialog.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.accounts_remove)) },
                    onClick = {
                        menu = false
                        onRemove()
                    },
                )
            }
        }
    }
}
