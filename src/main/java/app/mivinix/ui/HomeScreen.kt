/*
 * Renders the home screen: a top bar with the app menu, a banner while the connection is not
 * connected, and three tabs listing recent conversations, contacts and channels. HomeScreen
 * collects the container's flows with lifecycle awareness and rebuilds only the current tab's list
 * when any of them changes. Recents are derived by merging the channels and contacts that carry a
 * last message. The row composables share one HomeRow layout and differ only in the state line and
 * trailing content they compute. Mute and on/off toggles are small callable classes that write
 * back through the container's settings and channels.
 */
package app.mivinix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.audio.TalkState
import app.mivinix.data.ContactRepository
import app.mivinix.data.Conv
import app.mivinix.data.Session
import app.mivinix.net.ConnState
import app.mivinix.proto.Channel
import app.mivinix.proto.Contact
import app.mivinix.proto.ContactState
import app.mivinix.proto.LastMessage
import app.mivinix.proto.MessageKind
import app.mivinix.proto.Presence
import app.mivinix.service.Notifier
import kotlinx.coroutines.launch

/** Recents, contacts and channels in tabs, with the app menu and the connection state. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    container: AppContainer,
    session: Session,
    onOpenChannel: (Long) -> Unit,
    onOpenDm: (Long) -> Unit,
    onCreate: () -> Unit,
    onSearch: () -> Unit,
    onAddContact: () -> Unit,
    onProfile: () -> Unit,
    onSettings: () -> Unit,
    onExit: () -> Unit,
) {
    // The context is needed only by Notifier.stateText for the connection banner.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the chosen tab across configuration changes. The menu and dialog
    // flags below use plain remember, so they start closed again.
    var tab by rememberSaveable { mutableStateOf(HomeTab.RECENTS) }
    var menu by remember { mutableStateOf(false) }
    var confirmLogout by remember { mutableStateOf(false) }
    var editStatus by remember { mutableStateOf(false) }
    val connection by container.connection.state.collectAsStateWithLifecycle()
    val channels by container.channels.channels.collectAsStateWithLifecycle()
    val contacts by container.contacts.contacts.collectAsStateWithLifecycle()
    // These stay State objects, not delegated values, and go to the list items as they are. Their
    // values are therefore never read at this level.
    val mutedChannels = container.settings.mutedChannels.collectAsStateWithLifecycle()
    val mutedUsers = container.settings.mutedUsers.collectAsStateWithLifecycle()
    val inactiveChannels = container.channels.inactive.collectAsStateWithLifecycle()
    val incoming = container.voice.incoming.collectAsStateWithLifecycle()
    val talk by container.voice.talk.collectAsStateWithLifecycle()
    // This is non-null only while the voice state is TalkState.Talking, and then it holds the
    // conversation being spoken in.
    val speakingIn = (talk as? TalkState.Talking)?.conv
    // A Conv opens as a channel when isChannel is set; otherwise it opens as a direct chat with
    // its userId.
    val openConv: (Conv) -> Unit = { if (it.isChannel) onOpenChannel(it.channelId) else onOpenDm(it.userId) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(session.displayName.ifBlank { stringResource(R.string.app_name) }) },
                actions = {
                    Box {
                        IconButton(onClick = { menu = true }) {
                            Icon(Icons.Filled.MoreVert, stringResource(R.string.action_menu))
                        }
                        DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                            // Each entry pairs a label with an action, and every entry closes the
                            // menu before it runs. The status and logout entries only raise flags;
                            // those flags show the dialogs composed after the Scaffold.
                            listOf(
                                R.string.action_create_channel to onCreate,
                                R.string.action_search_channel to onSearch,
                                R.string.action_add_contact to onAddContact,
                                R.string.profile_title to onProfile,
                                R.string.menu_status to { editStatus = true },
                                R.string.action_settings to onSettings,
                                R.string.menu_logout to { confirmLogout = true },
                                R.string.menu_exit to onExit,
                            ).forEach { (label, action) -> MenuEntry(label) { menu = false; action() } }
                        }
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The banner shows in every state except Connected, with text taken from
            // Notifier.stateText.
            if (connection !is ConnState.Connected) {
                Text(
                    Notifier.stateText(context, connection),
                    Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.secondaryContainer)
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The selected index is the enum ordinal, and the tabs are built from HomeTab.entries
            // in the same order, so the highlighted tab always matches tab.
            TabRow(selectedTabIndex = tab.ordinal) {
                HomeTab.entries.forEach {
                    Tab(selected = tab == it, onClick = { tab = it }, text = { Text(stringResource(it.title)) })
                }
            }
            LazyColumn(Modifier.fillMaxSize()) {
                // Only the current tab's items are emitted. Switching tabs replaces the whole list
                // content.
                when (tab) {
                    HomeTab.RECENTS -> {
                        // Recents are recomputed whenever the list content recomposes, so they
                        // follow any change in channels or contacts.
                        val rooms = recents(channels, contacts)
                        empty(rooms.isEmpty(), R.string.recents_empty)
                        // Keys come from conv.key(), so an item keeps its identity when the list
                        // is reordered by a newer message.
                        items(rooms.size, key = { rooms[it].conv.key() }) { i ->
                            RecentListItem(rooms, container, speakingIn, openConv, mutedChannels, mutedUsers, incoming)(this, i)
                        }
                    }
                    HomeTab.CONTACTS -> {
                        // Contacts with no user are dropped here, which means the user!! in the
                        // key below never meets null.
                        val list = contacts.filter { it.user != null }
                        empty(list.isEmpty(), R.string.contacts_empty)
                        // The "u:" and "c:" prefixes keep user keys apart from the channel keys
                        // used in the other tab.
                        items(list.size, key = { "u:" + list[it].user!!.id }) { i ->
                            ContactItem(list, container, speakingIn, scope, onOpenDm, mutedUsers)(this, i)
                        }
                    }
                    HomeTab.CHANNELS -> {
                        empty(channels.isEmpty(), R.string.channels_empty)
                        items(channels.size, key = { "c:" + channels[it].id }) { i ->
                            ChannelListItem(channels, container, onOpenChannel, mutedChannels, inactiveChannels, incoming)(this, i)
                        }
                    }
                }
            }
        }
    }

    // Confirming closes the dialog first, then launches logout in the composition's coroutine
    // scope. Cancel or dismiss only clears the flag.
    if (confirmLogout) {
        AlertDialog(
            onDismissRequest = { confirmLogout = false },
            text = { Text(stringResource(R.string.logout_confirm)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmLogout = false
                    scope.launch { container.logout() }
                }) { Text(stringResource(R.string.menu_logout)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmLogout = false }) { Text(stringResource(R.string.action_cancel)) }
            },
        )
    }
    // The dialog stays composed while editStatus is true. Its onDone, called by Save, Cancel or
    // dismiss, clears the flag.
    if (editStatus) StatusDialog(container.contacts) { editStatus = false }
}

/** My status text and busy switch, filled with what is set now; Save sends both. */
@Composable
private fun StatusDialog(contacts: ContactRepository, onDone: () -> Unit) {
    // Both fields are seeded once from the current values. Because remember has no keys, changes
    // to those values while the dialog is open do not overwrite what the user is editing.
    var text by remember { mutableStateOf(contacts.myStatus.value) }
    // The switch starts on only for PRESENCE_BUSY; any other presence starts it off.
    var busy by remember { mutableStateOf(contacts.myPresence.value == Presence.PRESENCE_BUSY) }
    // Save sends the busy flag and the trimmed text together, then closes. Cancel and dismiss
    // close without sending, so the edits are lost.
    AlertDialog(
        onDismissRequest = onDone,
        title = { Text(stringResource(R.string.menu_status)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedTextField(
                    text, { text = it }, singleLine = true,
                    label = { Text(stringResource(R.string.status_text_label)) },
                    placeholder = { Text(stringResource(R.string.status_text_hint)) },
                )
                LabeledSwitch(R.string.presence_busy, busy, { busy = it }, hint = R.string.status_busy_hint)
            }
        },
        confirmButton = {
            TextButton(onClick = { contacts.setStatus(busy, text.trim()); onDone() }) { Text(stringResource(R.string.action_save)) }
        },
        dismissButton = { TextButton(onClick = onDone) { Text(stringResource(R.string.action_cancel)) } },
    )
}

/** Channels and contacts that have a last message, newest first. */
private fun recents(channels: List<Channel>, contacts: List<Contact>): List<Recent> =
    (channels.mapNotNull { c -> c.last_message?.let { Recent(Conv(channelId = c.id), c, null, it) } } +
        contacts.mapNotNull { c ->
            val user = c.user ?: return@mapNotNull null
            // Contacts without a user are skipped before the last message is checked. The merged
            // list is sorted by created_at_ms, newest first. For example, a contact message at
            // 3000 ms comes before a channel message at 2000 ms. The sort is stable, so on equal
            // times channels stay ahead of contacts.
            c.last_message?.let { Recent(Conv(userId = user.id), null, c, it) }
        }).sortedByDescending { it.last.created_at_ms }

/**
 * This adds a single unkeyed placeholder item, and only when show is true, so a non-empty tab gets
 * nothing extra.
 */
private fun LazyListScope.empty(show: Boolean, text: Int) {
    if (show) item {
        Text(
            stringResource(text),
            Modifier.padding(24.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** Toggles mute of a recent conversation: by channel id for a channel, else by user id. */
internal class RecentMuteToggle(
    private val container: AppContainer,
    private val room: Recent,
    private val muted: Boolean,
) : () -> Unit {
    /**
     * The write is always !muted, and muted is the value captured when the toggle was built. Two
     * invocations before the next recomposition therefore write the same value twice.
     */
    override fun invoke() =
        if (room.conv.isChannel) container.settings.setChannelMuted(room.conv.channelId, !muted)
        else container.settings.setUserMuted(room.conv.userId, !muted)
}

/** Switches a channel on or off (listening), from its current state. */
internal class ToggleChannelActive(
    private val container: AppContainer,
    private val channel: Channel,
) : () -> Unit {
    /**
     * Unlike the mute toggle, this reads the active state from the container at the moment it
     * runs. SetChannelActive receives the opposite of that state.
     */
    override fun invoke() = SetChannelActive(container, channel)(!container.channels.isActive(channel.id))
}

@Composable
internal fun RecentRow(
    container: AppContainer,
    room: Recent,
    talking: Boolean,
    talkingName: String?,
    muted: Boolean,
    muteToggle: () -> Unit,
    rowOpen: () -> Unit,
) {
    // A channel recent uses the channel's avatar. Otherwise the contact's user is used, and a
    // missing user falls back to id 0 and version 0 with the room name.
    val avatar: @Composable () -> Unit = {
        if (room.channel != null) {
            Avatar(container, AvatarKind.CHANNEL, room.channel.id, room.channel.avatar_version, room.name, 48.dp)
        } else {
            val user = room.contact?.user
            Avatar(container, AvatarKind.USER, user?.id ?: 0L, user?.avatar_version ?: 0L, room.name, 48.dp)
        }
    }
    // The state line is chosen in priority order. Someone else speaking comes first, shown as
    // "Name: " plus the speaking text. Next is the user's own talking. Then, in a channel, comes
    // the sender name and the last message; in a direct chat, the last message alone.
    val line = when {
        talkingName != null -> talkingName + ": " + stringResource(R.string.channel_speaking)
        talking -> stringResource(R.string.channel_you_talk)
        room.conv.isChannel -> room.last.sender_name + ": " + lastText(room.last)
        else -> lastText(room.last)
    }
    // The line is highlighted whenever anyone is talking in this conversation, either the user or
    // another speaker.
    HomeRow(avatar, room.name, line, talking || talkingName != null, room.unread, muted, muteToggle, rowOpen) {
        // The trailing slot shows the time of the last message, which is also the value recents
        // are sorted by.
        Text(formatTime(room.last.created_at_ms), style = MaterialTheme.typography.labelSmall)
    }
}

@Composable
internal fun ContactRow(
    container: AppContainer,
    item: Contact,
    muted: Boolean,
    onToggleMute: () -> Unit,
    isCurrentSpeaker: Boolean,
    onAccept: (Boolean) -> Unit,
    onOpen: () -> Unit,
) {
    // A contact without a user composes nothing at all; there is no empty row in its place.
    val user = item.user ?: return
    // The line is chosen in priority order: the user talking, an incoming request, an outgoing
    // request, the echo contact, and last the presence and status.
    val line = when {
        isCurrentSpeaker -> stringResource(R.string.channel_you_talk)
        item.state == ContactState.CONTACT_STATE_PENDING_IN -> stringResource(R.string.contact_pending_in)
        item.state == ContactState.CONTACT_STATE_PENDING_OUT -> stringResource(R.string.contact_requested)
        ContactRepository.isEcho(item) -> stringResource(R.string.echo_hint)
        else -> listOf(
            stringResource(presenceText(user.presence)),
            user.status_text,
        ).filter { it.isNotBlank() }.joinToString(" · ")
    }
    // The dot colour follows presence. Online uses speakingColor, busy uses a fixed colour, and
    // any other presence uses the theme outline.
    val dot = when (user.presence) {
        Presence.PRESENCE_ONLINE -> speakingColor
        Presence.PRESENCE_BUSY -> Color(0xFFFB8C00)
        else -> MaterialTheme.colorScheme.outline
    }
    HomeRow(
        avatar = {
            Box(contentAlignment = Alignment.BottomEnd) {
                Avatar(container, AvatarKind.USER, user.id, user.avatar_version, user.display_name, 48.dp)
                // The dot is drawn after the avatar inside a bottom-end aligned Box, so it
                // overlays the avatar's corner.
                Box(Modifier.size(12.dp).background(dot, CircleShape))
            }
        },
        title = user.display_name.ifBlank { user.username },
        line = line,
        highlight = isCurrentSpeaker,
        unread = item.unread_count,
        muted = muted,
        muteToggle = onToggleMute,
        open = onOpen,
    ) {
        // The Accept and Decline buttons appear only for an incoming request. They call onAccept
        // with true and false respectively.
        if (item.state == ContactState.CONTACT_STATE_PENDING_IN) {
            Row {
                TextButton(onClick = { onAccept(true) }) { Text(stringResource(R.string.action_accept)) }
                TextButton(onClick = { onAccept(false) }) { Text(stringResource(R.string.action_decline)) }
            }
        }
    }
}

@Composable
internal fun ChannelRow(
    container: AppContainer,
    channel: Channel,
    muted: Boolean,
    muteToggle: () -> Unit,
    active: Boolean,
    talkingName: String?,
    toggleActive: () -> Unit,
    open: () -> Unit,
) {
    // An inactive channel always shows the off text, even when it has a speaker or a last message.
    val line = when {
        !active -> stringResource(R.string.channel_off)
        talkingName != null -> talkingName + ": " + stringResource(R.string.channel_speaking)
        channel.last_message != null -> channel.last_message.sender_name + ": " + lastText(channel.last_message)
        else -> stringResource(R.string.channel_members_count, channel.member_count)
    }
    HomeRow(
        { Avatar(container, AvatarKind.CHANNEL, channel.id, channel.avatar_version, channel.name, 48.dp) },
        channel.name, line, talkingName != null, channel.unread_count, muted, muteToggle, open,
    ) {
        // The power button's tint and description follow active, so one button both shows and
        // flips the channel's state.
        IconButton(onClick = toggleActive) {
            Icon(
                MivinixIcons.power,
                stringResource(if (active) R.string.channel_turn_off else R.string.channel_turn_on),
                tint = if (active) speakingColor else MaterialTheme.colorScheme.error,
            )
        }
    }
}

/** The shared row: avatar, title with the unread badge, one line of state, trailing content, mute. */
@Composable
private fun HomeRow(
    avatar: @Composable () -> Unit,
    title: String,
    line: String,
    highlight: Boolean,
    unread: Int,
    muted: Boolean,
    muteToggle: () -> Unit,
    open: () -> Unit,
    trailing: @Composable () -> Unit,
) {
    // The whole row opens the conversation. The trailing content and the mute button have their
    // own click handlers inside it.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = open).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        avatar()
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // With fill = false the title takes only the width it needs and ellipsizes when
                // long, so the badge stays right beside it.
                Text(
                    title, Modifier.weight(1f, fill = false), maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = if (unread > 0) FontWeight.Bold else null,
                )
                // An unread count above zero both bolds the title and shows the badge; zero shows
                // neither.
                if (unread > 0) Badge(containerColor = UnreadRed) { Text("$unread") }
            }
            Text(
                line, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium,
                color = if (highlight) speakingColor else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        trailing()
        // The mute button fades to 0.3 alpha while muted, and its description switches to the
        // opposite action.
        IconButton(onClick = muteToggle) {
            Icon(
                Icons.Filled.Notifications,
                stringResource(if (muted) R.string.action_unmute else R.string.action_mute),
                Modifier.alpha(if (muted) 0.3f else 1f),
            )
        }
    }
}

/** One line for a last message: its text, or what kind of message it is. */
@Composable
private fun lastText(last: LastMessage): String = when (last.kind) {
    // Media kinds map to a fixed label each. Every other kind shows the message's own text.
    MessageKind.MESSAGE_KIND_VOICE -> stringResource(R.string.notify_voice)
    MessageKind.MESSAGE_KIND_IMAGE -> stringResource(R.string.kind_image)
    MessageKind.MESSAGE_KIND_GIF -> stringResource(R.string.media_gif)
    MessageKind.MESSAGE_KIND_VIDEO -> stringResource(R.string.kind_video)
    MessageKind.MESSAGE_KIND_LOCATION -> stringResource(R.string.location_message)
    else -> last.text
}
