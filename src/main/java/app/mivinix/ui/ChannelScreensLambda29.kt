package app.mivinix.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.data.Conv
import kotlinx.coroutines.CoroutineScope

/**
 * Captures the launcher, scope and state holders so a no-argument callback can later run
 * channelLambda29 with them.
 */
internal class ChannelScreensLambda29(private val launcher: ManagedActivityResultLauncher<Array<String>, *>, private val context: Context, private val scope: CoroutineScope, private val state: MutableState<Boolean>, private val otherState: MutableState<Int?>, private val container: AppContainer, private val conv: Conv) : () -> Any? {
    override fun invoke(): Any? = channelLambda29(launcher, context, scope, state, otherState, container, conv)
}
