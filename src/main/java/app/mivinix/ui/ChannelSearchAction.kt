/*
 * Packages a channel search as a no-argument function object, so callers can invoke it without
 * arguments; each invocation forwards the stored scope, container and state holders to
 * searchChannel.
 */
package app.mivinix.ui

import androidx.compose.runtime.MutableState

import app.mivinix.AppContainer
import app.mivinix.proto.Channel

import kotlinx.coroutines.CoroutineScope

class ChannelSearchAction(private val scope: CoroutineScope, private val container: AppContainer, private val query: MutableState<String>, private val category: MutableState<String>, private val language: MutableState<String>, private val results: MutableState<List<Channel>?>, private val error: MutableState<Int?>) : () -> Unit {
    /**
     * Every call passes the same seven references, so repeated calls all target the same state
     * holders.
     */
    override fun invoke(): Unit = searchChannel(scope, container, query, category, language, results, error)
}
