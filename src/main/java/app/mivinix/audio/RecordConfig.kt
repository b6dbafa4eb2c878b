package app.mivinix.audio

import android.media.AudioDeviceInfo

import app.mivinix.data.VoiceQuality

/** Aufnahmeeinstellungen für einen Anruf. */
class RecordConfig(
    /** Manuelle Zusatzverstärkung in Dezibel (0 = keine). Wird über [dbToLinear] zum Faktor umgerechnet. */
    val gainDb: Int,
    /** Automatische Verstärkung (AGC-Stil) hebt leise Stimmen an. */
    val autoGain: Boolean,
    /** Rauschunterdrückung. */
    val noiseSuppression: Boolean,
    /** Gewähltes Eingangsgerät (null = Standard). */
    val device: AudioDeviceInfo? = null,
    /** Stimmen-Qualität – Abtastrate und Ziel-Bitrate des Opus-Anhangs. */
    val encoding: Encoding = Encoding.of(VoiceQuality.NORMAL),
)
