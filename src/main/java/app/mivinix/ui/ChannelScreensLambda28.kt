package app.mivinix.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.mivinix.AppContainer
import app.mivinix.data.Conv
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the captured values so a one-argument callback can forward them to channelLambda28
 * unchanged.
 */
internal class ChannelScreensLambda28(private val scope: CoroutineScope, private val state: MutableState<Boolean>, private val otherState: MutableState<Int?>, private val context: Context, private val container: AppContainer, private val conv: Conv) : (Any?) -> Any? {
    /**
     * A null or non-Map argument throws ClassCastException here and never reaches channelLambda28.
     */
    override fun invoke(p1: Any?): Any? = channelLambda28(scope, state, otherState, context, container, conv, p1 as Map<*, *>)
}
