package app.mivinix.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import kotlinx.coroutines.CoroutineScope

// Hands the picked Uri, together with the captured state, to onAvatarPicked.
class AvatarPickedCallback(
    private val scope: CoroutineScope,
    private val error: MutableState<String?>,
    private val pending: MutableState<Uri?>,
    private val container: AppContainer,
    private val channelId: Long,
) : (Uri) -> Unit {
    /**
     * Each pick forwards the same captured scope, states, container and channelId; only the Uri
     * changes from call to call.
     */
    override fun invoke(uri: Uri) {
        onAvatarPicked(scope, error, pending, container, channelId, uri)
    }
}
