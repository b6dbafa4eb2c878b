package app.mivinix.ui

import androidx.compose.runtime.Composer
import app.mivinix.AppContainer
import app.mivinix.proto.Message

/**
 * Captured values go to channelLambda9 in declaration order, followed by the Composer and Int,
 * which are forwarded unchanged as the last two arguments.
 */
private class ChannelScreensLambda9(private val container: AppContainer, private val onAction: () -> Any?, private val message: Message, private val flag1: Boolean, private val flag2: Boolean, private val flag3: Boolean, private val value: Long, private val flag4: Boolean, private val onFirst: () -> Any?, private val onSecond: (Any?) -> Any?, private val onThird: () -> Any?, private val onFourth: () -> Any?, private val count: Int, private val index: Int) : (Composer, Int) -> Any? {
    override fun invoke(p1: Composer, p2: Int): Any? = channelLambda9(container, onAction, message, flag1, flag2, flag3, value, flag4, onFirst, onSecond, onThird, onFourth, count, index, p1, p2)
}
