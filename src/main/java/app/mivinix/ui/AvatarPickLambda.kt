package app.mivinix.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import kotlinx.coroutines.CoroutineScope

// Hands the picked Uri, together with the captured state, to onAvatarPicked.
class AvatarPickLambda(
    private val scope: CoroutineScope,
    private val avatarState: MutableState<String?>,
    private val pendingState: MutableState<Uri?>,
    private val container: AppContainer,
    private val userId: Long,
) : (Uri) -> Unit {
    /**
     * Each pick forwards the same captured scope, states, container and userId; only the Uri
     * changes from call to call.
     */
    override fun invoke(uri: Uri) {
        onAvatarPicked(scope, avatarState, pendingState, container, userId, uri)
    }
}
