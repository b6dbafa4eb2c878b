/*
 * Avatar draws a round badge in a colour chosen by id, with the first letter of the name. When the
 * version is non-zero and a session exists, it lays the server picture over the badge.
 * AvatarEditor shows a large Avatar with buttons to choose or remove a picture. onAvatarPicked
 * runs container.setAvatar in a coroutine. While it runs, the pending state disables both buttons
 * and shows a spinner, and afterwards its result decides whether the error line appears. The
 * version is part of the picture URL, so each new version is a different request.
 */
package app.mivinix.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mivinix.AppContainer
import app.mivinix.R
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Whose avatar: [path] is the server path its picture is served under, by id. */
enum class AvatarKind(val path: String) {
    /**
     * The picture URL is serverUrl + path + "/" + id + "/avatar?v=" + version.
     */
    USER("/api/v1/users"),
    CHANNEL("/api/v1/channels"),
}

/**
 * A round avatar: the picture of [version] from the server, over a coloured circle with the first
 * letter of [name]. Version 0 means no picture.
 */
@Composable
fun Avatar(container: AppContainer, kind: AvatarKind, id: Long, version: Long, name: String, size: Dp = 40.dp) {
    // Without a session, only the letter is drawn.
    val session = container.session()
    // floorMod keeps the index in 0..7 even for negative ids: id 10 gives 2, and id -3 gives 5.
    Box(
        Modifier.size(size).clip(CircleShape).background(AVATAR_COLORS[Math.floorMod(id, AVATAR_COLORS.size)]),
        contentAlignment = Alignment.Center,
    ) {
        // A blank name gives an empty letter; the font is 45% of the size, so 40 dp gives 18 sp.
        Text(name.trim().take(1).uppercase(), color = Color.White, fontSize = (size.value * 0.45f).sp)
        // The picture is fetched with the session token as a bearer header and cropped to fill the
        // circle over the letter.
        if (version != 0L && session != null) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data("${session.serverUrl}${kind.path}/$id/avatar?v=$version")
                    .addHeader("Authorization", "Bearer ${session.token}")
                    .build(),
                imageLoader = container.imageLoader,
                contentDescription = stringResource(R.string.avatar_show),
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * Eight colours, indexed by id modulo the list size above.
 */
private val AVATAR_COLORS = listOf(
    Color(0xFF00897B), Color(0xFF5E35B1), Color(0xFF3949AB), Color(0xFFD81B60),
    Color(0xFFF4511E), Color(0xFF6D4C41), Color(0xFF546E7A), Color(0xFF7CB342),
)

/**
 * The avatar with "choose" (system photo picker; the picture is cropped to a square JPEG on upload)
 * and, while there is one, "remove". [targetId] is the user or channel id.
 */
@Composable
fun AvatarEditor(container: AppContainer, kind: AvatarKind, targetId: Long, version: Long, name: String) {
    val scope = rememberCoroutineScope()
    val error = remember { mutableStateOf<String?>(null) }
    val pending = remember { mutableStateOf<Uri?>(null) }
    // My own avatar is set under channel id 0.
    val channelId = if (kind == AvatarKind.CHANNEL) targetId else 0L
    // A cancelled pick returns a null uri, so nothing happens.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let(AvatarPickedCallback(scope, error, pending, container, channelId))
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        Avatar(container, kind, targetId, version, name, 96.dp)
        Column {
            // Both buttons stay disabled while an upload or removal is running, so two requests
            // cannot overlap.
            OutlinedButton(
                onClick = { pick.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                enabled = pending.value == null,
            ) { Text(stringResource(R.string.avatar_choose)) }
            // Remove is offered only when a picture exists, that is, when the version is non-zero.
            if (version != 0L) {
                TextButton(
                    onClick = { onAvatarPicked(scope, error, pending, container, channelId, null) },
                    enabled = pending.value == null,
                ) { Text(stringResource(R.string.avatar_remove)) }
            }
        }
        if (pending.value != null) CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
    }
    // A fixed failure text is shown; the string returned by setAvatar only decides whether the
    // line appears.
    if (error.value != null) Text(stringResource(R.string.avatar_failed), color = MaterialTheme.colorScheme.error)
}

/** Uploads the picked [uri] (null removes the avatar); [pending] is set while it runs. */
internal fun onAvatarPicked(
    scope: CoroutineScope,
    error: MutableState<String?>,
    pending: MutableState<Uri?>,
    container: AppContainer,
    channelId: Long,
    uri: Uri?,
) {
    // For a removal, the uri is null, so Uri.EMPTY stands in to keep pending non-null, which keeps
    // the buttons disabled.
    pending.value = uri ?: Uri.EMPTY
    error.value = null
    scope.launch {
        // setAvatar's result becomes the error, and a null result clears the error line.
        error.value = container.setAvatar(uri, channelId)
        // pending is cleared only after setAvatar returns, which re-enables the buttons.
        pending.value = null
    }
}
