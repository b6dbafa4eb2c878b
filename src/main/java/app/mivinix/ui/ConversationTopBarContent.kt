/*
 * Builds the conversation screen's top app bar as an object that can be called as a composable.
 * The constructor keeps every input as a private field, and invoke lays them out in the TopAppBar
 * slots: ConversationTopBarTitle gets the header data, the navigation slot gets a back button, and
 * ConversationTopBarActions gets the tab, menu, error and volume-user states. Because the class
 * implements @Composable () -> Unit, an instance can be passed anywhere a composable lambda is
 * expected. The MutableState fields are the caller's own holders, so writes made from the actions
 * reach the caller.
 */
package app.mivinix.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class ConversationTopBarContent(
    private val openInfo: () -> Unit,
    private val channel: app.mivinix.proto.Channel?,
    private val container: app.mivinix.AppContainer,
    private val contact: app.mivinix.proto.Contact?,
    private val conv: app.mivinix.data.Conv,
    private val title: String,
    private val active: Boolean,
    private val muted: Boolean,
    private val onBack: () -> Unit,
    private val tab: MutableState<ConvTab>,
    private val menu: MutableState<Boolean>,
    private val isAdmin: Boolean,
    private val onSettings: (Long) -> Unit,
    private val onAuditLog: (Long) -> Unit,
    private val scope: CoroutineScope,
    private val actionError: MutableState<Int?>,
    private val volumeUser: MutableState<app.mivinix.proto.User?>
) : @Composable () -> Unit {

    /**
     * TopAppBar is marked experimental in Material 3, so the opt-in is needed to call it.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke() {
        // The colors are read inside composition, so a theme change recomposes the bar with the
        // new surfaceContainer color.
        val colors =
            TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surfaceContainer)
        TopAppBar(
            title = {
                ConversationTopBarTitle(
                    openInfo,
                    channel,
                    container,
                    contact,
                    conv,
                    title,
                    active,
                    muted
                )
            },
            navigationIcon = { ConversationBackButton(onBack) },
            actions = {
                ConversationTopBarActions(
                    tab,
                    channel,
                    menu,
                    muted,
                    conv,
                    container,
                    openInfo,
                    isAdmin,
                    onSettings,
                    onAuditLog,
                    scope,
                    onBack,
                    contact,
                    actionError,
                    volumeUser
                )
            },
            colors = colors
        )
    }
}
