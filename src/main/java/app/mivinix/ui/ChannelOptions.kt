/*
 * Supports a channel options screen with several pieces. It maps channel types, send policies and
 * directory category slugs to string resources, and turns comma-separated language codes into
 * localized names. It also offers a multi-select setting row whose checkbox dialog can cap the
 * number of picks, plus an intro recorder. In the recorder, frames arrive through container.voice
 * callbacks into one list guarded by synchronized(frames). A ticker coroutine turns the frame
 * count into elapsed seconds and stops at the cap, and stopping hands a snapshot to
 * container.setIntro. Deleting the intro sends an empty list through the same call.
 */
package app.mivinix.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mivinix.AppContainer
import app.mivinix.R
import app.mivinix.audio.VoiceFormat
import app.mivinix.proto.Channel
import app.mivinix.proto.ChannelType
import app.mivinix.proto.SendPolicy
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

const val MAX_CATEGORIES = 3

/** The directory's category slugs. */
val CHANNEL_CATEGORIES = listOf(
	"news", "humor", "music", "sports", "hobby", "radio", "travel", "games",
	"religion", "help", "education", "work", "dating", "family", "regional", "other",
)

/**
 * The ISO 639-1 codes the language multi-select offers; their names
 * are localized via `Locale.getDisplayLanguage`.
 */
val CHANNEL_LANGUAGES = listOf(
	"de", "en", "ru", "uk", "pl", "tr", "ar", "fa", "fr", "es", "it",
	"pt", "nl", "cs", "sk", "ro", "hu", "bg", "sr", "hr", "el", "sv",
	"da", "no", "fi", "lt", "lv", "et", "be", "kk", "ka", "hy", "az",
	"uz", "he", "hi", "zh", "ja", "ko",
)

/** Channel type labels. */
internal fun channelTypeName(type: ChannelType): Int = when (type) {
	// Any type not listed here, including the open type and unrecognized values, falls through to
	// the open label.
	ChannelType.CHANNEL_TYPE_ZELECT -> R.string.ctype_zelect
	ChannelType.CHANNEL_TYPE_ZELECT_PLUS -> R.string.ctype_zelect_plus
	ChannelType.CHANNEL_TYPE_ZELLOCAST -> R.string.ctype_zellocast
	else -> R.string.ctype_open
}

/**
 * Same cases and fallback as channelTypeName, but returns the hint text for each type.
 */
internal fun channelTypeHint(type: ChannelType): Int = when (type) {
	ChannelType.CHANNEL_TYPE_ZELECT -> R.string.ctype_zelect_hint
	ChannelType.CHANNEL_TYPE_ZELECT_PLUS -> R.string.ctype_zelect_plus_hint
	ChannelType.CHANNEL_TYPE_ZELLOCAST -> R.string.ctype_zellocast_hint
	else -> R.string.ctype_open_hint
}

/**
 * Only ALL and MODERATORS are mapped explicitly; every other policy value gets the talkers label.
 */
internal fun sendPolicyName(policy: SendPolicy): Int = when (policy) {
	SendPolicy.SEND_POLICY_ALL -> R.string.policy_all
	SendPolicy.SEND_POLICY_MODERATORS -> R.string.policy_moderators
	else -> R.string.policy_talkers
}

/** String resource of a directory slug; null for unknown slugs. */
internal fun categoryName(key: String): Int? = when (key) {
    "news" -> R.string.cat_news
    "humor" -> R.string.cat_humor
    "music" -> R.string.cat_music
    "sports" -> R.string.cat_sports
    "hobby" -> R.string.cat_hobby
    "radio" -> R.string.cat_radio
    "travel" -> R.string.cat_travel
    "games" -> R.string.cat_games
    "religion" -> R.string.cat_religion
    "help" -> R.string.cat_help
    "education" -> R.string.cat_education
    "work" -> R.string.cat_work
    "dating" -> R.string.cat_dating
    "family" -> R.string.cat_family
    "regional" -> R.string.cat_regional
    "other" -> R.string.cat_other
    else -> null
}

/**
 * Unknown slugs are dropped by mapNotNull instead of shown raw, so ["music", "x", "news"] yields
 * the music and news labels joined by ", ". stringResource is allowed inside map because map is
 * inline and the call stays in this composable.
 */
@Composable
internal fun categoriesText(keys: List<String>): String =
    keys.mapNotNull(::categoryName)
        .map { stringResource(it) }
        .joinToString(", ")

/** Splits a comma-separated code list, dropping blank entries. */
internal fun languageCodes(raw: String): List<String> =
    raw.split(',').map { it.trim() }.filter { it.isNotEmpty() }

/** Locale-localized language name; unknown codes show the raw code. */
internal fun languageLabel(code: String, locale: Locale): String {
    // Codes outside the offered list are returned untouched, so a stored "xx" shows as "xx".
    if (code !in CHANNEL_LANGUAGES) return code
    // The name is rendered in the given locale, so "de" becomes "German" under an English locale.
    val name = Locale.forLanguageTag(code).getDisplayLanguage(locale)
    // Some locales give lowercase names, so the first character is title-cased: a French locale
    // turns "allemand" into "Allemand".
    return name.replaceFirstChar { it.titlecase(locale) }
}

@Composable
internal fun languagesText(raw: String): String {
    // Reading LocalConfiguration ties the labels to the first UI locale and recomposes them when
    // the configuration changes.
    val locale = LocalConfiguration.current.locales[0]
    return languageCodes(raw).joinToString(", ") { languageLabel(it, locale) }
}

/**
 * Multi-select row: label left, summary right, tap to edit
 * via a checkbox dialog.
 */
@Composable
internal fun MultiChoiceSetting(
    label: Int,
    options: List<Pair<String, String>>,
    selected: List<String>,
    limit: Int? = null,
    onSave: (List<String>) -> Unit,
) {
	var editing by remember { mutableStateOf(false) }

	Row(
		modifier = Modifier.fillMaxWidth().clickable { editing = true }.padding(vertical = 4.dp),
		verticalAlignment = Alignment.CenterVertically,
	) {
		// The label takes the remaining width, while the summary (fill = false) may shrink but
		// never forces its full weight.
		Text(stringResource(label), modifier = Modifier.weight(1f))
		// The summary keeps option order rather than selection order, and shows an en dash when
		// nothing matches.
		Text(
            options.filter { it.first in selected }.joinToString(", ") { it.second }
                .ifEmpty { "\u2013" },
            modifier = Modifier.weight(1f, fill = false),
			color = MaterialTheme.colorScheme.primary,
		)
	}

	if (editing) {
		// Because this state lives inside the if block, it is forgotten when the dialog closes and
		// reseeded from the current selection on the next open. Keys missing from options are
		// dropped here, so saving such a selection counts as a change.
		var chosen by remember { mutableStateOf(selected.filter { s -> options.any { it.first == s } }) }

		AlertDialog(
			onDismissRequest = { editing = false },
			confirmButton = {
                TextButton(
                    // Saves in option order, and only when the selection changed.
                    onClick = {
						editing = false
                        options.map { it.first }.filter { it in chosen }.takeIf { it != selected }
                            ?.let(onSave)
					},
					content = { Text(stringResource(R.string.action_save)) },
				)
			},
			dismissButton = {
				TextButton(onClick = { editing = false }, content = { Text(stringResource(R.string.action_cancel)) })
			},
			title = { Text(stringResource(label)) },
			text = {
				Column(Modifier.verticalScroll(rememberScrollState())) {
					options.forEach { (key, name) ->
						val checked = key in chosen
						// A row is disabled only when it is unchecked and the limit is reached.
						// Checked rows can always be cleared: with limit 3 and three chosen, just
						// the three checked rows stay tappable.
						Row(
							modifier = Modifier.fillMaxWidth().clickable(
								enabled = checked || limit == null || chosen.size < limit,
							) {
								// Reassigning a new list (instead of mutating) is what triggers
								// recomposition of the checkboxes.
								chosen = if (checked) chosen - key else chosen + key
							},
							verticalAlignment = Alignment.CenterVertically,
						) {
							// A null onCheckedChange makes the checkbox display-only, so the row's
							// clickable is the single tap target and always applies the limit.
							Checkbox(checked = checked, onCheckedChange = null)
							Text(name)
						}
					}
				}
			},
		)
	}
}

/** Inline "18+" marker. */
@Composable
internal fun AdultBadge() {
	Text(
		"18+",
		modifier = Modifier.padding(horizontal = 4.dp),
		color = UnreadRed,
		style = MaterialTheme.typography.labelMedium,
	)
}

private const val MAX_INTRO_FRAMES = 1500 // 30 s of 20 ms frames

internal fun formatSeconds(ms: Int): String {
	// Rounds to the nearest second: 1499 ms gives 0:01, 1500 ms gives 0:02, and 65400 ms gives
	// 1:05.
	val s = (ms + 500) / 1000
	return "%d:%02d".format(s / 60, s % 60)
}

/**
 * Inline intro editor for the channel options dialog: record up
 * to 30 s, preview, remove.
 */
@Composable
internal fun IntroEditor(container: AppContainer, channel: Channel) {
	val context = LocalContext.current
	val scope = rememberCoroutineScope()
	var recording by remember { mutableStateOf(false) }
	var level by remember { mutableFloatStateOf(0f) }
	var seconds by remember { mutableIntStateOf(0) }
	var failed by remember { mutableStateOf(false) }
	var working by remember { mutableStateOf(false) }
	// Remembered across recompositions; every read and write goes through synchronized(frames)
	// because callbacks and the ticker both touch it.
	val frames = remember { ArrayList<ByteArray>() }
	// The intro of this channel is playing when this value equals -channel.id.
	val playing by container.voice.playing.collectAsStateWithLifecycle()

	fun start() {
		// Clearing first keeps an earlier capture from leaking into the new one.
		synchronized(frames) { frames.clear() }
		seconds = 0
		failed = false
		// The result of startIntroRecording sets recording. onError can still reset it to false
		// later and flag the failure.
		recording = container.voice.startIntroRecording(
			onLevel = { combined -> level = combined.toFloat() },
			onFrame = { frame -> synchronized(frames) { if (frames.size < MAX_INTRO_FRAMES) frames.add(frame) } },
			onError = { recording = false; failed = true },
		)
	}

	fun stop(submit: Boolean) {
		// The guard makes a second stop (button and ticker racing) a no-op, so one recording is
		// submitted at most once.
		if (!recording) return
		container.voice.stopMicTest()
		recording = false
		// The copy is taken under the lock, so later onFrame calls cannot change what setIntro
		// receives.
		val captured = synchronized(frames) { frames.toList() }
		if (!submit || captured.size < 25) return // <0.5 s: discard
		working = true
		scope.launch {
			// A non-null result from setIntro marks failure; working keeps the buttons disabled
			// until the call returns.
			failed = container.setIntro(channel.id, captured) != null
			working = false
		}
	}

	// A granted permission starts recording right away; a denial only shows the failure text.
	val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
		if (granted) start() else failed = true
	}

	// Ticker: elapsed seconds + hard stop at the 30 s cap.
	LaunchedEffect(recording) {
		// Keyed on recording, so the loop starts with each recording and ends once stop sets
		// recording to false.
		while (recording) {
			delay(200)
			// Elapsed time comes from the captured frame count, not the wall clock, so a stalled
			// microphone also stalls the counter. Integer division drops partial seconds.
			seconds = synchronized(frames) { frames.size } * VoiceFormat.FRAME_MS / 1000
			// onFrame stops adding at MAX_INTRO_FRAMES, so this threshold is reached exactly when
			// the list is full, and the capture is then submitted.
			if (seconds >= MAX_INTRO_FRAMES * VoiceFormat.FRAME_MS / 1000) stop(submit = true)
		}
	}

	// Leaving the composition while recording ends the capture without submitting, and the
	// collected frames are discarded.
	DisposableEffect(Unit) {
		onDispose {
			if (recording) {
				container.voice.stopMicTest()
				recording = false
			}
		}
	}

	Text(stringResource(R.string.intro_title), style = MaterialTheme.typography.titleMedium)
	Text(stringResource(R.string.intro_hint), style = MaterialTheme.typography.bodySmall)

	if (recording) {
		Text(stringResource(R.string.intro_recording, seconds), color = UnreadRed)
		LinearProgressIndicator(progress = { level.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
		Button(onClick = { stop(submit = true) }, content = { Text(stringResource(R.string.intro_stop)) })
	} else {
		// A version above zero is taken to mean the channel has an intro; its stored duration is
		// then formatted with formatSeconds.
		val hasIntro = channel.intro_version > 0
		Text(
			if (hasIntro) {
				stringResource(R.string.intro_length, formatSeconds(channel.intro_duration_ms))
			} else {
				stringResource(R.string.intro_none)
			},
			style = MaterialTheme.typography.bodyMedium,
		)
		Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
			// Recording starts directly if RECORD_AUDIO is already granted; otherwise the
			// launcher's result decides.
			Button(
				onClick = {
					if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
						PackageManager.PERMISSION_GRANTED
					) {
						start()
					} else {
						permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
					}
				},
				enabled = !working,
				content = { Text(stringResource(R.string.intro_record)) },
			)
			if (hasIntro) {
				val isPlaying = playing == -channel.id
				OutlinedButton(
					onClick = {
						if (isPlaying) container.voice.stopPlayback() else container.voice.playIntro(channel.id, channel.intro_version)
					},
					enabled = !working,
				) {
					Text(stringResource(if (isPlaying) R.string.action_stop else R.string.intro_play))
				}
				TextButton(
					onClick = {
						working = true
						scope.launch {
							// Deleting is an intro update with no frames.
							failed = container.setIntro(channel.id, emptyList()) != null
							working = false
						}
					},
					enabled = !working,
					content = { Text(stringResource(R.string.action_delete)) },
				)
			}
			// The spinner is shown while a setIntro call from save or delete is in flight.
			if (working) CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
		}
		// The error persists until the next start() clears it, and is hidden while recording.
		if (failed) Text(stringResource(R.string.intro_failed), color = MaterialTheme.colorScheme.error)
	}
}
