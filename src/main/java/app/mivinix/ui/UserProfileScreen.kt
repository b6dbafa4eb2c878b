/*
 * Shows one user's profile, loading it through container.contacts.profile once the connection is
 * up and caching it in state keyed by userId. The header takes the user from my contact list when
 * there is an entry, so presence stays live, and otherwise uses the user inside the loaded
 * profile. When userId matches the session's user an Edit button is shown; otherwise a message
 * button sets container.openRequest to the direct conversation, and a per-user volume slider and
 * mute switch follow.
 */
package app.mivinix.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.data.Conv
import app.mivinix.net.ConnState
import app.mivinix.proto.UserProfile

/** Another user's profile with presence, my volume and mute for them and a message button; my own offers Edit. */
@Composable
fun UserProfileScreen(container: AppContainer, userId: Long, onBack: () -> Unit, onOpenMyProfile: () -> Unit) {
    BackHandler(onBack = onBack)
    val conn by container.connection.state.collectAsStateWithLifecycle()
    val contacts by container.contacts.contacts.collectAsStateWithLifecycle()
    // Keyed by userId, so opening another user starts again from loading instead of showing the
    // previous profile.
    var profile by remember(userId) { mutableStateOf<UserProfile?>(null) }
    var failed by remember(userId) { mutableStateOf(false) }

    // Loaded once the connection is up; a failure is shown until a reconnect tries again.
    LaunchedEffect(userId, conn is ConnState.Connected) {
        // An already loaded profile is not fetched again when the connection drops and comes back.
        if (conn !is ConnState.Connected || profile != null) return@LaunchedEffect
        profile = container.contacts.profile(userId)
        // Failed is true only when the request returned null; a later successful load clears it.
        failed = profile == null
    }

    FormScreen(R.string.profile_title, onBack) {
        val p = profile
        if (p == null) {
            // Nothing else is drawn until a profile exists.
            Text(stringResource(if (failed) R.string.profile_load_failed else R.string.profile_loading))
            return@FormScreen
        }
        // A contact's entry carries the live presence; otherwise the profile's copy is shown.
        val user = contacts.firstOrNull { it.user?.id == userId }?.user ?: p.user
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A missing user or avatar version falls back to 0 and an empty name.
            Avatar(container, AvatarKind.USER, userId, user?.avatar_version ?: 0L, user?.display_name.orEmpty(), 64.dp)
            Spacer(Modifier.size(12.dp))
            Column(Modifier.weight(1f)) {
                Text(user?.display_name.orEmpty(), style = MaterialTheme.typography.titleLarge)
                Text("@" + user?.username.orEmpty(), style = MaterialTheme.typography.bodySmall)
                // The status is appended only when it is not blank, e.g. "at work" adds " · at
                // work" after the presence text, and a blank status adds nothing.
                Text(
                    stringResource(presenceText(user?.presence)) + user?.status_text?.takeIf { it.isNotBlank() }?.let { " · $it" }.orEmpty(),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        InfoSection(R.string.profile_about, p.about)
        InfoSection(R.string.profile_job_title, p.job_title)
        InfoSection(R.string.profile_location, p.location)
        InfoSection(R.string.profile_website, p.website)
        InfoSection(R.string.profile_languages, p.languages)
        // A creation time of 0 or less is treated as unknown, and the line is hidden.
        if (p.created_at_ms > 0) {
            Text(stringResource(R.string.profile_member_since, formatTime(p.created_at_ms)), style = MaterialTheme.typography.bodySmall)
        }
        // With no session the comparison is false, so the profile is treated as another user's.
        if (userId == container.session()?.userId) {
            Button(onClick = onOpenMyProfile) { Text(stringResource(R.string.action_edit)) }
        } else {
            // The open request is what MainActivity turns into the direct conversation.
            Button(onClick = { container.openRequest.value = Conv(userId = userId) }) {
                Text(stringResource(R.string.action_message))
            }
            UserVolumeSlider(container, userId)
            LocalMuteSwitch(container, userId)
        }
    }
}
