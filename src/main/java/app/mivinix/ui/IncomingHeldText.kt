/*
 * Shows a padded line of text that names the sender of a held-back incoming item. It puts
 * incoming.senderName into the chain_held_back string resource. Because the class implements a
 * composable function type, an instance can be passed as content.
 */
package app.mivinix.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.mivinix.R

internal class IncomingHeldText(
    private val incoming: app.mivinix.audio.Incoming
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Text(
            stringResource(R.string.chain_held_back, incoming.senderName),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
