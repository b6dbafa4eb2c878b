/*
 * Runs a five-step first-run wizard in Compose. SetupScreen keeps the current step number in
 * saveable state, draws a header with a progress bar, and picks one step composable; each step
 * gets a callback that moves the counter forward. Steps that reach the server keep their busy and
 * error flags as MutableState objects. They pass those objects and the callback to suspend
 * functions launched in a coroutine scope tied to the composition, so the result can be written
 * back after the click handler has returned. The permission and battery steps read system state
 * when first composed, then refresh it from permission results or when the screen resumes.
 */
package app.mivinix.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.Session
import app.mivinix.net.ProfileFields
import kotlinx.coroutines.launch

/**
 * Used for both the "step x of y" label and the progress fraction, but the step branches below are
 * written out by hand, so a new step also needs its own when branch.
 */
private const val STEPS = 5

/**
 * First-run setup wizard: name, avatar, profile fields, permissions and battery settings,
 * one step at a time.
 */
@Composable
fun SetupScreen(container: AppContainer, session: Session) {
    // rememberSaveable keeps the step across rotation and process recreation. The back handler is
    // disabled on step 1, so Back there falls through to the default system handling.
    var step by rememberSaveable { mutableIntStateOf(1) }
    // System Back returns to the previous step.
    BackHandler(enabled = step > 1) { step-- }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.setup_title), style = MaterialTheme.typography.headlineMedium)
        Text(
            stringResource(R.string.setup_step, step, STEPS),
            style = MaterialTheme.typography.labelMedium,
        )
        // The fraction grows with the step, for example step 2 gives 2 / 5 = 0.4, and step 5 gives
        // 1.0, so the bar is full only on the last step.
        LinearProgressIndicator(
            progress = { step / STEPS.toFloat() },
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.padding(4.dp))

        // Moving between steps happens only through these callbacks and Back. Any value outside 1
        // to 4 shows the battery step.
        when (step) {
            1 -> NameStep(container, session) { step = 2 }
            2 -> AvatarStep(container, session) { step = 3 }
            3 -> FieldsStep(container, session) { step = 4 }
            4 -> PermissionsStep { step = 5 }
            else -> BatteryStep(container)
        }
    }
}

/** The title plus the explanation that every step starts with. */
@Composable
private fun StepTitle(titleRes: Int, textRes: Int) {
    Text(stringResource(titleRes), style = MaterialTheme.typography.titleLarge)
    Text(stringResource(textRes), style = MaterialTheme.typography.bodyMedium)
}

/** The button row at the end of each step. */
@Composable
private fun StepButtons(
    enabled: Boolean = true,
    busy: Boolean = false,
    onBack: (() -> Unit)? = null,
    nextLabel: Int = R.string.setup_next,
    onNext: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The main button is blocked both while the step's input is invalid and while a submission
        // is running, so a second tap cannot start a second request.
        Button(onClick = onNext, enabled = enabled && !busy) {
            Text(stringResource(nextLabel))
        }
        // The callback is shown under the Skip label, and callers pass their forward callback
        // here, so skipping advances rather than going back.
        if (onBack != null) {
            TextButton(onClick = onBack, enabled = !busy) {
                Text(stringResource(R.string.setup_skip))
            }
        }
    }
}

@Composable
private fun NameStep(container: AppContainer, session: Session, onNext: () -> Unit) {
    val scope = rememberCoroutineScope()
    // The name starts as the display name, or the username when the display name is blank. Only
    // the name is saveable; busy and error use plain remember and reset if the screen is
    // recreated.
    val nameState = rememberSaveable {
        mutableStateOf(session.displayName.ifBlank { session.username })
    }
    var name by nameState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val errorState = remember { mutableStateOf<Int?>(null) }
    var error by errorState

    StepTitle(R.string.setup_name_title, R.string.setup_name_text)
    OutlinedTextField(
        value = name,
        onValueChange = { name = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.display_name)) },
        singleLine = true,
    )
    error?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
    // A blank name disables Next, and this step has no Skip. Advancing is left to submitNameSetup,
    // which receives onNext together with the state objects.
    StepButtons(
        enabled = name.isNotBlank(),
        busy = busy,
        onBack = null,
        onNext = {
            busy = true
            error = null
            scope.launch { submitNameSetup(container, onNext, nameState, errorState, busyState) }
        },
    )
}

@Composable
private fun AvatarStep(container: AppContainer, session: Session, onNext: () -> Unit) {
    // Collected with lifecycle awareness, so the step recomposes whenever the avatar version
    // changes, for example after an upload in the editor.
    val version by container.myAvatarVersion.collectAsStateWithLifecycle()
    StepTitle(R.string.setup_avatar_title, R.string.setup_avatar_text)
    AvatarEditor(container, AvatarKind.USER, session.userId, version, session.displayName)
    StepButtons(
        // Skip is offered only while the avatar version is still 0.
        onBack = onNext.takeIf { version == 0L },
        onNext = onNext,
    )
}

@Composable
private fun FieldsStep(container: AppContainer, session: Session, onNext: () -> Unit) {
    val scope = rememberCoroutineScope()
    // All five fields start empty and are not filled from the session. They are saveable so typed
    // text survives recreation.
    var about by rememberSaveable { mutableStateOf("") }
    var location by rememberSaveable { mutableStateOf("") }
    var website by rememberSaveable { mutableStateOf("") }
    var languages by rememberSaveable { mutableStateOf("") }
    var jobTitle by rememberSaveable { mutableStateOf("") }
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val errorState = remember { mutableStateOf<Int?>(null) }
    var error by errorState

    StepTitle(R.string.setup_fields_title, R.string.setup_fields_text)
    // Local helper that keeps the five fields consistent. Multiline fields show at least three
    // lines, and uri switches to the URL keyboard.
    @Composable
    fun field(value: String, onChange: (String) -> Unit, label: Int, multiline: Boolean, uri: Boolean = false) =
        OutlinedTextField(
            value = value, onValueChange = onChange, modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(label)) },
            singleLine = !multiline, minLines = if (multiline) 3 else 1,
            keyboardOptions = KeyboardOptions(keyboardType = if (uri) KeyboardType.Uri else KeyboardType.Text),
        )
    field(about, { about = it }, R.string.profile_about, multiline = true)
    field(location, { location = it }, R.string.profile_location, multiline = false)
    field(website, { website = it }, R.string.profile_website, multiline = false, uri = true)
    field(languages, { languages = it }, R.string.profile_languages, multiline = false)
    field(jobTitle, { jobTitle = it }, R.string.profile_job_title, multiline = false)
    error?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }

    // Trimmed, so whitespace alone counts as empty.
    val fields = ProfileFields(
        about = about.trim(), location = location.trim(), website = website.trim(),
        languages = languages.trim(), jobTitle = jobTitle.trim(),
    )
    // Skip also advances without saving, even if fields were filled in. The fields object is
    // rebuilt on each recomposition, so the click handler always sees the latest text.
    StepButtons(
        busy = busy, onBack = onNext,
        onNext = {
            // Nothing filled in: nothing to save, just move on.
            if (fields == ProfileFields()) {
                // Leaving the handler early keeps busy false, so the buttons are not blocked on
                // the following step.
                onNext()
                return@StepButtons
            }
            busy = true
            error = null
            scope.launch { submitFieldsSetup(container, session, fields, onNext, errorState, busyState) }
        },
    )
}

@Composable
private fun PermissionsStep(onNext: () -> Unit) {
    val context = LocalContext.current
    // Both flags are read once on first composition and afterwards change only through the
    // launcher results. Below API 33 notifications count as granted because no runtime permission
    // is needed there.
    var micGranted by remember { mutableStateOf(granted(context, Manifest.permission.RECORD_AUDIO)) }
    var notifGranted by remember {
        mutableStateOf(Build.VERSION.SDK_INT < 33 || granted(context, Manifest.permission.POST_NOTIFICATIONS))
    }
    // Each launcher writes the user's answer straight into its flag, so the row switches between
    // the grant button and the granted label.
    val micLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { micGranted = it }
    val notifLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { notifGranted = it }

    StepTitle(R.string.setup_permissions_title, R.string.setup_permissions_text)
    PermissionRow(
        title = R.string.setup_permission_mic,
        granted = micGranted, onGrant = { micLauncher.launch(Manifest.permission.RECORD_AUDIO) },
    )
    if (Build.VERSION.SDK_INT >= 33) {
        // The notifications permission exists only from Android 13 on.
        PermissionRow(
            title = R.string.setup_permission_notifications,
            granted = notifGranted, onGrant = { notifLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) },
        )
    }
    // Next is always enabled, so every permission here is optional.
    StepButtons(onNext = onNext)
}

@Composable
private fun PermissionRow(title: Int, granted: Boolean, onGrant: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The weight makes the title take the remaining width, keeping the status or button on the
        // right edge.
        Text(stringResource(title), modifier = Modifier.weight(1f))
        if (granted) {
            Text(stringResource(R.string.setup_granted), color = speakingColor)
        } else {
            OutlinedButton(onClick = onGrant) { Text(stringResource(R.string.setup_permission_grant)) }
        }
    }
}

/**
 * Returns true only when the check equals PERMISSION_GRANTED.
 */
private fun granted(context: Context, permission: String) =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

@Composable
private fun BatteryStep(container: AppContainer) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Unlike the permission step, this state is read again on every resume, because the change is
    // made in system settings outside the app.
    var batteryOk by remember { mutableStateOf(isIgnoringBattery(context)) }
    // Re-check when the user comes back from the system settings.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { batteryOk = isIgnoringBattery(context) }
    // Compared without regard to case, so any capitalisation of the manufacturer name matches.
    val xiaomi = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    // A plain flag is enough here because this step shows only the fixed no-connection message.
    val errorState = remember { mutableStateOf(false) }
    var error by errorState

    StepTitle(R.string.setup_battery_title, R.string.setup_battery_text)
    PermissionRow(R.string.setup_battery_optimization, batteryOk) { openBatterySettings(context) }

    if (xiaomi) {
        Text(stringResource(R.string.xiaomi_hint), style = MaterialTheme.typography.bodyMedium)
        // The hint is marked as done in the "ui" preferences before the autostart settings open.
        // apply writes the change in the background, so the click handler does not wait for it.
        OutlinedButton(onClick = {
            context.getSharedPreferences("ui", Context.MODE_PRIVATE).edit()
                .putBoolean("xiaomi_hint_done", true).apply()
            openXiaomiAutostart(context)
        }) { Text(stringResource(R.string.xiaomi_action)) }
    }
    if (error) {
        Text(stringResource(R.string.err_no_connection), color = MaterialTheme.colorScheme.error)
    }

    // No back callback is passed, so the last step offers no Skip and can only be finished.
    StepButtons(
        busy = busy, nextLabel = R.string.setup_finish,
        onNext = {
            busy = true
            error = false
            // Setup is finished only once the server accepts it. On failure the wizard stays on
            // this step, shows the no-connection error and re-enables Finish so the user can
            // retry.
            scope.launch { finishBatterySetup(container, errorState, busyState) }
        },
    )
}
