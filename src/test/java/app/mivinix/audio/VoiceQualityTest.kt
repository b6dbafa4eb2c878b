/*
 * Checks how VoiceManager picks the voice quality it uses, and checks that the encoding of each
 * quality gives Opus frames the player can decode. The first test sets Robolectric network
 * capabilities through network() and reads effectiveQuality() after each change. The second test
 * runs a real Concentus encoder with the Encoding.of settings of each quality, then decodes the
 * result at VoiceFormat.PLAYBACK_RATE. The shared scope backs both Connection and VoiceManager,
 * and it is cancelled after every test.
 */
package app.mivinix.audio

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.mivinix.data.AppSettings
import app.mivinix.data.VoiceQuality
import app.mivinix.net.Connection
import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusDecoder
import io.github.jaredmdobson.concentus.OpusEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class VoiceQualityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val settings = AppSettings(context)
    /**
     * The sign-out callback does nothing and the session provider returns null, because only
     * effectiveQuality() is used here.
     */
    private val voice = VoiceManager(context, Connection(context, scope) {}, settings, scope) { null }
    private val cm = context.getSystemService(ConnectivityManager::class.java)!!

    @After fun tearDown() = scope.cancel()

    /**
     * Each call replaces the capabilities of the active network, so nothing from the previous call
     * is kept. NET_CAPABILITY_NOT_METERED is added only when unmetered is true, so false means
     * metered.
     */
    private fun network(upKbps: Int, unmetered: Boolean) {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).setLinkUpstreamBandwidthKbps(upKbps)
        if (unmetered) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun autoFollowsTheNetworkAndAChosenQualityStays() {
        // Under AUTO, 100 kbps on an unmetered network gives LOW, 0 kbps on an unmetered network
        // gives HIGH, and 150 kbps on a metered network gives NORMAL.
        settings.update { it.copy(voiceQuality = VoiceQuality.AUTO) }
        network(upKbps = 100, unmetered = true)
        assertEquals(VoiceQuality.LOW, voice.effectiveQuality())
        network(upKbps = 0, unmetered = true) // unknown bandwidth is not slow
        assertEquals(VoiceQuality.HIGH, voice.effectiveQuality())
        network(upKbps = 150, unmetered = false)
        assertEquals(VoiceQuality.NORMAL, voice.effectiveQuality())
        // A fixed choice is not changed by the network: MAX stays MAX even on a metered 100 kbps
        // link.
        settings.update { it.copy(voiceQuality = VoiceQuality.MAX) }
        network(upKbps = 100, unmetered = false)
        assertEquals(VoiceQuality.MAX, voice.effectiveQuality())
    }

    @Test
    fun everyQualityEncodes20msFramesThePlayerDecodes() {
        // AUTO has the same sample rate and bitrate as NORMAL, 16 kHz at 24000 bps. LOW keeps 16
        // kHz but drops to 12000 bps.
        val rates = VoiceQuality.entries.associateWith { Encoding.of(it).sampleRate }
        assertEquals(mapOf(VoiceQuality.AUTO to 16000, VoiceQuality.LOW to 16000, VoiceQuality.NORMAL to 16000,
            VoiceQuality.HIGH to 24000, VoiceQuality.MAX to 48000), rates)
        assertEquals(listOf(12000, 24000, 24000, 32000, 48000),
            listOf(VoiceQuality.LOW, VoiceQuality.AUTO, VoiceQuality.NORMAL, VoiceQuality.HIGH, VoiceQuality.MAX)
                .map { Encoding.of(it).bitrate })
        for (q in VoiceQuality.entries) {
            val e = Encoding.of(q)
            val encoder = OpusEncoder(e.sampleRate, 1, OpusApplication.OPUS_APPLICATION_VOIP)
            encoder.setBitrate(e.bitrate)
            encoder.setMaxBandwidth(e.maxBandwidth)
            // The input is a sine wave with amplitude 8000, one frame of frameSamples samples
            // long.
            val pcm = ShortArray(e.frameSamples) { (8000 * Math.sin(it * 0.2)).toInt().toShort() }
            // 1275 bytes is the largest Opus packet for a single frame.
            val out = ByteArray(1275)
            val len = encoder.encode(pcm, 0, pcm.size, out, 0, out.size)
            // The decoder always runs at the player's rate, so every encode rate must come out as
            // 960 samples. The 5760-sample buffer holds 120 ms at 48 kHz, the longest Opus frame.
            val decoded = OpusDecoder(VoiceFormat.PLAYBACK_RATE, 1)
                .decode(out, 0, len, ShortArray(5760), 0, 5760, false)
            assertEquals("$q", 960, decoded) // 20 ms at the player's 48 kHz
        }
    }
}
