package app.mivinix.data

/** Тема оформления. */
enum class ThemeMode { SYSTEM, LIGHT, DARK }

/** Качество голоса; порядок важен, код сравнивает значения. */
enum class VoiceQuality { AUTO, LOW, NORMAL, HIGH, MAX }

/** Настройки пользователя; значения по умолчанию задаёт AppSettings.load(). */
data class Settings(
    val theme: ThemeMode,
    val oledBlack: Boolean,
    val language: String,
    val retentionDays: Int,
    val playbackPercent: Int,
    val micGainDb: Int,
    val autoGain: Boolean,
    val noiseSuppression: Boolean,
    val micSource: MicSource,
    val output: AudioOutput,
    val toggleTalk: Boolean,
    val hardwarePtt: HardwarePtt,
    val sounds: Boolean,
    val vibrate: Boolean,
    val autostart: Boolean,
    val autoBusy: Boolean,
    val screenOn: Boolean,
    val mediaWifiOnly: Boolean,
    val voiceQuality: VoiceQuality,
    val lockScreen: LockScreen,
    val wakeOnMessage: Boolean,
)
