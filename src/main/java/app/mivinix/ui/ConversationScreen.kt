package app.mivinix.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.audio.Incoming
import app.mivinix.audio.TalkError
import app.mivinix.audio.TalkState
import app.mivinix.data.Conv
import app.mivinix.data.History
import app.mivinix.net.ConnState
import app.mivinix.proto.Channel
import app.mivinix.proto.Contact
import app.mivinix.proto.ContactState
import app.mivinix.proto.Member
import app.mivinix.proto.Message
import app.mivinix.proto.MessageKind
import app.mivinix.proto.ModEvent
import app.mivinix.proto.Role
import app.mivinix.proto.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * Беседа с каналом или пользователем: вкладки «Разговор», «Участники» (только канал) и
 * «История». Цель аппаратной PTT и «видимая» беседа уведомлений следуют за этим экраном.
 */
@Composable
fun ConversationScreen(
    container: AppContainer,
    conv: Conv,
    onBack: () -> Unit,
    onSettings: (Long) -> Unit,
    onAudit: (Long) -> Unit,
    onOpenUserProfile: (Long) -> Unit,
    onOpenChannelInfo: () -> Unit,
    onOpenDm: (Long) -> Unit,
) {
    BackHandler(onBack = onBack)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val channels by container.channels.channels.collectAsStateWithLifecycle()
    val contacts by container.contacts.contacts.collectAsStateWithLifecycle()
    val inactive by container.channels.inactive.collectAsStateWithLifecycle()
    val settings by container.settings.settings.collectAsStateWithLifecycle()
    val mutedChannels by container.settings.mutedChannels.collectAsStateWithLifecycle()
    val mutedUsers = container.settings.mutedUsers.collectAsStateWithLifecycle()
    val allHistory by container.history.history.collectAsStateWithLifecycle()
    val incoming by container.voice.incoming.collectAsStateWithLifecycle()
    val playing by container.voice.playing.collectAsStateWithLifecycle()
    val history = allHistory[conv]
    val channel = channels.firstOrNull { conv.isChannel && it.id == conv.channelId }
    val contact = contacts.firstOrNull { !conv.isChannel && it.user?.id == conv.userId }
    val muted = if (conv.isChannel) conv.channelId in mutedChannels else conv.userId in mutedUsers.value
    val active = conv.channelId !in inactive
    val isAdmin = (channel?.my_role?.value ?: 0) >= Role.ROLE_ADMIN.value
    val title = channel?.name ?: contact?.user?.display_name.orEmpty()
    val tab = rememberSaveable(conv) { mutableStateOf(ConvTab.TALK) }
    val menu = remember { mutableStateOf(false) }
    val actionError = remember { mutableStateOf<Int?>(null) }
    val volumeUser = remember { mutableStateOf<User?>(null) }
    val openMedia = remember { mutableStateOf<Message?>(null) }
    val deleteCandidate = remember { mutableStateOf<Message?>(null) }
    val selectedMember = remember { mutableStateOf<Member?>(null) }
    val members = remember(conv) { mutableStateOf<List<Member>?>(null) }
    val membersReload = remember { mutableIntStateOf(0) }
    val heldBack = remember { mutableStateOf<Incoming?>(null) }
    val modEvent = remember { mutableStateOf<ModEvent?>(null) }
    val opened = remember(conv) { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    val openInfo = { if (conv.isChannel) onOpenChannelInfo() else onOpenUserProfile(conv.userId) }

    // Аппаратная PTT говорит туда, что на экране; история открывается сразу.
    LaunchedEffect(conv) {
        container.voice.setPttTarget(conv)
        container.history.open(conv)
        opened.value = true
    }
    LifecycleResumeEffect(conv) {
        container.notifier.setVisible(conv)
        VisibilityOnPauseOrDispose(this, container)
    }
    // Прочитано всё, что пришло, пока беседа на экране.
    LifecycleResumeEffect(conv, history?.messages?.lastOrNull()?.id, channel?.last_message_id, contact?.last_message_id) {
        container.history.markRead(conv)
        onPauseOrDispose { }
    }
    DisposableEffect(conv) { StopVoiceOnDispose(container) }
    val view = LocalView.current
    DisposableEffect(view, settings.screenOn) {
        view.keepScreenOn = settings.screenOn
        KeepScreenOnDispose(view)
    }
    val currentHistory = rememberUpdatedState(history)
    LaunchedEffect(conv) { container.voice.finished.collect(VoicePlaybackCollector(container, currentHistory)) }
    LaunchedEffect(Unit) { container.voice.heldBack.collect(HeldBackCollector(heldBack)) }
    LaunchedEffect(Unit) { container.connection.events.collect { f -> f.mod_event?.let { modEvent.value = it } } }
    LaunchedEffect(conv) { container.connection.events.collect(PresenceMemberCollector(members)) }
    LaunchedEffect(conv, tab.value, membersReload.intValue) {
        if (conv.isChannel && tab.value == ConvTab.MEMBERS) loadConversationMembers(container, conv, members)
    }
    LaunchedEffect(actionError.value) {
        actionError.value?.let {
            snackbar.showSnackbar(context.getString(it))
            actionError.value = null
        }
    }

    Scaffold(
        // Called directly: a class cannot stand in for a composable lambda at run time.
        topBar = {
            ConversationTopBarContent(
                openInfo, channel, container, contact, conv, title, active, muted, onBack, tab, menu,
                isAdmin, onSettings, onAudit, scope, actionError, volumeUser,
            )()
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).consumeWindowInsets(padding).imePadding()) {
            modEvent.value?.let { ModEventCard(it) { modEvent.value = null } }
            // Only while the held-back stream is still the live one and a recording plays.
            heldBack.value?.takeIf { it == incoming && playing != null }?.let { IncomingHeldText(it)() }
            when (tab.value) {
                ConvTab.TALK -> TalkTab(container, conv, channel, active, history, settings.toggleTalk, actionError)
                ConvTab.MEMBERS -> MembersTab(container, channel, members.value, contacts, mutedUsers) { m ->
                    // Moderation is offered only over members ranked below me; anyone else opens
                    // the profile, where volume and local mute live too.
                    if (channel != null && canModerate(channel.my_role, m.role)) selectedMember.value = m
                    else m.user?.let { onOpenUserProfile(it.id) }
                }
                ConvTab.HISTORY -> HistoryTab(
                    container, conv, channel, history, opened.value, onOpenUserProfile, openMedia,
                    deleteCandidate, actionError,
                )
            }
        }
    }

    val member = selectedMember.value
    if (channel != null && member != null) {
        val userId = member.user?.id ?: 0L
        MemberActionsDialog(
            container, channel, member,
            onDone = { selectedMember.value = null; membersReload.intValue++ },
            onProfile = { selectedMember.value = null; onOpenUserProfile(userId) },
            onMessage = { selectedMember.value = null; onOpenDm(userId) },
        )
    }
    volumeUser.value?.let { u ->
        AlertDialog(
            onDismissRequest = { volumeUser.value = null },
            confirmButton = {
                TextButton(onClick = { volumeUser.value = null }) { Text(stringResource(R.string.action_close)) }
            },
            title = { Text(u.display_name) },
            text = {
                Column {
                    UserVolumeSlider(container, u.id)
                    LocalMuteSwitch(container, u.id)
                }
            },
        )
    }
    deleteCandidate.value?.let { m ->
        AlertDialog(
            onDismissRequest = { deleteCandidate.value = null },
            confirmButton = {
                TextButton(onClick = {
                    deleteCandidate.value = null
                    scope.launch { deleteMessage(container, conv, m, actionError) }
                }) { Text(stringResource(R.string.action_delete)) }
            },
            dismissButton = {
                TextButton(onClick = { deleteCandidate.value = null }) { Text(stringResource(R.string.action_cancel)) }
            },
            text = { Text(stringResource(R.string.delete_message_confirm)) },
        )
    }
    openMedia.value?.let { MediaViewer(container, it) { openMedia.value = null } }
}

/** Вкладка разговора: медиа и повтор сверху, большая кнопка PTT, микрофон и связь снизу. */
@Composable
private fun TalkTab(
    container: AppContainer,
    conv: Conv,
    channel: Channel?,
    active: Boolean,
    history: History?,
    toggleTalk: Boolean,
    actionError: MutableState<Int?>,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val talk by container.voice.talk.collectAsStateWithLifecycle()
    val incoming by container.voice.incoming.collectAsStateWithLifecycle()
    val playing by container.voice.playing.collectAsStateWithLifecycle()
    val connState by container.connection.state.collectAsStateWithLifecycle()
    val connected = connState is ConnState.Connected
    val locating = remember { mutableStateOf(false) }
    val locationLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            LocationPermissionCallback(scope, locating, actionError, context, container, conv)(it)
        }
    val sendLocation: () -> Unit = {
        SendLocationAction(locationLauncher, context, scope, locating, actionError, container, conv)()
    }
    val micLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    val lastVoice = history?.messages?.lastOrNull { it.kind == MessageKind.MESSAGE_KIND_VOICE && !it.deleted }
    val t = talk
    val mine = when (t) {
        is TalkState.Talking -> t.conv == conv
        is TalkState.Requesting -> t.conv == conv
        else -> false
    }
    val currentTalking = rememberUpdatedState(mine)
    val speaker = incoming?.takeIf { it.conv == conv }

    Column(
        Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TalkTopRow(
            mediaEnabled = channel?.can_send_images ?: true,
            replayEnabled = lastVoice != null || playing != null,
            replaying = playing != null,
            channelActive = if (conv.isChannel) active else null,
            onMedia = { uri -> container.uploads.send(conv, uri, "") },
            onLocation = sendLocation.takeIf { channel?.allow_location ?: true },
            onReplay = {
                if (playing != null) container.voice.stopPlayback()
                else lastVoice?.let {
                    container.history.markPlayed(it.id)
                    container.voice.play(it.id, it.sender_id)
                }
            },
            onToggleChannel = { container.channels.setActive(conv.channelId, !active) },
        )
        Spacer(Modifier.weight(1f))
        val status = when {
            t is TalkState.Talking && t.conv == conv -> stringResource(R.string.channel_you_talk)
            t is TalkState.Requesting && t.conv == conv -> stringResource(R.string.channel_requesting)
            t is TalkState.Failed && t.conv == conv -> stringResource(talkErrorText(t.error))
            speaker != null -> speaker.senderName
            !connected -> stringResource(R.string.ptt_no_connection)
            channel != null && !channel.can_talk -> stringResource(R.string.channel_listen_only)
            channel != null -> stringResource(R.string.channel_free)
            else -> stringResource(R.string.conv_ready)
        }
        Text(
            status,
            style = MaterialTheme.typography.titleMedium,
            color = if (mine || speaker != null) speakingColor else MaterialTheme.colorScheme.onSurface,
        )
        if (locating.value) Text(stringResource(R.string.location_searching), style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.size(24.dp))
        val label = stringResource(R.string.ptt_label)
        Box(
            Modifier
                .size(180.dp)
                .clip(CircleShape)
                .background(if (mine) speakingColor else MaterialTheme.colorScheme.primaryContainer)
                .semantics { contentDescription = label }
                .pointerInput(toggleTalk, conv) {
                    awaitEachGesture {
                        pttGesture(
                            toggle = toggleTalk,
                            onPress = {
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                                    PackageManager.PERMISSION_GRANTED
                                ) container.voice.press(conv)
                                else micLauncher.launch(Manifest.permission.RECORD_AUDIO)
                            },
                            onRelease = { container.voice.release() },
                            currentTalking = currentTalking,
                        )
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Icon(MivinixIcons.mic, null, Modifier.size(72.dp), tint = MaterialTheme.colorScheme.onPrimaryContainer)
        }
        Spacer(Modifier.weight(1f))
        TalkBottomRow(container, connected)
    }
}

/** Вкладка истории: сообщения снизу вверх, загрузки, «раньше», поле ввода. */
@Composable
private fun HistoryTab(
    container: AppContainer,
    conv: Conv,
    channel: Channel?,
    history: History?,
    opened: Boolean,
    onUserProfile: (Long) -> Unit,
    openMedia: MutableState<Message?>,
    deleteCandidate: MutableState<Message?>,
    actionError: MutableState<Int?>,
) {
    val scope = rememberCoroutineScope()
    val pending by container.uploads.pending.collectAsStateWithLifecycle()
    val playing = container.voice.playing.collectAsStateWithLifecycle()
    val played = container.history.played.collectAsStateWithLifecycle()
    val position = container.voice.position.collectAsStateWithLifecycle()
    val uploads = pending.filter { it.conv == conv }.asReversed()
    // Newest first with a reversed layout, so the list sits on the newest message.
    val messages = history?.messages.orEmpty().asReversed()
    val listState = rememberLazyListState()
    LaunchedEffect(messages.firstOrNull()?.id, uploads.size) { listState.scrollToItem(0) }

    Column(Modifier.fillMaxSize()) {
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            reverseLayout = true,
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            items(uploads.size, key = { "upload:${uploads[it].id}" }) { UploadItem(uploads, container)(this, it) }
            items(messages.size, key = { messages[it].id }) {
                MessageItem(messages, container, playing, onUserProfile, played, position, openMedia, deleteCandidate)(this, it)
            }
            if (history?.hasOlder == true) {
                item {
                    TextButton(onClick = { scope.launch { loadOlderHistory(container, conv) } }) {
                        Text(stringResource(R.string.history_load_older))
                    }
                }
            }
            if (history == null && opened) item { ConversationRetryButton(scope, container, conv)(this) }
            if (history != null && messages.isEmpty() && uploads.isEmpty()) {
                item { Text(stringResource(R.string.history_empty), color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
        }
        if (channel?.can_send_texts != false) {
            val draft = rememberTextFieldState()
            val sending = remember { mutableStateOf(false) }
            val hint = stringResource(R.string.message_hint)
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                BasicTextField(
                    state = draft,
                    modifier = Modifier.weight(1f).semantics { contentDescription = hint },
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    decorator = { inner ->
                        Box(
                            Modifier
                                .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(20.dp))
                                .padding(horizontal = 16.dp, vertical = 10.dp),
                        ) {
                            if (draft.text.isEmpty()) Text(hint, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            inner()
                        }
                    },
                )
                // A blank draft has nothing to send.
                IconButton(
                    enabled = !sending.value && draft.text.isNotBlank(),
                    onClick = {
                        sending.value = true
                        scope.launch { SendDraftAction(container, conv, draft, actionError, sending)(this) }
                    },
                ) { Icon(Icons.AutoMirrored.Filled.Send, stringResource(R.string.action_send)) }
            }
        }
    }
}

/** Вкладка участников: вы, модерация, контакты, остальные — под липкими заголовками. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun MembersTab(
    container: AppContainer,
    channel: Channel?,
    members: List<Member>?,
    contacts: List<Contact>,
    mutedUsers: State<Set<Long>>,
    onMemberClick: (Member) -> Unit,
) {
    if (channel == null || members == null) {
        Text(stringResource(R.string.members_loading), Modifier.padding(16.dp))
        return
    }
    val myId = container.session()?.userId ?: 0L
    val myContacts = contacts.filter { it.state == ContactState.CONTACT_STATE_ACCEPTED }
        .mapNotNull { it.user }.associateBy { it.id }
    val (me, rest) = members.partition { it.user?.id == myId }
    val (staff, nonStaff) = rest.partition { it.role.value >= Role.ROLE_MODERATOR.value }
    val (known, others) = nonStaff.partition { myContacts.containsKey(it.user?.id) }
    LazyColumn(Modifier.fillMaxSize()) {
        for ((title, list) in listOf(
            R.string.members_you to me,
            R.string.members_staff to staff,
            R.string.members_contacts to known,
            R.string.members_others to others,
        )) {
            if (list.isEmpty()) continue
            stickyHeader { MembersStickyHeader(title, list) }
            items(list.size) { i -> MemberItem(list, i, container, myId, myContacts, onMemberClick, mutedUsers) }
        }
    }
}

private fun talkErrorText(error: TalkError): Int = when (error) {
    TalkError.BUSY -> R.string.talk_busy
    TalkError.DENIED -> R.string.talk_denied
    TalkError.NO_CONNECTION -> R.string.ptt_no_connection
    TalkError.TOO_LONG -> R.string.talk_too_long
    TalkError.INTERRUPTED -> R.string.talk_interrupted
    TalkError.MICROPHONE -> R.string.mic_unavailable
    TalkError.OTHER -> R.string.talk_failed
}

// --- Отправка места ---

private val LOCATION_PERMISSIONS =
    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** «Отправить место»: без разрешения — спросить его, с ним — найти место и отправить. */
internal fun sendLocationOrAskPermission(
    launcher: ManagedActivityResultLauncher<Array<String>, *>,
    context: Context,
    scope: CoroutineScope,
    locating: MutableState<Boolean>,
    error: MutableState<Int?>,
    container: AppContainer,
    conv: Conv,
) {
    val granted = LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
    if (granted) sendCurrentLocation(scope, locating, error, context, container, conv)
    else launcher.launch(LOCATION_PERMISSIONS)
}

/** Ответ на запрос разрешения: хоть одно дано — отправить место, иначе ошибка. */
internal fun onLocationPermissionResult(
    scope: CoroutineScope,
    locating: MutableState<Boolean>,
    error: MutableState<Int?>,
    context: Context,
    container: AppContainer,
    conv: Conv,
    result: Map<*, *>,
) {
    if (true in result.values) sendCurrentLocation(scope, locating, error, context, container, conv)
    else error.value = R.string.location_failed
}

@SuppressLint("MissingPermission")
private fun sendCurrentLocation(
    scope: CoroutineScope,
    locating: MutableState<Boolean>,
    error: MutableState<Int?>,
    context: Context,
    container: AppContainer,
    conv: Conv,
) {
    val manager = context.getSystemService(LocationManager::class.java)
    val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .firstOrNull { manager?.isProviderEnabled(it) == true }
    if (manager == null || provider == null) {
        error.value = R.string.location_failed
        return
    }
    locating.value = true
    scope.launch {
        val location = withTimeoutOrNull(LOCATION_TIMEOUT_MS) {
            suspendCancellableCoroutine<Location?> { cont ->
                val cancel = CancellationSignal()
                cont.invokeOnCancellation { cancel.cancel() }
                LocationManagerCompat.getCurrentLocation(
                    manager, provider, cancel, ContextCompat.getMainExecutor(context),
                ) { cont.resume(it) }
            }
        }
        locating.value = false
        if (location == null) error.value = R.string.location_failed
        else container.history.sendLocation(conv, location.latitude, location.longitude)
            ?.let { error.value = sendFailureText(it) }
    }
}

private const val LOCATION_TIMEOUT_MS = 30_000L
