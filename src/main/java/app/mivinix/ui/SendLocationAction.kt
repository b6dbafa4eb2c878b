package app.mivinix.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.data.Conv
import kotlinx.coroutines.CoroutineScope

/**
 * Captures the launcher, scope and state holders so a no-argument callback can later run
 * sendLocationOrAskPermission with them.
 */
internal class SendLocationAction(private val launcher: ManagedActivityResultLauncher<Array<String>, *>, private val context: Context, private val scope: CoroutineScope, private val locating: MutableState<Boolean>, private val error: MutableState<Int?>, private val container: AppContainer, private val conv: Conv) : () -> Any? {
    override fun invoke(): Any? = sendLocationOrAskPermission(launcher, context, scope, locating, error, container, conv)
}
