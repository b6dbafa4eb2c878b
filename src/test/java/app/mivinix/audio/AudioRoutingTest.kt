/*
 * Checks how AudioRouting sets Robolectric's shadowed AudioManager: the mode and communication
 * device for each output and microphone, and the audio attributes and tone stream it reports for
 * playback. Devices are built with only a type. Each test offers them through the shadow's lists
 * of available communication devices and input devices before the call it checks.
 */
package app.mivinix.audio

import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import androidx.test.core.app.ApplicationProvider
import app.mivinix.data.AudioOutput
import app.mivinix.data.MicSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

@RunWith(RobolectricTestRunner::class)
class AudioRoutingTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val audio = context.getSystemService(AudioManager::class.java)!!
    private val routing = AudioRouting(context)
    private fun device(type: Int) = AudioDeviceInfoBuilder.newBuilder().setType(type).build()
    private val earpiece = device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)
    private val headset = device(AudioDeviceInfo.TYPE_WIRED_HEADSET)
    private val sco = device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)

    @Test
    fun speakerLeavesTheRouteAloneAndPlaysAsMedia() {
        routing.startPlayback(AudioOutput.SPEAKER)
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
        assertEquals(AudioAttributes.USAGE_MEDIA, routing.attributes(AudioOutput.SPEAKER).usage)
        assertEquals(AudioManager.STREAM_MUSIC, routing.toneStream(AudioOutput.SPEAKER))
    }

    @Test
    fun earpiecePrefersHeadsetAndIsUndoneOnStop() {
        // With both headset and earpiece offered, earpiece output takes the headset.
        shadowOf(audio).setAvailableCommunicationDevices(listOf(earpiece, headset))
        routing.startPlayback(AudioOutput.EARPIECE)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        assertSame(headset, audio.communicationDevice)
        assertEquals(AudioAttributes.USAGE_VOICE_COMMUNICATION, routing.attributes(AudioOutput.EARPIECE).usage)
        assertEquals(AudioManager.STREAM_VOICE_CALL, routing.toneStream(AudioOutput.EARPIECE))

        // With the headset gone, a fresh start falls back to the earpiece itself; the final stop
        // restores MODE_NORMAL and clears the device.
        shadowOf(audio).setAvailableCommunicationDevices(listOf(earpiece))
        routing.stopPlayback()
        routing.startPlayback(AudioOutput.EARPIECE)
        assertSame(earpiece, audio.communicationDevice)
        routing.stopPlayback()
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
        assertNull(audio.communicationDevice)
    }

    @Test
    fun bluetoothRecordingWinsOverEarpiecePlayback() {
        assertNull(routing.startRecording(MicSource.BLUETOOTH)) // no SCO input connected
        shadowOf(audio).setInputDevices(listOf(sco))
        shadowOf(audio).setAvailableCommunicationDevices(listOf(earpiece, sco))
        // A phone microphone picks no device, even with SCO present.
        assertNull(routing.startRecording(MicSource.PHONE))
        routing.startPlayback(AudioOutput.EARPIECE)
        // Bluetooth recording overrides the earpiece route that playback chose, and returns the
        // device it picked.
        assertSame(sco, routing.startRecording(MicSource.BLUETOOTH))
        assertSame(sco, audio.communicationDevice)
        routing.stopRecording()
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode) // playback still routed
    }
}
