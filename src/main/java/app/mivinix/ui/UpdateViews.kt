/*
 * Renders the in-app update UI with Compose: a card shown only while an update is available, and a
 * full-screen notice that an update is required. Both read the available update from
 * container.updates and reuse two private pieces. One formats the version, beta tag, size and
 * notes. The other maps the update state to progress, a permission prompt, a retry or an install
 * button. The flows are collected with lifecycle awareness, so collection pauses while the screen
 * is below the started state.
 */
package app.mivinix.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.proto.AppUpdate
import app.mivinix.update.UpdateState

@Composable
fun UpdateCard(container: AppContainer) {
    // A null update makes the card return early and emit nothing at all.
    val update = container.updates.available.collectAsStateWithLifecycle().value ?: return
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            UpdateDetails(container, update)
            UpdateAction(container)
        }
    }
}

@Composable
fun UpdateRequiredScreen(container: AppContainer) {
    // Unlike the card, a null update still shows the title and explanation; the details and action
    // appear only once an update is known.
    val update = container.updates.available.collectAsStateWithLifecycle().value
    Column(
        Modifier.fillMaxSize().safeDrawingPadding().verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.update_required_title), style = MaterialTheme.typography.headlineSmall)
        Text(
            stringResource(R.string.update_required_text),
            textAlign = TextAlign.Center,
        )
        update?.let {
            UpdateDetails(container, it)
            UpdateAction(container)
        }
    }
}

@Composable
private fun UpdateDetails(container: AppContainer, update: AppUpdate) {
    val version = stringResource(R.string.update_card_title, update.version_name)
    val beta = if (update.beta) " · " + stringResource(R.string.update_beta) else ""
    // Size in MiB
    val size = String.format("%.1f", update.size_bytes / 1048576.0)
    Text(
        version + beta + " · " + stringResource(R.string.update_size, size),
        style = MaterialTheme.typography.titleMedium,
    )
    // Blank or empty notes are skipped, leaving only the version line.
    container.updates.notes(update).takeIf(String::isNotBlank)?.let {
        Text(it, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun UpdateAction(container: AppContainer) {
    val context = LocalContext.current
    // The State object is kept, not its value, so the resume callback reads the state current at
    // resume time rather than a stale snapshot.
    val state = container.updates.state.collectAsStateWithLifecycle()
    // Resume the update once the user has granted the install permission
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // The user returns here from the settings screen opened by openInstallPermission; start()
        // is retried only if the state still asks for permission and installing is now allowed.
        if (state.value is UpdateState.NeedsPermission && container.updates.canInstall()) {
            container.updates.start()
        }
    }
    when (val current = state.value) {
        is UpdateState.Downloading -> {
            // Progress is read as a fraction: 0.427 shows 42, because toInt truncates.
            Text(
                stringResource(R.string.update_downloading, (current.progress * 100).toInt()),
                style = MaterialTheme.typography.bodySmall,
            )
            LinearProgressIndicator(
                progress = { current.progress },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // No button while installing, so the user cannot start a second run.
        UpdateState.Installing ->
            Text(stringResource(R.string.update_installing), style = MaterialTheme.typography.bodySmall)
        UpdateState.NeedsPermission -> {
            Text(stringResource(R.string.update_permission), style = MaterialTheme.typography.bodyMedium)
            Button(onClick = { container.updates.openInstallPermission(context) }) {
                Text(stringResource(R.string.update_permission_action))
            }
        }
        is UpdateState.Failed -> {
            Text(
                stringResource(R.string.update_failed, current.reason),
                color = MaterialTheme.colorScheme.error,
            )
            // Retry calls the same start() as the first install.
            Button(onClick = { container.updates.start() }) {
                Text(stringResource(R.string.update_retry))
            }
        }
        UpdateState.Idle ->
            Button(onClick = { container.updates.start() }) {
                Text(stringResource(R.string.update_install))
            }
    }
}
