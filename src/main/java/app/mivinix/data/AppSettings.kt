/*
 * Keeps user preferences in three SharedPreferences files and exposes each group as a StateFlow,
 * read once when the object is built. Scalar settings live in "settings", per-user volume
 * percentages in "user_volumes", and muted channel and user ids in "mutes". Every setter updates
 * its flow first and then writes the new value with an asynchronous apply(), so observers see the
 * change before it reaches disk. The companion applies the chosen language through LocaleManager
 * on Android 13+ and through a configuration-wrapped Context on older versions.
 */
package app.mivinix.data

import android.app.LocaleManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.util.Locale

/**
 * User preferences. Plain SharedPreferences behind a StateFlow.
 */
class AppSettings(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val volumes = context.getSharedPreferences("user_volumes", Context.MODE_PRIVATE)

    /**
     * This runs load() during construction, so it must stay below the prefs field it reads.
     */
    private val _settings = MutableStateFlow(load())
    val settings: StateFlow<Settings> = _settings.asStateFlow()

    // Per-user listening levels: percent per user id, default 100.
    private val _userVolumes = MutableStateFlow(
        volumes.all.mapNotNull { (key, value) ->
            (key.toLongOrNull() ?: return@mapNotNull null) to (value as? Int ?: return@mapNotNull null)
        }.toMap(),
    )
    /**
     * Entries whose key is not a numeric id or whose value is not an Int are dropped when the
     * starting map is built.
     */
    val userVolumes: StateFlow<Map<Long, Int>> = _userVolumes.asStateFlow()

    /**
     * This is a snapshot of the moment it is read; collect settings to follow later changes.
     */
    val current: Settings get() = _settings.value

    /**
     * StateFlow.update may call change more than once under contention, so change should be pure.
     * The whole resulting Settings is then written, not only the changed field.
     */
    fun update(change: (Settings) -> Settings) {
        _settings.update(change)
        save(_settings.value)
    }

    // Mutes live in their own prefs file (id sets) apart from the scalar settings.
    private val mutes = context.getSharedPreferences("mutes", Context.MODE_PRIVATE)
    /**
     * A missing key yields an empty set, and stored strings that do not parse as Long are skipped.
     */
    private fun readIds(key: String): Set<Long> = mutes.getStringSet(key, emptySet())
        .orEmpty().mapNotNull { it.toLongOrNull() }.toSet()

    /**
     * This has to be declared after mutes, because readIds runs while the object is being built.
     */
    private val _mutedChannels = MutableStateFlow(readIds(MUTED_CHANNELS))
    val mutedChannels: StateFlow<Set<Long>> = _mutedChannels.asStateFlow()

    private val _mutedUsers = MutableStateFlow(readIds(MUTED_USERS))
    val mutedUsers: StateFlow<Set<Long>> = _mutedUsers.asStateFlow()

    fun setChannelMuted(channelId: Long, muted: Boolean) {
        // The flow is updated first, then the whole set is rewritten as strings. Muting an id that
        // is already present leaves the set unchanged.
        _mutedChannels.update { if (muted) it + channelId else it - channelId }
        mutes.edit().putStringSet(MUTED_CHANNELS, _mutedChannels.value.map { it.toString() }.toSet()).apply()
    }

    fun setUserMuted(userId: Long, muted: Boolean) {
        _mutedUsers.update { if (muted) it + userId else it - userId }
        mutes.edit().putStringSet(MUTED_USERS, _mutedUsers.value.map { it.toString() }.toSet()).apply()
    }

    /** Whether a conversation or a specific sender is muted. */
    fun isMuted(conv: Conv, senderId: Long = 0): Boolean = when {
        // A channel conversation checks its channelId, and any other conversation checks its
        // userId. senderId is then checked against the muted users in both cases. For example,
        // channel 5 not muted with sender 42 muted gives true.
        conv.isChannel -> conv.channelId in _mutedChannels.value
        else ->
            conv.userId in _mutedUsers.value
    } || senderId in _mutedUsers.value

    fun userVolume(userId: Long): Int = _userVolumes.value[userId] ?: 100

    fun setUserVolume(userId: Long, percent: Int) {
        // A level of 100 is stored as an absent entry, so the map and file only hold deviations.
        // For example, setting 100 removes the key and userVolume falls back to 100.
        _userVolumes.update { if (percent == 100) it - userId else it + (userId to percent) }
        volumes.edit().apply {
            if (percent == 100) remove(userId.toString()) else putInt(userId.toString(), percent)
        }.apply()
    }

    /**
     * Missing keys fall back to the defaults given here, and stored enum names that no longer
     * match a constant fall back through enumOr.
     */
    private fun load() = Settings(
        theme = enumOr(prefs.getString(THEME, null), ThemeMode.SYSTEM),
        oledBlack = prefs.getBoolean(OLED_BLACK, false),
        language = prefs.getString(LANGUAGE, "") ?: "",
        retentionDays = prefs.getInt(RETENTION, 90),
        playbackPercent = prefs.getInt(PLAYBACK, 100),
        micGainDb = prefs.getInt(MIC_GAIN, 6),
        autoGain = prefs.getBoolean(AUTO_GAIN, false),
        noiseSuppression = prefs.getBoolean(NOISE, true),
        micSource = enumOr(prefs.getString(MIC_SOURCE, null), MicSource.PHONE),
        output = enumOr(prefs.getString(OUTPUT, null), AudioOutput.SPEAKER),
        toggleTalk = prefs.getBoolean(TOGGLE, false),
        hardwarePtt = enumOr(prefs.getString(HARDWARE_PTT, null), HardwarePtt.OFF),
        sounds = prefs.getBoolean(SOUNDS, true),
        vibrate = prefs.getBoolean(VIBRATE, true),
        autostart = prefs.getBoolean(AUTOSTART, true),
        autoBusy = prefs.getBoolean(AUTO_BUSY, false),
        screenOn = prefs.getBoolean(SCREEN_ON, false),
        mediaWifiOnly = prefs.getBoolean(WIFI_ONLY, false),
        voiceQuality = enumOr(prefs.getString(VOICE_QUALITY, null), VoiceQuality.AUTO),
        lockScreen = enumOr(prefs.getString(LOCK_SCREEN, null), LockScreen.ALL),
        wakeOnMessage = prefs.getBoolean(WAKE_ON_MESSAGE, false),
    )

    /**
     * Every field is written on each save, and apply() commits asynchronously.
     */
    private fun save(s: Settings) = prefs.edit().apply {
        putString(THEME, s.theme.name)
        putBoolean(OLED_BLACK, s.oledBlack)
        putString(LANGUAGE, s.language)
        putInt(RETENTION, s.retentionDays)
        putInt(PLAYBACK, s.playbackPercent)
        putInt(MIC_GAIN, s.micGainDb)
        putBoolean(AUTO_GAIN, s.autoGain)
        putBoolean(NOISE, s.noiseSuppression)
        putString(MIC_SOURCE, s.micSource.name)
        putString(OUTPUT, s.output.name)
        putBoolean(TOGGLE, s.toggleTalk)
        putString(HARDWARE_PTT, s.hardwarePtt.name)
        putBoolean(SOUNDS, s.sounds)
        putBoolean(VIBRATE, s.vibrate)
        putBoolean(AUTOSTART, s.autostart)
        putBoolean(AUTO_BUSY, s.autoBusy)
        putBoolean(SCREEN_ON, s.screenOn)
        putBoolean(WIFI_ONLY, s.mediaWifiOnly)
        putString(VOICE_QUALITY, s.voiceQuality.name)
        putString(LOCK_SCREEN, s.lockScreen.name)
        putBoolean(WAKE_ON_MESSAGE, s.wakeOnMessage)
    }.apply()

    /**
     * Null gives the fallback, and an unknown name makes enumValueOf throw, which runCatching
     * turns into the fallback too.
     */
    private inline fun <reified T : Enum<T>> enumOr(name: String?, fallback: T): T =
        name?.let { runCatching { enumValueOf<T>(it) }.getOrNull() } ?: fallback

    companion object {
        private const val THEME = "theme"
        private const val OLED_BLACK = "oled_black"
        private const val LANGUAGE = "language"
        private const val RETENTION = "retention_days"
        private const val PLAYBACK = "playback_percent"
        private const val MIC_GAIN = "mic_gain_db"
        private const val AUTO_GAIN = "auto_gain"
        private const val NOISE = "noise_suppression"
        private const val MIC_SOURCE = "mic_source"
        private const val OUTPUT = "output"
        private const val TOGGLE = "toggle_talk"
        private const val HARDWARE_PTT = "hardware_ptt"
        private const val SOUNDS = "sounds"
        private const val VIBRATE = "vibrate"
        private const val AUTOSTART = "autostart"
        private const val AUTO_BUSY = "auto_busy"
        private const val SCREEN_ON = "screen_on"
        private const val WIFI_ONLY = "media_wifi_only"
        private const val VOICE_QUALITY = "voice_quality"
        private const val LOCK_SCREEN = "lock_screen"
        private const val WAKE_ON_MESSAGE = "wake_on_message"
        /**
         * These keys are only used in the mutes file, so they cannot clash with the keys in
         * "settings".
         */
        private const val MUTED_CHANNELS = "channels"
        private const val MUTED_USERS = "users"

        /**
         * The load default of 90 days is one of these values.
         */
        val RETENTION_CHOICES = listOf(7, 30, 90, 180, 365)

        /** Empty tag follows the system language. */
        val LANGUAGES = listOf("", "de", "en", "ru", "uk")

        /**
         * Apply the in-app language choice through LocaleManager on Android 13+;
         * older versions rely on [wrap] below.
         */
        fun applyLanguage(context: Context, tag: String) {
            // An empty tag sets an empty locale list, which returns the app to the system
            // language. Below Android 13 this call does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getSystemService(LocaleManager::class.java)!!
                    .applicationLocales =
                    if (tag.isEmpty()) LocaleList.getEmptyLocaleList() else LocaleList.forLanguageTags(tag)
            }
        }

        /** Wrap a Context in a configuration override matching the stored language. */
        fun wrap(base: Context): Context {
            // On Android 13+ the system already applies the per-app locale, so no override is
            // needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return base
            // The companion has no instance, so it opens the same "settings" file and LANGUAGE key
            // directly.
            val tag = base.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString(LANGUAGE, "") ?: ""
            if (tag.isEmpty()) return base
            // The configuration is copied so the base Context's own configuration stays untouched.
            val config = Configuration(base.resources.configuration)
            config.setLocale(Locale.forLanguageTag(tag))
            return base.createConfigurationContext(config)
        }
    }
}
