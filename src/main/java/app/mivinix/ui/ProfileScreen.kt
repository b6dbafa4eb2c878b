/*
 * Shows and edits the signed-in user's profile: once the connection reports Connected it fetches
 * the profile a single time, fills five text fields from it and keeps that snapshot as the
 * baseline for spotting unsaved edits. Saving sends the display name and the trimmed fields
 * through container.updateProfile, then re-reads the profile to refresh the website and the
 * baseline. A separate form changes the password through authApi.changePassword. One busy flag
 * disables both buttons while either request runs. Results appear as coloured messages, with
 * server error codes mapped to string resources by profileErrorText.
 */
package app.mivinix.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.mivinix.AppContainer
import app.mivinix.BuildConfig
import app.mivinix.R
import app.mivinix.data.Session
import app.mivinix.net.ConnState
import app.mivinix.net.ProfileFields

import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(container: AppContainer, session: Session, onBack: () -> Unit) {
    // System back goes to the same onBack callback that the form's own back action uses.
    BackHandler(onBack = onBack)
    val scope = rememberCoroutineScope()

    // conn drives the one-time profile load below, and collecting stops while the lifecycle is
    // below STARTED.
    val conn by container.connection.state.collectAsStateWithLifecycle()
    // Passed straight to AvatarEditor, so a new value from the flow recomposes it with that
    // version.
    val avatarVersion by container.myAvatarVersion.collectAsStateWithLifecycle()

    // Имя берём из Session; rememberSaveable переживает поворот экрана.
    var name by rememberSaveable { mutableStateOf(session.displayName) }
    // Загруженная анкета — с ней сверяем, есть ли несохранённые правки.
    var loaded by remember { mutableStateOf<ProfileFields?>(null) }
    // The five profile fields start empty and are filled only when the profile arrives.
    // rememberSaveable keeps typed values across recreation.
    var about by rememberSaveable { mutableStateOf("") }
    var location by rememberSaveable { mutableStateOf("") }
    var website by rememberSaveable { mutableStateOf("") }
    var languages by rememberSaveable { mutableStateOf("") }
    var jobTitle by rememberSaveable { mutableStateOf("") }

    // The first value is a string resource id and the second is the success flag that Message uses
    // to pick the colour.
    var nameMessage by remember { mutableStateOf<Pair<Int, Boolean>?>(null) } // (текст, успех)
    // The password fields use plain remember, so they are not saved across recreation the way the
    // profile fields are.
    var oldPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var repeatPassword by remember { mutableStateOf("") }
    var passwordMessage by remember { mutableStateOf<Pair<Int, Boolean>?>(null) }
    // Both buttons share this flag, so a profile save and a password change cannot run at the same
    // time from this screen.
    var busy by remember { mutableStateOf(false) }

    // Rebuilt from the trimmed inputs on every recomposition. The save button compares it with
    // loaded, and the save request sends it.
    val currentFields = ProfileFields(about.trim(), location.trim(), website.trim(), languages.trim(), jobTitle.trim())

    // Анкету загружаем один раз, когда соединение установлено.
    LaunchedEffect(conn is ConnState.Connected) {
        // The effect is keyed on the boolean, so it restarts only when the connected state flips.
        // The loaded check stops a later reconnect from overwriting the user's edits.
        if (conn !is ConnState.Connected || loaded != null) return@LaunchedEffect
        // If the fetch gives null, loaded stays null and saving stays disabled until the effect
        // runs again on a later reconnect.
        val profile = container.contacts.profile(session.userId) ?: return@LaunchedEffect
        val fields = ProfileFields(
            profile.about, profile.location, profile.website,
            profile.languages, profile.job_title,
        )
        // The fields and the baseline are set from the same values, so profileDirty is false right
        // after loading.
        loaded = fields
        about = fields.about
        location = fields.location
        website = fields.website
        languages = fields.languages
        jobTitle = fields.jobTitle
    }

    FormScreen(titleRes = R.string.profile_title, onBack = onBack) {
        // A blank name field falls back to the session's display name for the avatar.
        AvatarEditor(
            container = container,
            kind = AvatarKind.USER,
            targetId = session.userId,
            version = avatarVersion,
            name = name.ifBlank { session.displayName },
        )

        Text("@${session.username}", style = MaterialTheme.typography.bodyMedium)

        OutlinedTextField(value = name, onValueChange = { name = it },
            label = { Text(stringResource(R.string.display_name)) }, singleLine = true,
            modifier = Modifier.fillMaxWidth())

        // This field is multi-line, so ProfileField gives it at least three lines.
        ProfileField(about, { about = it }, R.string.profile_about, singleLine = false)
        ProfileField(location, { location = it }, R.string.profile_location)
        ProfileField(website, { website = it }, R.string.profile_website, keyboardType = KeyboardType.Uri)
        ProfileField(languages, { languages = it }, R.string.profile_languages)
        ProfileField(jobTitle, { jobTitle = it }, R.string.profile_job_title)

        // profileDirty can only be true after loading. nameDirty compares the trimmed name with
        // the display name held by the session.
        val profileDirty = loaded != null && currentFields != loaded
        val nameDirty = name.trim() != session.displayName
        // Пока анкета не загружена, сверять не с чем — кнопка выключена.
        Button(enabled = !busy && loaded != null && name.isNotBlank() && (nameDirty || profileDirty), onClick = {
            busy = true
            scope.launch {
                // The name is sent untrimmed but the fields are sent trimmed. A null result means
                // success, and any other value is an error code.
                val error = container.updateProfile(name, currentFields)
                // После сохранения перечитываем сайт из анкеты и считаем
                // сохранённое новой базой для сверки.
                if (error == null) {
                    // The website is replaced with the value the server now holds. If this fetch
                    // gives null, the local text is kept.
                    container.contacts.profile(session.userId)?.let { website = it.website }
                    // The new baseline is the saved fields plus the re-read website, so the button
                    // disables again unless that website differs from the input.
                    loaded = currentFields.copy(website = website)
                }
                nameMessage = if (error == null) R.string.profile_saved to true
                else profileErrorText(error) to false
                // Cleared on both success and error so the buttons re-enable.
                busy = false
            }
        }) { Text(stringResource(R.string.action_save)) }

        nameMessage?.let { (res, ok) -> Message(res, ok) }

        HorizontalDivider()

        Text(stringResource(R.string.profile_change_password), style = MaterialTheme.typography.titleMedium)
        PasswordField(oldPassword, { oldPassword = it }, R.string.profile_old_password)
        PasswordField(newPassword, { newPassword = it }, R.string.profile_new_password)
        PasswordField(repeatPassword, { repeatPassword = it }, R.string.profile_repeat_password)

        Button(enabled = !busy && oldPassword.isNotEmpty() && newPassword.isNotEmpty() && repeatPassword.isNotEmpty(),
            onClick = {
                if (newPassword != repeatPassword) {
                    // A mismatch is caught locally: no request is sent and busy is never set.
                    passwordMessage = R.string.profile_password_mismatch to false
                    return@Button
                }
                busy = true
                scope.launch {
                    val error = container.authApi.changePassword(session, oldPassword, newPassword)
                    // On success all three inputs are cleared. On failure they are kept so the
                    // user can correct them.
                    passwordMessage = if (error == null) {
                        oldPassword = ""
                        newPassword = ""
                        repeatPassword = ""
                        R.string.profile_password_changed to true
                    } else profileErrorText(error) to false
                    busy = false
                }
            }) { Text(stringResource(R.string.profile_change_password)) }

        passwordMessage?.let { (res, ok) -> Message(res, ok) }

        HorizontalDivider()

        // Shows the build's version name and the server address of this session.
        Text(stringResource(R.string.profile_app_info, BuildConfig.VERSION_NAME, session.serverUrl),
            style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun ProfileField(
    value: String,
    onValueChange: (String) -> Unit,
    labelRes: Int,
    singleLine: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    // Multi-line fields get at least three visible lines, and single-line fields get one.
    OutlinedTextField(value = value, onValueChange = onValueChange,
        label = { Text(stringResource(labelRes)) },
        singleLine = singleLine, minLines = if (singleLine) 1 else 3,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth())
}

@Composable
private fun PasswordField(value: String, onValueChange: (String) -> Unit, labelRes: Int) {
    // The input is masked on screen, and the keyboard type requests a password keyboard.
    OutlinedTextField(value = value, onValueChange = onValueChange,
        label = { Text(stringResource(labelRes)) },
        singleLine = true, visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        modifier = Modifier.fillMaxWidth())
}

@Composable
private fun Message(res: Int, ok: Boolean) {
    val text = stringResource(res)
    // Success uses speakingColor, and failure uses the theme's error colour.
    val color = if (ok) speakingColor else MaterialTheme.colorScheme.error
    Text(text, color = color)
}

/**
 * Any code not listed here, including an empty one, falls through to the generic unknown-error
 * text.
 */
private fun profileErrorText(code: String): Int = when (code) {
    "wrong_credentials" -> R.string.profile_wrong_password
    "invalid_password" -> R.string.error_invalid_password
    "invalid_display_name" -> R.string.error_invalid_display_name
    "invalid_profile" -> R.string.error_invalid_profile
    "rate_limited" -> R.string.error_rate_limited
    "network" -> R.string.err_no_connection
    else -> R.string.error_unknown
}
