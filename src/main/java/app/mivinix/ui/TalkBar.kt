/*
 * Builds the talk screen's two control rows in Compose. The top row has an attach menu for photo,
 * video, gallery or location, a replay button and a channel power toggle. The bottom row has the
 * microphone source switch and signal bars that open a link-quality dialog. rememberLinkStats
 * holds one LinkStats state value, restarted on each change of the connected flag; TalkBottomRow
 * passes that value to the bars, the dialog and the mic button. Camera captures are written to a
 * cache file under "camera" and exposed through FileProvider; the pending Uri lives in saveable
 * state so the result callback can hand it to onMedia.
 */
package app.mivinix.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.MicSource
import java.io.File

/** Цвета столбиков сигнала: красный → оранжевый → светло-зелёный → зелёный. */
private val BarColors = listOf(
    Color(0xFFE53935), Color(0xFFFB8C00), Color(0xFF7CB342), Color(0xFF43A047),
)

/** Пинг опрашивается только пока экран в состоянии RESUMED и канал подключён. */
@Composable
fun rememberLinkStats(container: AppContainer, connected: Boolean): LinkStats {
    // The holder itself is passed to runLinkStats, which may write into it; because the result is
    // read through stats.value, each write recomposes callers.
    val stats = remember { mutableStateOf(LinkStats()) }
    val lifecycleOwner = LocalLifecycleOwner.current.lifecycle
    // Keyed on connected, so flipping the flag cancels the running polling coroutine and starts a
    // fresh one.
    LaunchedEffect(connected) {
        // Resets to an empty LinkStats so numbers from a previous connection never show; after a
        // disconnect the stats stay empty.
        stats.value = LinkStats()
        if (!connected) return@LaunchedEffect
        // repeatOnLifecycle cancels the block when the lifecycle drops below RESUMED and
        // relaunches it on the next resume, so runLinkStats starts over each time.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            runLinkStats(container, stats)
        }
    }
    return stats.value
}

/**
 * Верхняя строка: прикрепление медиа и повтор реплики слева; справа — кнопка
 * включения/выключения канала.
 */
@Composable
fun TalkTopRow(
    mediaEnabled: Boolean,
    replayEnabled: Boolean,
    replaying: Boolean,
    channelActive: Boolean?,
    onMedia: (Uri) -> Unit,
    onLocation: (() -> Unit)?,
    onReplay: () -> Unit,
    onToggleChannel: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The attach icon stays enabled if either media or location is available.
        AttachButton(MivinixIcons.camera, mediaEnabled, onMedia, onLocation)
        // One callback serves both states; while replaying the icon becomes stop, and onReplay
        // gets the same tap.
        IconButton(onClick = onReplay, enabled = replayEnabled) {
            Icon(
                if (replaying) MivinixIcons.stop else MivinixIcons.replay,
                stringResource(R.string.talk_replay),
            )
        }
        Spacer(Modifier.weight(1f))
        // A null channelActive hides the power button entirely. The description names the action a
        // tap would take, and the tint is speakingColor when active or the error color when
        // inactive.
        channelActive?.let { active ->
            IconButton(onClick = onToggleChannel) {
                Icon(
                    MivinixIcons.power,
                    contentDescription = stringResource(
                        if (active) R.string.channel_disconnect else R.string.channel_connect,
                    ),
                    tint = if (active) speakingColor else MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}

/** Прикрепление: одна иконка, выпадающее меню с действиями: фото, видео, галерея, место. */
@Composable
fun AttachButton(
    icon: ImageVector,
    mediaEnabled: Boolean,
    onMedia: (Uri) -> Unit,
    onLocation: (() -> Unit)?,
) {
    val context = LocalContext.current
    var menuOpen by remember { mutableStateOf(false) }
    var noCamera by remember { mutableStateOf(false) }
    // rememberSaveable keeps the Uri across activity recreation while the camera app is in front;
    // the result callbacks read it back.
    var pendingUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    val photoLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            val uri = pendingUri.takeIf { saved }
            uri?.let(onMedia)
        }
    val videoLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.CaptureVideo()) { saved ->
            val uri = pendingUri.takeIf { saved }
            uri?.let(onMedia)
        }
    val pickLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.let(onMedia)
        }

    /** Готовит файл для съёмки и запускает камеру; без камерного приложения показывает диалог. */
    fun captureTo(ext: String, launch: (Uri) -> Unit) {
        // pendingUri must be set before launch, because the result callback only receives a
        // Boolean and takes the file location from this state.
        val uri = newCaptureUri(context, ext)
        pendingUri = uri
        // launch throws ActivityNotFoundException when no installed app handles the capture
        // intent; the flag then shows the dialog below.
        try {
            launch(uri)
        } catch (_: ActivityNotFoundException) {
            // нет камерного приложения: не роняем экран
            noCamera = true
        }
    }

    Box(contentAlignment = Alignment.TopStart) {
        IconButton(
            onClick = { menuOpen = true },
            enabled = mediaEnabled || onLocation != null,
        ) {
            Icon(icon, stringResource(R.string.talk_send_media))
        }
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            // Photo, video and gallery appear only with mediaEnabled; with location alone the menu
            // holds a single item.
            if (mediaEnabled) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.media_take_photo)) },
                    onClick = {
                        menuOpen = false
                        captureTo("jpg") { photoLauncher.launch(it) }
                    },
                )
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.media_record_video)) },
                    onClick = {
                        menuOpen = false
                        captureTo("mp4") { videoLauncher.launch(it) }
                    },
                )
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.media_from_gallery)) },
                    onClick = {
                        menuOpen = false
                        pickLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo),
                        )
                    },
                )
            }
            if (onLocation != null) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.media_send_location)) },
                    onClick = {
                        menuOpen = false
                        onLocation()
                    },
                )
            }
        }
    }
    // Both the outside tap and the Close button clear the flag, which is the only way the dialog
    // goes away.
    if (noCamera) {
        AlertDialog(
            onDismissRequest = { noCamera = false },
            confirmButton = {
                TextButton(onClick = { noCamera = false }) {
                    Text(stringResource(R.string.action_close))
                }
            },
            text = { Text(stringResource(R.string.media_no_camera)) },
        )
    }
}

/** Новый файл для съёмки в кэше; заодно удаляет съёмки старше суток. */
private fun newCaptureUri(context: Context, ext: String): Uri {
    // mkdirs is a no-op when the directory already exists.
    val dir = File(context.cacheDir, "camera").apply { mkdirs() }
    // 86_400_000 ms is 24 × 60 × 60 × 1000, one day.
    val dayAgo = System.currentTimeMillis() - 86_400_000
    // listFiles returns null if the directory can't be read, and cleanup is then skipped; old
    // captures are only purged when a new capture starts.
    dir.listFiles()?.filter { it.lastModified() < dayAgo }?.forEach { it.delete() }
    // Only the path is chosen here; the file is not created, and the camera app writes to it
    // through the returned Uri.
    val file = File(dir, "${System.currentTimeMillis()}.$ext")
    // The authority is packageName + ".files"; it must match a FileProvider declaration, or
    // getUriForFile throws.
    return FileProvider.getUriForFile(context, "${context.packageName}.files", file)
}

/**
 * Нижняя строка: источник микрофона — слева; качество связи — столбики сигнала,
 * по нажатию открывающие подробности.
 */
@Composable
fun TalkBottomRow(container: AppContainer, connected: Boolean) {
    // This one stats value feeds the mic button, the bars and the dialog, so all three reflect the
    // same polling.
    val link = rememberLinkStats(container, connected)
    var showLink by remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The stats value is passed as a remember key, so Bluetooth mic availability is re-queried
        // whenever a stats value unequal to the last arrives.
        MicSourceButton(container, link)
        Spacer(Modifier.weight(1f))
        // bars returns Int?; a null is drawn as zero lit bars.
        SignalBars(
            bars = link.bars(connected),
            onClick = { showLink = true },
        )
    }
    // The dialog reads the live link value, so its numbers keep updating while it is open.
    if (showLink) {
        LinkDialog(container, link, connected) { showLink = false }
    }
}

/** Кнопка выбора микрофона: телефон ↔ Bluetooth. Если выбран Bluetooth, а гарнитуры нет,
 *  иконка окрашивается цветом ошибки. */
@Composable
private fun MicSourceButton(container: AppContainer, linkStatsKey: Any) {
    // Collection pauses below STARTED, so settings changes made elsewhere appear when the screen
    // returns.
    val settings by container.settings.settings.collectAsStateWithLifecycle()
    val bluetooth = settings.micSource == MicSource.BLUETOOTH
    // hasBluetoothMic is only called when a key changes; a headset connecting between stats
    // updates is not noticed until the next key change.
    val available = remember(bluetooth, linkStatsKey) { container.voice.hasBluetoothMic() }
    val contentDescription = stringResource(R.string.mic_input_switch)
    Row(
        modifier = Modifier
            .clickable(role = Role.Button) {
                // A tap toggles between the two sources and stores the choice through
                // settings.update, which the flow above then reflects.
                val next = if (bluetooth) MicSource.PHONE else MicSource.BLUETOOTH
                container.settings.update { it.copy(micSource = next) }
            }
            .semantics { this.contentDescription = contentDescription }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = if (bluetooth) MivinixIcons.bluetooth else MivinixIcons.smartphone,
            contentDescription = null,
            tint = if (bluetooth && !available) MaterialTheme.colorScheme.error
            else MaterialTheme.colorScheme.primary,
        )
        Spacer(Modifier.width(6.dp))
        // Order matters: phone first, then Bluetooth with a mic found, else the "missing" text.
        Text(
            stringResource(
                when {
                    !bluetooth -> R.string.mic_input_phone
                    available -> R.string.mic_input_bluetooth
                    else -> R.string.mic_input_bluetooth_missing
                },
            ),
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/** Четыре растущих столбика; лишние приглушены. */
@Composable
private fun SignalBars(bars: Int?, onClick: () -> Unit) {
    // A null count is shown as 0, which mutes all four bars while the description still reads a
    // number.
    val shown = bars ?: 0
    val description = stringResource(R.string.link_quality_desc, shown)
    val mute = MaterialTheme.colorScheme.outlineVariant
    Row(
        modifier = Modifier
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { contentDescription = description }
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Heights grow 8, 12, 16, 20 dp for i = 0..3. Every lit bar shares the color
        // BarColors[shown - 1], e.g. shown = 2 lights two bars in orange, so shown must stay
        // within 0..4.
        repeat(4) { i ->
            val active = i < shown
            Box(
                Modifier
                    .width(5.dp)
                    .height((8 + i * 4).dp)
                    .background(
                        if (active) BarColors[shown - 1] else mute,
                        RoundedCornerShape(1.dp),
                    ),
            )
        }
    }
}

/** Окно качества связи: пинг, джиттер, потери, сеть, сервер, качество голоса. */
@Composable
private fun LinkDialog(
    container: AppContainer,
    stats: LinkStats,
    connected: Boolean,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Resolved once and reused as the placeholder for both ping and jitter.
    val measuring = stringResource(R.string.link_measuring)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_close)) }
        },
        title = { Text(stringResource(R.string.link_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                LinkRow(
                    R.string.link_status,
                    stringResource(if (connected) R.string.link_connected else R.string.link_disconnected),
                )
                // Ping, jitter and loss rows appear only when connected, since stats are reset to
                // empty otherwise.
                if (connected) {
                    LinkRow(
                        R.string.link_ping,
                        when {
                            // No samples yet means still measuring; samples with a null last mean
                            // the latest probe got no answer.
                            stats.samples.isEmpty() -> measuring
                            stats.last == null -> stringResource(R.string.link_no_answer)
                            else -> {
                                // The when branch above already ruled out a null last, so !!
                                // re-reads a value known to be present.
                                val last = stats.last!!
                                // Without an average, last is shown for both, e.g. last 42 gives
                                // 42 and 42.
                                val avg = stats.average ?: last
                                stringResource(R.string.link_ping_value, last, avg)
                            }
                        },
                    )
                    LinkRow(
                        R.string.link_jitter,
                        stats.jitter?.let { stringResource(R.string.link_jitter_value, it) }
                            ?: measuring,
                    )
                    // Losses are shown against the total sample count, e.g. 2 of 30.
                    LinkRow(
                        R.string.link_lost,
                        stringResource(R.string.link_lost_value, stats.lost, stats.samples.size),
                    )
                }
                // The network type is read once per composition; a network switch shows only after
                // something recomposes the dialog.
                LinkRow(R.string.link_network, stringResource(networkName(context)))
                container.session()?.let {
                    LinkRow(
                        R.string.link_server,
                        it.serverUrl.substringAfter("://"),
                    )
                }
                // Shows the quality the voice engine reports as effective, not necessarily the one
                // chosen in settings.
                LinkRow(
                    R.string.link_voice_quality,
                    voiceQualityLabel(container.voice.effectiveQuality()),
                )
                Text(
                    stringResource(R.string.link_hint),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        },
    )
}

@Composable
private fun LinkRow(label: Int, value: String) {
    // The label takes all remaining width, which pushes the value to the right edge at its natural
    // size.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Text(
            stringResource(label),
            Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(value)
    }
}

/**
 * Returns a string resource id, not text, so the caller resolves it with stringResource.
 */
private fun networkName(context: Context): Int {
    val manager = context.getSystemService(ConnectivityManager::class.java)!!
    // The elvis covers both a missing active network and missing capabilities, giving "none".
    val caps = manager.getNetworkCapabilities(manager.activeNetwork)
        ?: return R.string.link_net_none
    // VPN is checked first because a VPN network can also report its underlying transport, such as
    // Wi-Fi, which would otherwise win.
    return when {
        caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> R.string.link_net_vpn
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> R.string.link_net_wifi
        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> R.string.link_net_cellular
        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> R.string.link_net_ethernet
        else -> R.string.link_net_other
    }
}
