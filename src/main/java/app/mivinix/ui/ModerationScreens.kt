/*
 * Channel moderation UI in Compose. It has a dialog of actions on one member, a settings screen
 * that builds a ChannelUpdate from edited fields and can delete the channel, an audit log screen
 * that pages backwards and offers an inline unban, and a card for an incoming moderation event.
 * Network calls go through container.channels inside a scope from rememberCoroutineScope. Every
 * call returns a ChannelResult: Ok triggers the screen's completion callback or local state
 * change, and Failed becomes a string resource id in an error MutableState. Screens keep their
 * state in remember or rememberSaveable, so nothing here outlives the composable except what the
 * repository holds.
 */
package app.mivinix.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.ChannelResult
import app.mivinix.proto.AuditEntry
import app.mivinix.proto.Channel
import app.mivinix.proto.ChannelUpdate
import app.mivinix.proto.Member
import app.mivinix.proto.ModAction
import app.mivinix.proto.ModEvent
import app.mivinix.proto.Role
import app.mivinix.proto.TalkOverride
import app.mivinix.proto.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Модерация канала: диалог действий над участником, настройки канала,
 * журнал действий и карточка события модерации.
 */

// --- Диалог действий над участником ---

/** Допустимые задержки подавления уведомлений (секунды) для обычного участника. */
internal val USER_INTERRUPT_CHOICES = listOf(0, 10, 20, 30, 40, 60, 90, 120)

/** То же для модератора. */
internal val MOD_INTERRUPT_CHOICES = listOf(0, 5, 10, 20, 30, 40, 60)

/**
 * Можно ли действовать над участником: нужна роль не ниже модератора и роль
 * строго выше роли цели.
 */
fun canModerate(me: Role, member: Role): Boolean =
    me.value >= Role.ROLE_MODERATOR.value && member.value < me.value

/**
 * Draws the main actions dialog and, when confirmState is set, a confirmation dialog above it.
 * Both share the same scope, error and confirmState with MemberActionsDialogContent, which fills
 * the dialog body.
 */
@Composable
fun MemberActionsDialog(
    container: AppContainer,
    channel: Channel,
    member: Member,
    onDone: () -> Unit,
    onProfile: () -> Unit,
    onMessage: (() -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    // A member without a user returns before either dialog is composed, and onDone is not called
    // here.
    val user = member.user ?: return
    val myRole = channel.my_role
    // Holds a string resource id; run sets it on a Failed result, and null means no error.
    val error = remember { mutableStateOf<Int?>(null) }
    // Holds the confirmation text resource together with the pending action. Only deleting all
    // messages and transferring ownership go through it; the other actions run at once.
    val confirmState = remember { mutableStateOf<Pair<Int, suspend () -> ChannelResult>?>(null) }
    var confirm by confirmState

    // Both the close button and tapping outside call onDone, while the dismiss slot is used for
    // opening the profile.
    AlertDialog(
        onDismissRequest = onDone,
        confirmButton = { TextButton(onClick = onDone) { Text(stringResource(R.string.action_close)) } },
        dismissButton = {
            TextButton(onClick = onProfile) { Text(stringResource(R.string.profile_title)) }
        },
        title = { Text(user.display_name) },
        text = {
            MemberActionsDialogContent(member, myRole, channel, user, container, scope, onMessage, onDone, error, confirmState)
        },
    )

    // The pair is destructured into the confirmation text resource and the suspend action that
    // runs only after the user confirms.
    confirm?.let { (text, block) ->
        AlertDialog(
            onDismissRequest = { confirm = null },
            confirmButton = {
                TextButton(onClick = { confirm = null; run(scope, onDone, error, block) }) {
                    Text(stringResource(R.string.action_confirm))
                }
            },
            dismissButton = { TextButton(onClick = { confirm = null }) { Text(stringResource(R.string.action_cancel)) } },
            text = { Text(stringResource(text, user.display_name)) },
        )
    }
}

/**
 * Shared launcher for every action here: it runs block in scope, calls onDone on Ok and stores
 * channelErrorText(code) in error on Failed. Exceptions thrown by block are not caught in this
 * function.
 */
private fun run(scope: CoroutineScope, onDone: () -> Unit, error: MutableState<Int?>, block: suspend () -> ChannelResult) {
    // The scope comes from rememberCoroutineScope, so a pending action is cancelled when the
    // composable leaves composition.
    scope.launch {
        when (val r = block()) {
            is ChannelResult.Ok -> onDone()
            is ChannelResult.Failed -> error.value = channelErrorText(r.code)
        }
    }
}

/**
 * seconds defaults to 0 for actions that carry no duration; the value is passed as is to moderate.
 */
internal fun mod(container: AppContainer, channel: Channel, user: User, scope: CoroutineScope, onDone: () -> Unit, error: MutableState<Int?>, action: ModAction.Action, seconds: Long = 0L) =
    run(scope, onDone, error) { container.channels.moderate(channel.id, user.id, action, seconds) }

internal fun role(container: AppContainer, channel: Channel, user: User, scope: CoroutineScope, onDone: () -> Unit, error: MutableState<Int?>, role: Role) =
    run(scope, onDone, error) { container.channels.setRole(channel.id, user.id, role) }

@Composable
internal fun SectionTitle(res: Int) {
    Text(stringResource(res), modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleSmall)
}

@Composable
internal fun ActionButton(res: Int, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(res), modifier = Modifier.fillMaxWidth())
    }
}

/**
 * Picks the label for a member's talk override. For example, DENIED with talk_override_until_ms 0
 * gives talk_override_denied, and DENIED with a positive value gives the "until" variant. ALLOWED
 * has its own label, and any other value falls back to talk_override_none.
 */
fun talkOverrideText(member: Member): Int = when (member.talk_override) {
    TalkOverride.TALK_OVERRIDE_DENIED ->
        if (member.talk_override_until_ms > 0L) {
            R.string.talk_override_denied_until
        } else {
            R.string.talk_override_denied
        }
    TalkOverride.TALK_OVERRIDE_ALLOWED -> R.string.talk_override_allowed
    else -> R.string.talk_override_none
}

// --- Настройки канала ---

@Composable
fun ChannelSettingsScreen(container: AppContainer, channelId: Long, onBack: () -> Unit, onDeleted: () -> Unit) {
    BackHandler(onBack = onBack)
    val scope = rememberCoroutineScope()
    // Collecting with the lifecycle stops updates while the screen is not at least started; the
    // channel is looked up by id on every recomposition.
    val channels by container.channels.channels.collectAsStateWithLifecycle()
    val channel = channels.firstOrNull { it.id == channelId }
    // Keyed on whether the channel is missing, so the effect runs again when it vanishes from the
    // list, for example after deletion elsewhere; its conversation is gone too, so this goes home.
    LaunchedEffect(channel == null) {
        if (channel == null) onDeleted()
    }
    // Returning here keeps the rest of the screen from composing with a null channel while the
    // effect above navigates away.
    if (channel == null) {
        return
    }

    // Saveable fields are seeded from the channel once and survive configuration changes, so later
    // updates to the channel do not overwrite the user's edits.
    val name = rememberSaveable { mutableStateOf(channel.name) }
    val description = rememberSaveable { mutableStateOf(channel.description) }
    val location = rememberSaveable { mutableStateOf(channel.location) }
    val website = rememberSaveable { mutableStateOf(channel.website) }
    // The password uses plain remember, so unlike the other fields it is lost when the activity is
    // recreated.
    val password = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<Int?>(null) }
    val error = remember { mutableStateOf<Int?>(null) }
    val confirmDelete = remember { mutableStateOf(false) }

    // Пустое значение — поле не менялось.
    fun changed(value: String, original: String): String? = value.trim().takeIf { it != original }

    // Rebuilt on every recomposition from the current field values, so it always reflects the
    // latest edits when a save is triggered.
    val update = ChannelUpdate(
        channel_id = channelId,
        name = changed(name.value, channel.name),
        description = changed(description.value, channel.description),
        location = changed(location.value, channel.location),
        website = changed(website.value, channel.website),
    )

    // ChannelSettingsContent returns a composable lambda that is invoked at once inside
    // FormScreen's content.
    FormScreen(R.string.settings_title, onBack) {
        ChannelSettingsContent(
            container, channelId, channel, name, description, location, website, update, scope, password,
            onDeleted, error, message, confirmDelete,
        )()
    }

    // Deletion needs this extra confirmation; on Ok the screen calls onDeleted directly, and on
    // Failed the error is shown and the screen stays.
    if (confirmDelete.value) {
        AlertDialog(
            onDismissRequest = { confirmDelete.value = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete.value = false
                    scope.launch {
                        when (val r = container.channels.delete(channelId)) {
                            is ChannelResult.Ok -> onDeleted()
                            is ChannelResult.Failed -> error.value = channelErrorText(r.code)
                        }
                    }
                }) { Text(stringResource(R.string.action_delete)) }
            },
            dismissButton = { TextButton(onClick = { confirmDelete.value = false }) { Text(stringResource(R.string.action_cancel)) } },
            text = { Text(stringResource(R.string.settings_delete_confirm, channel.name)) },
        )
    }
}

// --- Журнал действий ---

@Composable
fun AuditLogScreen(container: AppContainer, channelId: Long, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val scope = rememberCoroutineScope()
    // null means the first page has not arrived, which differs from an empty list; only the empty
    // list shows audit_empty.
    var entries by remember { mutableStateOf<List<AuditEntry>?>(null) }
    var hasMore by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<Int?>(null) }
    // Target ids unbanned from this screen, used to hide their unban buttons; the set is not saved
    // across recreation.
    var unbanned by remember { mutableStateOf(emptySet<Long>()) }

    // before = 0 requests the first page and replaces the list, while any other value appends the
    // older page. A null reply sets err_no_connection and leaves entries and hasMore unchanged.
    suspend fun load(before: Long) {
        val reply = container.channels.auditLog(channelId, before)
        if (reply == null) {
            error = R.string.err_no_connection
            return
        }
        // For example, with entries [a, b] and before = b.id, a reply of [c] gives [a, b, c].
        entries = (if (before == 0L) emptyList() else entries.orEmpty()) + reply.entries
        hasMore = reply.has_more
    }
    // Keyed on channelId, so the log reloads from the first page if the screen is reused for
    // another channel.
    LaunchedEffect(channelId) { load(0L) }

    FormScreen(R.string.audit_title, onBack) {
        val list = entries
        if (list != null && list.isEmpty()) {
            Text(stringResource(R.string.audit_empty))
        }
        for (entry in list ?: emptyList()) {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(auditText(entry), style = MaterialTheme.typography.bodyMedium)
                    val target = entry.target
                    // Only ban entries with a known target get the button, and it disappears once
                    // that target is in unbanned.
                    if (entry.action == "ban" && target != null && target.id !in unbanned) {
                        TextButton(onClick = {
                            scope.launch {
                                // Unban carries no duration, so 0 seconds is sent.
                                when (val r = container.channels.moderate(channelId, target.id, ModAction.Action.UNBAN, 0L)) {
                                    is ChannelResult.Ok -> unbanned = unbanned + target.id
                                    is ChannelResult.Failed -> error = channelErrorText(r.code)
                                }
                            }
                        }) { Text(stringResource(R.string.audit_unban)) }
                    }
                }
            }
        }
        if (hasMore) {
            // The id of the last loaded entry is the paging cursor; with no entries it falls back
            // to 0, which reloads the first page.
            TextButton(onClick = { scope.launch { load(entries.orEmpty().lastOrNull()?.id ?: 0L) } }) {
                Text(stringResource(R.string.history_load_older))
            }
        }
        // load never clears error, so a message stays visible until another failure replaces it.
        error?.let {
            Text(stringResource(it), color = MaterialTheme.colorScheme.error)
        }
    }
}

@Composable
private fun auditText(entry: AuditEntry): String {
    // A missing actor shows as "?", while a missing target becomes an empty string in the
    // formatted text.
    val actor = entry.actor?.display_name ?: "?"
    val target = entry.target?.display_name ?: ""
    return when (entry.action) {
        "deny_talk" -> stringResource(R.string.audit_deny_talk, actor, target)
        "allow_talk" -> stringResource(R.string.audit_allow_talk, actor, target)
        "reset_talk" -> stringResource(R.string.audit_reset_talk, actor, target)
        "kick" -> stringResource(R.string.audit_kick, actor, target)
        "ban" -> stringResource(R.string.audit_ban, actor, target)
        "unban" -> stringResource(R.string.audit_unban_done, actor, target)
        "delete_messages" -> stringResource(R.string.audit_delete_messages, actor, target)
        "delete_message" -> stringResource(R.string.audit_delete_message, actor, target)
        "set_role" -> stringResource(
            R.string.audit_set_role,
            actor,
            target,
            stringResource(roleTextFor(entry.detail)),
        )
        "channel_update" -> stringResource(R.string.audit_channel_update, actor)
        else -> actor + ": " + entry.action + " " + target
    }
}

/**
 * Any detail other than the three listed names, including an empty one, is shown as the member
 * role.
 */
private fun roleTextFor(detail: String): Int = when (detail) {
    "moderator" -> R.string.role_moderator
    "admin" -> R.string.role_admin
    "owner" -> R.string.role_owner
    else -> R.string.role_member
}

// --- Карточка события модерации ---

@Composable
fun ModEventCard(event: ModEvent, onDismiss: () -> Unit) {
    // Ban and deny-talk switch to their "until" variants when until_ms is positive; any action not
    // listed, including reset, uses mod_event_reset.
    val text = when (event.action) {
        ModAction.Action.KICK -> R.string.mod_event_kick
        ModAction.Action.BAN ->
            if (event.until_ms > 0L) R.string.mod_event_ban_until else R.string.mod_event_ban
        ModAction.Action.DENY_TALK ->
            if (event.until_ms > 0L) R.string.mod_event_deny_until else R.string.mod_event_deny
        ModAction.Action.ALLOW_TALK -> R.string.mod_event_allow
        else -> R.string.mod_event_reset
    }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            // Every variant gets the same three arguments: channel name, actor name and formatted
            // until_ms. Resources that do not reference the time simply ignore the extra argument.
            Text(
                stringResource(text, event.channel_name, event.actor_name, formatTime(event.until_ms)),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The reason line is drawn only for a reason that is not blank, so whitespace alone
            // shows nothing.
            if (event.reason.isNotBlank()) {
                Text(
                    stringResource(R.string.audit_reason, event.reason),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_close)) }
            }
        }
    }
}

/** Подпись задержки: секунды, либо «никогда» или «сразу» для нуля. */
@Composable
internal fun interruptLabel(seconds: Int, zeroMeansNever: Boolean): String =
    if (seconds > 0) {
        stringResource(R.string.interrupt_seconds, seconds)
    } else if (zeroMeansNever) {
        stringResource(R.string.interrupt_never)
    } else {
        stringResource(R.string.interrupt_immediately)
    }

/**
 * 3,600 is 60 × 60, one hour in seconds, the same unit as the seconds passed to moderate.
 */
internal const val HOUR = 3_600L
