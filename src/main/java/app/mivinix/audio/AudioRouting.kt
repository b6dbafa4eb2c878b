/*
 * Tracks two flags under one lock, earpiece playback and Bluetooth recording, and rebuilds the
 * whole audio route from them in apply whenever either flag changes. Start and stop calls flip a
 * flag only on a real change, so a repeated call skips the rerouting. When neither flag is set,
 * the route returns to normal mode. Otherwise the code enters communication mode and picks a
 * device: from the communication-device list on Android 12 and later, and through SCO or the
 * speakerphone switch on older versions.
 */
package app.mivinix.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.util.Log

import app.mivinix.data.AudioOutput
import app.mivinix.data.MicSource

/**
 * Steuert, woher Eingang und Ausgang kommen – umschaltbar pro Anruf.
 *
 * Der Bluetooth-Mikrofon-Weg ist ab Android 12 direkt (Kommunikations-
 * Geräte-Liste), älter über SCO. Fehler der Weiche werden nur
 * protokolliert.
 */
class AudioRouting(context: Context) {
    private val audio = context.getSystemService(AudioManager::class.java)!!
    private val lock = Any()
    private var playing = false
    private var recordingBluetooth = false
    /**
     * Set only when this class started SCO itself, so teardown stops SCO only in that case.
     */
    private var scoStarted = false

    /** Zum Abspielen passende Audio-Attribute. */
    fun attributes(output: AudioOutput): AudioAttributes = AudioAttributes.Builder()
        .setUsage(
            if (output == AudioOutput.EARPIECE) AudioAttributes.USAGE_VOICE_COMMUNICATION
            else AudioAttributes.USAGE_MEDIA,
        )
        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
        .build()

    /** Der Ton läuft über die Hörmuschel, wenn auch dort Stimmen klingen. */
    fun toneStream(output: AudioOutput): Int =
        if (output == AudioOutput.EARPIECE) AudioManager.STREAM_VOICE_CALL
        else AudioManager.STREAM_MUSIC

    /**
     * Speaker output leaves the route untouched, so playing stays false and stopPlayback has
     * nothing to undo.
     */
    fun startPlayback(output: AudioOutput) = synchronized(lock) {
        // Nur die Hörmuschel braucht eine Weiche.
        if (output != AudioOutput.EARPIECE || playing) return@synchronized
        playing = true
        apply()
    }

    fun stopPlayback() = synchronized(lock) {
        if (!playing) return@synchronized
        playing = false
        apply()
    }

    /** Liefert das zu wählende Bluetooth-Mikrofon – oder null (Standard). */
    fun startRecording(source: MicSource): AudioDeviceInfo? = synchronized(lock) {
        // For any source other than Bluetooth, or when no SCO input is connected, the flag stays
        // false and the caller gets null, which means the default mic.
        if (source != MicSource.BLUETOOTH) return@synchronized null
        val device = audio.getDevices(AudioManager.GET_DEVICES_INPUTS)
            .firstOrNull { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO } ?: return@synchronized null
        recordingBluetooth = true
        apply()
        device
    }

    /** Ob ein Bluetooth-Mikrofon aktuell verbunden ist. */
    fun hasBluetoothMic(): Boolean = audio.getDevices(AudioManager.GET_DEVICES_INPUTS)
        .any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }

    fun stopRecording() = synchronized(lock) {
        if (!recordingBluetooth) return@synchronized
        recordingBluetooth = false
        apply()
    }

    /**
     * Stellt die Route gemäß der laufenden Aufnahmen und Wiedergaben her.
     * Fehler werden direkt hier eingefangen und nur protokolliert.
     */
    private fun apply() {
        try {
            // Both flags are cleared, so every change made below for an active call is undone
            // here.
            if (!playing && !recordingBluetooth) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    audio.clearCommunicationDevice()
                }
                if (scoStarted) {
                    audio.stopBluetoothSco()
                    audio.isBluetoothScoOn = false
                    scoStarted = false
                }
                audio.mode = AudioManager.MODE_NORMAL
                return
            }
            audio.mode = AudioManager.MODE_IN_COMMUNICATION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val devices = audio.availableCommunicationDevices
                // Bluetooth recording wins over playback, so while both are active only the SCO
                // device is chosen.
                val target = if (recordingBluetooth) {
                    devices.firstOrNull { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
                } else {
                    // Kopfhörer vor Hörmuschel.
                    devices.firstOrNull { it.type in HEADSETS }
                        ?: devices.firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE }
                }
                // With no matching device, communication mode stays on without any explicit
                // device.
                if (target != null) audio.setCommunicationDevice(target)
            } else if (recordingBluetooth) {
                audio.startBluetoothSco()
                audio.isBluetoothScoOn = true
                scoStarted = true
            } else {
                audio.isSpeakerphoneOn = false
            }
        } catch (t: Throwable) {
            Log.w(TAG, "Audio-Weiche", t)
        }
    }

    private companion object {
        const val TAG = "AudioRouting"
        /**
         * Includes Bluetooth SCO, so earpiece playback moves to a Bluetooth headset as well.
         */
        val HEADSETS = setOf(
            AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_USB_HEADSET,
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
        )
    }
}
