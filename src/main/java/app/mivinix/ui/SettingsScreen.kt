/*
 * Shows the app settings read from container.settings and writes every change back through its
 * update function. Each control is given a transform that copies the current Settings with one
 * field replaced, and the screen redraws from the flow, so what it shows is the stored value. Some
 * choices also act at once: language is applied and on older Android the activity is recreated,
 * and a new retention prunes history. The private helpers render the hints, navigation rows and
 * snapping sliders, a microphone test whose run is tied to a DisposableEffect, and a storage panel
 * that measures cache size on the IO dispatcher and measures again when a counter is bumped.
 */
package app.mivinix.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.text.format.Formatter
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.AppContainer
import app.mivinix.BuildConfig
import app.mivinix.R
import app.mivinix.data.AppSettings
import app.mivinix.data.AudioOutput
import app.mivinix.data.HardwarePtt
import app.mivinix.data.LockScreen
import app.mivinix.data.MicSource
import app.mivinix.data.Settings
import app.mivinix.data.ThemeMode
import app.mivinix.data.VoiceQuality
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.math.roundToInt

/** The app's own settings, each written through [AppSettings.update] as it changes. */
@Composable
fun SettingsScreen(
    container: AppContainer,
    onBack: () -> Unit,
    onAppInfo: () -> Unit,
    onProfile: () -> Unit,
    onAccounts: () -> Unit,
) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Every control reads from this one snapshot, so a change appears only once it comes back
    // through the settings flow.
    val s by container.settings.settings.collectAsStateWithLifecycle()
    val accounts by container.accounts.collectAsStateWithLifecycle(emptyList())
    // Takes a transform rather than a new value, so each callback changes only its own field with
    // copy.
    val set: ((Settings) -> Settings) -> Unit = container.settings::update

    FormScreen(R.string.app_settings_title, onBack) {
        SectionTitle(R.string.settings_section_appearance)
        ChoiceSetting(
            R.string.settings_theme,
            listOf(
                ThemeMode.SYSTEM to stringResource(R.string.settings_theme_system),
                ThemeMode.LIGHT to stringResource(R.string.settings_theme_light),
                ThemeMode.DARK to stringResource(R.string.settings_theme_dark),
            ),
            s.theme, { v -> set { it.copy(theme = v) } },
        )
        LabeledSwitch(R.string.settings_oled, s.oledBlack, { v -> set { it.copy(oledBlack = v) } }, R.string.settings_oled_hint)
        // An empty tag means following the system and shows that label; any other tag shows its
        // language in that language, first letter title-cased, e.g. "de" gives "Deutsch".
        ChoiceSetting(
            R.string.settings_language,
            AppSettings.LANGUAGES.map { tag ->
                tag to if (tag.isEmpty()) stringResource(R.string.settings_language_system)
                else Locale.forLanguageTag(tag).let { it.getDisplayLanguage(it).replaceFirstChar { c -> c.titlecase(it) } }
            },
            s.language,
            { tag ->
                set { it.copy(language = tag) }
                // The tag is stored first and then applied to the running app.
                AppSettings.applyLanguage(context, tag)
                // Before Android 13 the language comes from the wrapped base context, read at creation.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) (context as? Activity)?.recreate()
            },
        )

        HorizontalDivider()
        SectionTitle(R.string.settings_section_audio)
        // From 0 to 200 in steps of 25, which gives 7 inner stops and 9 positions: 0, 25, …, 200.
        SliderSetting(R.string.settings_playback_volume, s.playbackPercent, 0..200, 25, "%") { v -> set { it.copy(playbackPercent = v) } }
        // Disabled while automatic gain is on; 0 to 20 in steps of 2 gives 9 inner stops and 11
        // positions.
        SliderSetting(R.string.settings_mic_gain, s.micGainDb, 0..20, 2, "dB", enabled = !s.autoGain) { v -> set { it.copy(micGainDb = v) } }
        LabeledSwitch(R.string.settings_auto_gain, s.autoGain, { v -> set { it.copy(autoGain = v) } }, R.string.settings_auto_gain_hint)
        LabeledSwitch(R.string.settings_noise, s.noiseSuppression, { v -> set { it.copy(noiseSuppression = v) } }, R.string.settings_noise_hint)
        ChoiceSetting(
            R.string.settings_mic_source,
            listOf(
                MicSource.PHONE to stringResource(R.string.settings_mic_phone),
                MicSource.BLUETOOTH to stringResource(R.string.settings_mic_bluetooth),
            ),
            s.micSource, { v -> set { it.copy(micSource = v) } },
        )
        // Shown only while the Bluetooth microphone is selected, and the same applies to the
        // quality hint below.
        if (s.micSource == MicSource.BLUETOOTH) Hint(R.string.settings_mic_bluetooth_hint)
        ChoiceSetting(
            R.string.settings_output,
            listOf(
                AudioOutput.SPEAKER to stringResource(R.string.settings_output_speaker),
                AudioOutput.EARPIECE to stringResource(R.string.settings_output_earpiece),
            ),
            s.output, { v -> set { it.copy(output = v) } },
        )
        ChoiceSetting(
            R.string.settings_voice_quality,
            VoiceQuality.entries.map { it to voiceQualityLabel(it) },
            s.voiceQuality, { v -> set { it.copy(voiceQuality = v) } },
        )
        // AUTO has its own hint; every fixed quality shares the other one.
        Hint(if (s.voiceQuality == VoiceQuality.AUTO) R.string.settings_quality_auto_hint else R.string.settings_quality_hint)
        if (s.micSource == MicSource.BLUETOOTH) Hint(R.string.settings_quality_bluetooth_hint)
        MicTest(container)

        HorizontalDivider()
        SectionTitle(R.string.settings_section_talk)
        LabeledSwitch(R.string.settings_toggle_talk, s.toggleTalk, { v -> set { it.copy(toggleTalk = v) } }, R.string.settings_toggle_talk_hint)
        ChoiceSetting(
            R.string.settings_hardware_ptt,
            listOf(
                HardwarePtt.OFF to stringResource(R.string.settings_hardware_off),
                HardwarePtt.VOLUME_UP to stringResource(R.string.settings_hardware_volume_up),
                HardwarePtt.VOLUME_DOWN to stringResource(R.string.settings_hardware_volume_down),
                HardwarePtt.HEADSET to stringResource(R.string.settings_hardware_headset),
            ),
            s.hardwarePtt, { v -> set { it.copy(hardwarePtt = v) } },
        )
        // Exhaustive over HardwarePtt; the two volume keys share one hint, and OFF shows nothing.
        when (s.hardwarePtt) {
            HardwarePtt.VOLUME_UP, HardwarePtt.VOLUME_DOWN -> Hint(R.string.settings_hardware_volume_hint)
            HardwarePtt.HEADSET -> Hint(R.string.settings_hardware_headset_hint)
            HardwarePtt.OFF -> Unit
        }

        HorizontalDivider()
        SectionTitle(R.string.settings_section_notifications)
        LabeledSwitch(R.string.settings_sounds, s.sounds, { v -> set { it.copy(sounds = v) } })
        LabeledSwitch(R.string.settings_vibrate, s.vibrate, { v -> set { it.copy(vibrate = v) } })
        ChoiceSetting(
            R.string.settings_lock_screen,
            listOf(
                LockScreen.ALL to stringResource(R.string.settings_lock_all),
                LockScreen.SENDER to stringResource(R.string.settings_lock_sender),
                LockScreen.OFF to stringResource(R.string.settings_lock_off),
            ),
            s.lockScreen, { v -> set { it.copy(lockScreen = v) } },
        )
        Hint(R.string.settings_lock_hint)
        LabeledSwitch(R.string.settings_wake_on_message, s.wakeOnMessage, { v -> set { it.copy(wakeOnMessage = v) } })

        HorizontalDivider()
        SectionTitle(R.string.settings_section_behavior)
        LabeledSwitch(R.string.settings_autostart, s.autostart, { v -> set { it.copy(autostart = v) } })
        LabeledSwitch(R.string.settings_auto_busy, s.autoBusy, { v -> set { it.copy(autoBusy = v) } })
        LabeledSwitch(R.string.settings_screen_on, s.screenOn, { v -> set { it.copy(screenOn = v) } }, R.string.settings_screen_on_hint)
        LabeledSwitch(R.string.settings_wifi_only, s.mediaWifiOnly, { v -> set { it.copy(mediaWifiOnly = v) } })
        // Read once at first composition and again on every resume, so coming back from the system
        // battery settings updates the hint and button.
        var batteryOk by remember { mutableStateOf(isIgnoringBattery(context)) }
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { batteryOk = isIgnoringBattery(context) }
        if (!batteryOk) {
            Hint(R.string.battery_hint)
            OutlinedButton(onClick = { openBatterySettings(context) }) { Text(stringResource(R.string.battery_action)) }
        }
        // The manufacturer check ignores case, so "xiaomi" and "Xiaomi" both match.
        if (Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) {
            Hint(R.string.xiaomi_hint)
            OutlinedButton(onClick = { openXiaomiAutostart(context) }) { Text(stringResource(R.string.xiaomi_action)) }
        }

        HorizontalDivider()
        SectionTitle(R.string.settings_section_storage)
        ChoiceSetting(
            R.string.settings_retention,
            AppSettings.RETENTION_CHOICES.map { it to pluralStringResource(R.plurals.settings_days, it, it) },
            s.retentionDays,
            { v ->
                set { it.copy(retentionDays = v) }
                // A new retention prunes stored history right away instead of waiting for a later
                // prune.
                container.history.prune()
            },
        )
        Storage(container)

        HorizontalDivider()
        SectionTitle(R.string.settings_section_about)
        Text(stringResource(R.string.settings_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE))
        val update by container.updates.available.collectAsStateWithLifecycle()
        // The update card is shown only while container.updates offers one; otherwise an
        // up-to-date hint is shown.
        if (update == null) Hint(R.string.settings_up_to_date) else UpdateCard(container)
        NavRow(stringResource(R.string.app_info_title), onAppInfo)
        NavRow(stringResource(R.string.profile_title), onProfile)
        // The row label carries the number of accounts, which starts from an empty list until the
        // flow emits.
        NavRow(
            stringResource(R.string.accounts_title) + " · " +
                pluralStringResource(R.plurals.accounts_count, accounts.size, accounts.size),
            onAccounts,
        )
    }
}

@Composable
private fun Hint(res: Int) {
    // Small secondary-coloured text used for every explanatory note on this screen.
    Text(stringResource(res), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
private fun NavRow(text: String, onClick: () -> Unit) {
    // The whole full-width row is clickable, not just the text.
    Text(text, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp), style = MaterialTheme.typography.bodyLarge)
}

/** A slider over [range] in steps of [step], with the value and its [unit] in the label. */
@Composable
private fun SliderSetting(
    label: Int,
    value: Int,
    range: IntRange,
    step: Int,
    unit: String,
    enabled: Boolean = true,
    onChange: (Int) -> Unit,
) {
    Column {
        // The label shows the stored value in the given unit, so it changes only after onChange
        // has been stored and read back.
        Text(stringResource(label) + ": $value $unit", style = MaterialTheme.typography.bodyLarge)
        Slider(
            value = value.toFloat(),
            onValueChange = { onChange((it / step).roundToInt() * step) },
            valueRange = range.first.toFloat()..range.last.toFloat(),
            steps = (range.last - range.first) / step - 1,
            enabled = enabled,
        )
    }
}

/** Records and plays the microphone back with a level meter, while [testing]. */
@Composable
private fun MicTest(container: AppContainer) {
    val context = LocalContext.current
    var testing by remember { mutableStateOf(false) }
    var level by remember { mutableFloatStateOf(0f) }
    // The permission result becomes the new testing value, so granting starts the test and
    // refusing leaves it off.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { testing = it }
    // Started inside the effect, so the previous key's dispose (which stops a test) runs first.
    DisposableEffect(testing) {
        // If startMicTest returns false, testing goes back to false; each level it reports goes
        // into the meter.
        if (testing && !container.voice.startMicTest { level = it }) testing = false
        // Returned as the effect's dispose, so it runs when testing changes and when the screen
        // leaves composition.
        MicTestDisposable(container)
    }
    Hint(R.string.settings_mic_test_hint)
    OutlinedButton(onClick = {
        when {
            testing -> testing = false
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED -> testing = true
            else -> permission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }) { Text(stringResource(if (testing) R.string.settings_mic_test_stop else R.string.settings_mic_test)) }
    // Progress is passed as a lambda, so each level update is read when the bar draws.
    if (testing) LinearProgressIndicator(progress = { level }, modifier = Modifier.fillMaxWidth())
}

/** Space used by cached voice and images, and clearing it (with local history). */
@Composable
private fun Storage(container: AppContainer) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Bumping this counter is what restarts the measuring effect below.
    val refresh = remember { mutableIntStateOf(0) }
    // Null until the first measurement finishes, shown as "…".
    var bytes by remember { mutableStateOf<Long?>(null) }
    var confirm by remember { mutableStateOf(false) }
    LaunchedEffect(refresh.intValue) {
        // Adds the cache size from CacheBytesQuery to the image loader's disk cache size, both
        // read on the IO dispatcher; a missing disk cache counts as 0.
        bytes = withContext(Dispatchers.IO, CacheBytesQuery(container)) +
            withContext(Dispatchers.IO) { container.imageLoader.diskCache?.size ?: 0L }
    }
    Text(
        stringResource(R.string.settings_storage_usage) + ": " +
            (bytes?.let { Formatter.formatShortFileSize(context, it) } ?: "…"),
    )
    OutlinedButton(onClick = { confirm = true }) { Text(stringResource(R.string.settings_storage_clear)) }
    if (confirm) {
        // Confirming closes the dialog and launches ClearStorageCaches in this screen's scope,
        // handing it the refresh counter that drives the measurement.
        AlertDialog(
            onDismissRequest = { confirm = false },
            text = { Text(stringResource(R.string.settings_storage_clear_confirm)) },
            confirmButton = {
                TextButton(onClick = {
                    confirm = false
                    scope.launch { ClearStorageCaches(container, refresh)(this) }
                }) { Text(stringResource(R.string.settings_storage_clear)) }
            },
            dismissButton = { TextButton(onClick = { confirm = false }) { Text(stringResource(R.string.action_cancel)) } },
        )
    }
}
