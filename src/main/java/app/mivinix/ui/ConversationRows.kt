package app.mivinix.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.SurfaceView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.Conv
import app.mivinix.data.SendFailure
import app.mivinix.data.Session
import app.mivinix.media.MediaKind
import app.mivinix.media.PendingUpload
import app.mivinix.media.UploadError
import app.mivinix.media.UploadStage
import app.mivinix.proto.Channel
import app.mivinix.proto.Contact
import app.mivinix.proto.Member
import app.mivinix.proto.Message
import app.mivinix.proto.MessageKind
import app.mivinix.proto.Presence
import app.mivinix.proto.Role
import app.mivinix.proto.User
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.util.Locale
import kotlin.math.roundToInt

// --- Верхняя панель беседы ---

/** Заголовок: аватар, имя и строка состояния; нажатие открывает сведения о канале или профиль. */
@Composable
internal fun ConversationTopBarTitle(
    openInfo: () -> Unit,
    channel: Channel?,
    container: AppContainer,
    contact: Contact?,
    conv: Conv,
    title: String,
    active: Boolean,
    muted: Boolean,
) {
    val user = contact?.user
    val state = when {
        channel != null && !active -> stringResource(R.string.channel_off)
        channel != null -> stringResource(R.string.channel_members_count, channel.member_count)
        user != null -> stringResource(presenceText(user.presence))
        else -> ""
    }
    Row(Modifier.clickable(onClick = openInfo), verticalAlignment = Alignment.CenterVertically) {
        if (channel != null) Avatar(container, AvatarKind.CHANNEL, channel.id, channel.avatar_version, title)
        else Avatar(container, AvatarKind.USER, conv.userId, user?.avatar_version ?: 0L, title)
        Column(Modifier.padding(start = 12.dp)) {
            Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                if (muted) state + " · " + stringResource(R.string.muted_local) else state,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
            )
        }
    }
}

@Composable
internal fun ConversationBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back))
    }
}

@Composable
internal fun ConversationMenuIcon() {
    Icon(Icons.Default.MoreVert, stringResource(R.string.action_menu))
}

// --- История ---

/** Одно сообщение: текст, голос с проигрыванием, фото/GIF/видео с сервера или место. */
@kotlin.OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ConversationMessage(
    container: AppContainer,
    playing: State<Long?>,
    onUserProfile: (Long) -> Unit,
    played: State<Set<Long>>,
    position: State<Long>,
    openMedia: MutableState<Message?>,
    deleteCandidate: MutableState<Message?>,
    message: Message,
    pending: Boolean,
) {
    val mine = message.sender_id == container.session()?.userId
    Column(
        Modifier.fillMaxWidth(),
        horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
    ) {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = if (mine) MaterialTheme.colorScheme.primaryContainer
            else MaterialTheme.colorScheme.surfaceContainerHigh,
            modifier = Modifier
                .widthIn(max = 300.dp)
                .alpha(if (pending) 0.6f else 1f)
                // A long press offers deletion; the server decides whether it is allowed.
                .combinedClickable(
                    onClick = { if (message.media != null && !message.deleted) openMedia.value = message },
                    onLongClick = { if (!message.deleted) deleteCandidate.value = message },
                ),
        ) {
            Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                if (!mine) {
                    Text(
                        message.sender_name,
                        Modifier.clickable { onUserProfile(message.sender_id) },
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
                when {
                    message.deleted -> Text(stringResource(R.string.message_deleted), fontStyle = FontStyle.Italic)
                    message.kind == MessageKind.MESSAGE_KIND_VOICE ->
                        VoiceBody(container, message, playing.value == message.id, message.id in played.value || mine, position.value)
                    message.kind == MessageKind.MESSAGE_KIND_LOCATION -> LocationBody(message)
                    message.media != null -> MediaBody(container, message)
                    else -> Text(message.text)
                }
                // A media caption sits under the picture.
                if (!message.deleted && message.media != null && message.text.isNotEmpty()) Text(message.text)
                Text(
                    formatTime(message.created_at_ms),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
private fun VoiceBody(container: AppContainer, message: Message, isPlaying: Boolean, heard: Boolean, position: Long) {
    val total = message.duration_ms.toLong()
    Row(Modifier.width(240.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = {
            if (isPlaying) container.voice.stopPlayback()
            else {
                container.history.markPlayed(message.id)
                container.voice.play(message.id, message.sender_id)
            }
        }) {
            if (isPlaying) Icon(MivinixIcons.stop, stringResource(R.string.action_stop))
            else Icon(Icons.Default.PlayArrow, stringResource(R.string.action_play))
        }
        LinearProgressIndicator(
            progress = { if (isPlaying && total > 0) (position.toFloat() / total).coerceIn(0f, 1f) else 0f },
            modifier = Modifier.weight(1f),
        )
        Spacer(Modifier.width(8.dp))
        // Not yet heard: the length is bold.
        Text(
            clock(if (isPlaying) position else total),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = if (heard) FontWeight.Normal else FontWeight.Bold,
        )
    }
}

@Composable
private fun LocationBody(message: Message) {
    val context = LocalContext.current
    val coords = String.format(Locale.ROOT, "%.5f, %.5f", message.latitude, message.longitude)
    Row(
        Modifier.clickable {
            val uri = Uri.parse("geo:${message.latitude},${message.longitude}?q=${message.latitude},${message.longitude}")
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (_: ActivityNotFoundException) {
                // no map app: nothing to open
            }
        },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Default.LocationOn, null)
        Column(Modifier.padding(start = 8.dp)) {
            Text(stringResource(R.string.location_message))
            Text(coords, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** Превью медиа; в режиме «только по Wi-Fi» в лимитной сети грузится по нажатию. */
@Composable
private fun MediaBody(container: AppContainer, message: Message) {
    val media = message.media ?: return
    val session = container.session() ?: return
    val context = LocalContext.current
    val settings by container.settings.settings.collectAsStateWithLifecycle()
    var load by remember(message.id) { mutableStateOf(!settings.mediaWifiOnly || !isMetered(context)) }
    val label = stringResource(mediaLabel(message.kind))
    if (!load) {
        TextButton(onClick = { load = true }) { Text(label + " · " + stringResource(R.string.media_tap_to_load)) }
        return
    }
    // A GIF moves only in full; photos and videos show their thumbnail when there is one.
    val thumbnail = media.has_thumbnail && message.kind != MessageKind.MESSAGE_KIND_GIF
    if (message.kind == MessageKind.MESSAGE_KIND_VIDEO && !thumbnail) {
        Text(label, Modifier.padding(8.dp))
        return
    }
    val ratio = if (media.width > 0 && media.height > 0) media.width.toFloat() / media.height else 1f
    AsyncImage(
        model = mediaRequest(context, session, media.media_id, thumbnail),
        contentDescription = label,
        imageLoader = container.imageLoader,
        modifier = Modifier.width(240.dp).aspectRatio(ratio),
        contentScale = ContentScale.Crop,
    )
}

/** Полноэкранный просмотр фото, GIF или видео. */
@Composable
internal fun MediaViewer(container: AppContainer, message: Message, onDismiss: () -> Unit) {
    val media = message.media ?: return
    val session = container.session() ?: return
    val context = LocalContext.current
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            if (message.kind == MessageKind.MESSAGE_KIND_VIDEO) {
                VideoPlayer(mediaUrl(session, media.media_id, false), session.token)
            } else {
                AsyncImage(
                    model = mediaRequest(context, session, media.media_id, false),
                    contentDescription = stringResource(mediaLabel(message.kind)),
                    imageLoader = container.imageLoader,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}

@androidx.annotation.OptIn(UnstableApi::class)
@Composable
private fun VideoPlayer(url: String, token: String) {
    val context = LocalContext.current
    val player = remember(url) {
        val http = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(mapOf("Authorization" to "Bearer $token"))
        ExoPlayer.Builder(context).setMediaSourceFactory(DefaultMediaSourceFactory(http)).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            playWhenReady = true
        }
    }
    PlayerDisposable(player)
    AndroidView(
        factory = { SurfaceView(it).also(player::setVideoSurfaceView) },
        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
    )
}

/** Медиа лежат на сервере по их id; превью — рядом. */
private fun mediaUrl(session: Session, mediaId: String, thumbnail: Boolean): String =
    session.serverUrl + "/api/v1/media/" + mediaId + if (thumbnail) "/thumbnail" else ""

private fun mediaRequest(context: Context, session: Session, mediaId: String, thumbnail: Boolean) =
    ImageRequest.Builder(context)
        .data(mediaUrl(session, mediaId, thumbnail))
        .addHeader("Authorization", "Bearer ${session.token}")
        .build()

private fun isMetered(context: Context): Boolean =
    context.getSystemService(ConnectivityManager::class.java)?.isActiveNetworkMetered ?: false

private fun mediaLabel(kind: MessageKind): Int = when (kind) {
    MessageKind.MESSAGE_KIND_GIF -> R.string.media_gif
    MessageKind.MESSAGE_KIND_VIDEO -> R.string.media_video
    else -> R.string.media_image
}

/** Минуты и секунды: 65 000 мс → «1:05». */
private fun clock(ms: Long): String = String.format(Locale.ROOT, "%d:%02d", ms / 60_000, ms / 1000 % 60)

/** Отправляемый файл: этап с прогрессом или причина сбоя с кнопкой «убрать». */
@Composable
internal fun PendingUploadRow(upload: PendingUpload, onDismiss: () -> Unit) {
    val failed = upload.stage == UploadStage.FAILED
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    stringResource(
                        when (upload.kind) {
                            MediaKind.IMAGE -> R.string.media_image
                            MediaKind.GIF -> R.string.media_gif
                            MediaKind.VIDEO -> R.string.media_video
                        },
                    ),
                    style = MaterialTheme.typography.labelMedium,
                )
                if (failed) {
                    Text(stringResource(uploadErrorText(upload.error)), color = MaterialTheme.colorScheme.error)
                } else {
                    Text(
                        stringResource(
                            when (upload.stage) {
                                UploadStage.COMPRESSING -> R.string.upload_compressing
                                UploadStage.UPLOADING -> R.string.upload_uploading
                                else -> R.string.upload_preparing
                            },
                        ),
                    )
                    LinearProgressIndicator(progress = { upload.progress }, modifier = Modifier.fillMaxWidth())
                }
            }
            if (failed) {
                IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, stringResource(R.string.action_close)) }
            }
        }
    }
}

private fun uploadErrorText(error: UploadError?): Int = when (error) {
    UploadError.UNSUPPORTED -> R.string.upload_unsupported
    UploadError.NETWORK -> R.string.err_no_connection
    UploadError.TOO_LARGE -> R.string.upload_too_large
    UploadError.TOO_LONG -> R.string.upload_too_long
    UploadError.QUOTA -> R.string.upload_quota
    UploadError.SEND, null -> R.string.text_failed
}

/** Текст причины, по которой сообщение не ушло. */
fun sendFailureText(f: SendFailure): Int = when (f) {
    SendFailure.NO_CONNECTION -> R.string.err_no_connection
    SendFailure.NOT_A_CONTACT -> R.string.err_not_a_contact
    SendFailure.DENIED -> R.string.err_forbidden
    SendFailure.RATE_LIMITED -> R.string.error_rate_limited
    SendFailure.OTHER -> R.string.text_failed
}

// --- Участники ---

/** Строка участника: имя, роль и присутствие; у контакта присутствие берётся из контактов. */
@Composable
internal fun MemberRow(
    container: AppContainer,
    member: Member,
    isMe: Boolean,
    contact: User?,
    muted: Boolean,
    onClick: () -> Unit,
) {
    val user = contact ?: member.user ?: return
    val name = if (isMe) user.display_name + " (" + stringResource(R.string.members_you) + ")" else user.display_name
    ListItem(
        headlineContent = { Text(name, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        supportingContent = {
            Text(stringResource(roleText(member.role)) + " · " + stringResource(presenceText(user.presence)))
        },
        leadingContent = { Avatar(container, AvatarKind.USER, user.id, user.avatar_version, user.display_name) },
        trailingContent = if (muted) {
            { Text(stringResource(R.string.member_muted), color = MaterialTheme.colorScheme.error) }
        } else null,
        modifier = Modifier.clickable(onClick = onClick),
    )
}

@Composable
internal fun MembersHeader(title: Int, count: Int) {
    Surface(color = MaterialTheme.colorScheme.surfaceContainer, modifier = Modifier.fillMaxWidth()) {
        Text(
            stringResource(title) + " · " + count,
            Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/** Громкость пользователя для меня, 0–200 %. */
@Composable
fun UserVolumeSlider(container: AppContainer, userId: Long) {
    val volumes by container.settings.userVolumes.collectAsStateWithLifecycle()
    val percent = volumes[userId] ?: 100
    Column(Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.user_volume) + ": " + percent + " %")
        Slider(
            value = percent.toFloat(),
            onValueChange = { container.settings.setUserVolume(userId, (it / 10).roundToInt() * 10) },
            valueRange = 0f..200f,
            steps = 19,
        )
    }
}

/** Заглушить пользователя только у себя. */
@Composable
fun LocalMuteSwitch(container: AppContainer, userId: Long) {
    val muted by container.settings.mutedUsers.collectAsStateWithLifecycle()
    LabeledSwitch(
        label = R.string.mute_for_me,
        checked = userId in muted,
        onCheckedChange = { container.settings.setUserMuted(userId, it) },
    )
}

private fun roleText(role: Role): Int = when (role) {
    Role.ROLE_OWNER -> R.string.role_owner
    Role.ROLE_ADMIN -> R.string.role_admin
    Role.ROLE_MODERATOR -> R.string.role_moderator
    else -> R.string.role_member
}

internal fun presenceText(presence: Presence?): Int = when (presence) {
    Presence.PRESENCE_ONLINE -> R.string.presence_online
    Presence.PRESENCE_BUSY -> R.string.presence_busy
    else -> R.string.presence_offline
}
