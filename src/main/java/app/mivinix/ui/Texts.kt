package app.mivinix.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.mivinix.R
import app.mivinix.data.VoiceQuality
import app.mivinix.proto.Error
import java.text.DateFormat
import java.util.Date

/** Usernames: letters, digits and underscores, 3 to 32 of them (checked lower-cased). */
val USERNAME = Regex("[a-z0-9_]{3,32}")

/** Date and time of [ms] in the current locale; 0 (no time) gives "". */
fun formatTime(ms: Long): String =
    if (ms == 0L) "" else DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(ms))

/** The text for a failed channel or contact operation; null means the request got no answer. */
fun channelErrorText(code: Error.Code?): Int = when (code) {
    null -> R.string.err_no_connection
    Error.Code.NAME_TAKEN -> R.string.err_name_taken
    Error.Code.WRONG_PASSWORD -> R.string.err_wrong_password
    Error.Code.BANNED -> R.string.err_banned
    Error.Code.FORBIDDEN -> R.string.err_forbidden
    Error.Code.NOT_FOUND -> R.string.err_not_found
    Error.Code.INVALID -> R.string.err_invalid_name
    Error.Code.NOT_A_CONTACT -> R.string.err_not_a_contact
    Error.Code.RATE_LIMITED -> R.string.error_rate_limited
    else -> R.string.error_unknown
}

/** The text for a login or register error code, from the server or the form's own checks. */
fun loginErrorText(code: String): Int = when (code) {
    "invalid_username" -> R.string.error_invalid_username
    "invalid_password" -> R.string.error_invalid_password
    "password_mismatch" -> R.string.register_password_mismatch
    "account_unavailable" -> R.string.accounts_switch_failed
    "wrong_credentials" -> R.string.error_wrong_credentials
    "username_taken" -> R.string.error_username_taken
    "account_locked" -> R.string.error_account_locked
    "registration_closed" -> R.string.error_registration_closed
    "invalid_server" -> R.string.error_invalid_server
    "network" -> R.string.error_network
    "rate_limited" -> R.string.error_rate_limited
    else -> R.string.error_unknown
}

@Composable
fun voiceQualityLabel(q: VoiceQuality): String = stringResource(
    when (q) {
        VoiceQuality.AUTO -> R.string.settings_quality_auto
        VoiceQuality.LOW -> R.string.settings_quality_low
        VoiceQuality.NORMAL -> R.string.settings_quality_normal
        VoiceQuality.HIGH -> R.string.settings_quality_high
        VoiceQuality.MAX -> R.string.settings_quality_max
    },
)
