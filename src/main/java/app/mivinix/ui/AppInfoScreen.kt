/*
 * Shows an app information screen: a header with the launcher icon, app name and version, an
 * update status line or an update card, a list of labelled detail rows, a button that copies those
 * rows, and a fixed license list. Connection state and update availability come from flows on the
 * container, so any change recomposes the screen and rebuilds the rows. The same rows list feeds
 * both the on-screen list and the clipboard text built by copy, so the copied text matches what is
 * shown.
 */
package app.mivinix.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.AppContainer
import app.mivinix.BuildConfig
import app.mivinix.R
import app.mivinix.data.Session
import app.mivinix.net.PROTOCOL_VERSION
import app.mivinix.service.Notifier
import java.text.DateFormat
import java.util.Date

/**
 * Pairs of component names and their license names, shown in this order as a two-column list at
 * the bottom of the screen.
 */
private val LICENSES = listOf(
    "Kotlin, kotlinx.coroutines" to "Apache 2.0",
    "AndroidX, Jetpack Compose, Room, Media3" to "Apache 2.0",
    "OkHttp, Okio, Wire (Square)" to "Apache 2.0",
    "Coil" to "Apache 2.0",
    "Concentus (Opus-Codec)" to "BSD-3-Clause",
)

@Composable
fun AppInfoScreen(container: AppContainer, session: Session, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Collection pauses while the lifecycle is below STARTED, and each new state recomposes the
    // screen, so the connection row and the copied text follow the current state.
    val connection by container.connection.state.collectAsStateWithLifecycle()
    val update by container.updates.available.collectAsStateWithLifecycle()
    // The first locale in the configuration is the key of the date formatter below, so changing
    // the locale rebuilds the formatter.
    val locale = LocalConfiguration.current.locales[0]
    // Remembered without a key, so the install and update times are read once and do not refresh
    // while the screen stays in the composition.
    val packageInfo = remember {
        context.packageManager.getPackageInfo(context.packageName, 0)
    }
    // The icon is rasterized once at 192 by 192 pixels and then drawn at 64dp, which leaves room
    // for high-density screens.
    val icon = remember {
        context.packageManager.getApplicationIcon(context.packageName)
            .toBitmap(width = 192, height = 192).asImageBitmap()
    }
    val dateTime = remember(locale) {
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
    }
    val releaseBuild = stringResource(R.string.app_info_build_release)
    // Labels are resolved to strings here so that copy can use them outside composition. For
    // example, version name 1.2 with code 12 gives the value "1.2 (12)".
    val rows = listOf(
        R.string.app_info_version to "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})",
        R.string.app_info_build to releaseBuild,
        R.string.app_info_installed to dateTime.format(Date(packageInfo.firstInstallTime)),
        R.string.app_info_updated to dateTime.format(Date(packageInfo.lastUpdateTime)),
        R.string.app_info_server to session.serverUrl,
        R.string.app_info_connection to Notifier.stateText(context, connection),
        R.string.app_info_protocol to "$PROTOCOL_VERSION",
        R.string.app_info_account to "@${session.username} (ID ${session.userId})",
        R.string.app_info_device to "${Build.MANUFACTURER} ${Build.MODEL}",
        R.string.app_info_android to "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
    ).map { (label, value) -> stringResource(label) to value }
    // Lists compare by content, so the click lambda is only recreated when a label or value
    // actually changes, for example the connection text.
    val copyDetails = remember(context, rows) { { copy(context, rows) } }

    FormScreen(R.string.app_info_title, onBack) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                bitmap = icon,
                contentDescription = null,
                modifier = Modifier.size(64.dp),
            )
            Column {
                Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineSmall)
                Text(
                    stringResource(
                        R.string.settings_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE,
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        // A null value means no update is available, so plain up-to-date text replaces the update
        // card.
        if (update == null) {
            Text(
                stringResource(R.string.settings_up_to_date),
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            UpdateCard(container)
        }

        HorizontalDivider()

        rows.forEach { (label, value) ->
            Column(Modifier.fillMaxWidth()) {
                Text(
                    label,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(value, style = MaterialTheme.typography.bodyLarge)
            }
        }
        OutlinedButton(onClick = copyDetails) { Text(stringResource(R.string.app_info_copy)) }

        HorizontalDivider()
        Text(
            stringResource(R.string.app_info_licenses),
            style = MaterialTheme.typography.titleMedium,
        )
        LICENSES.forEach { (name, license) ->
            Row(Modifier.fillMaxWidth()) {
                // The weight lets the name take the remaining width, which pushes the license name
                // to the right edge.
                Text(name, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
                Text(
                    license,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Builds one line with the app name, then one "label: value" line per row, joined with newlines,
 * so ten rows give eleven lines of text.
 */
private fun copy(context: Context, rows: List<Pair<String, String>>) {
    val text = (listOf(context.getString(R.string.app_name)) +
        rows.map { (label, value) -> "$label: $value" }).joinToString("\n")
    // The non-null assertion throws if the clipboard service is unavailable.
    context.getSystemService(ClipboardManager::class.java)!!
        .setPrimaryClip(ClipData.newPlainText("miviNix", text))
    // From Android 13 onward the system shows its own confirmation when the clipboard changes, so
    // the toast is only shown on older versions.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        Toast.makeText(context, R.string.app_info_copied, Toast.LENGTH_SHORT).show()
    }
}
