/*
 * Checks MicGain on PCM that it changes in place and on the level it returns. The gain helper
 * builds it from a RecordConfig with a manual gain in dB, the auto flag and a third value left
 * false.
 */
package app.mivinix.audio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MicGainTest {
    private fun gain(db: Int = 0, auto: Boolean = false) = MicGain(RecordConfig(db, auto, false))

    @Test
    fun manualGainScalesAndLevelIsPeakAfterGain() {
        // +6 dB multiplies by 10^(6/20) ≈ 1.995, so ±1000 becomes ±1995; the level is the peak
        // after gain divided by 32767.
        val pcm = ShortArray(320) { if (it % 2 == 0) 1000 else -1000 }
        val level = gain(db = 6).process(pcm)
        assertEquals(1995, pcm[0].toInt())
        assertEquals(-1995, pcm[1].toInt())
        assertEquals(1995 / 32767f, level, 0.0001f)
    }

    @Test
    fun loudPeaksAreLimitedSoftlyNotClipped() {
        val pcm = shortArrayOf(10000, -10000, 1000)
        gain(db = 20).process(pcm) // 100000, -100000, 10000
        assertTrue(pcm[0] in 30000..32767)
        assertEquals(-pcm[0].toInt(), pcm[1].toInt())
        assertEquals(10000, pcm[2].toInt()) // under the knee: untouched by the limiter
    }

    @Test
    fun autoGainRaisesQuietVoiceSlowlyLowersLoudFastAndLeavesSilence() {
        // Each case uses a new MicGain, so each starts from gain 1.
        val agc = gain(auto = true)
        val quiet = ShortArray(320) { 500 } // RMS 500 → target 6, step 0.03
        agc.process(quiet)
        assertEquals(575f, quiet[0].toFloat(), 1f) // gain 1 + 5 * 0.03 = 1.15

        val loud = gain(auto = true)
        val voice = ShortArray(320) { 6000 } // RMS 6000 → target 0.5, step 0.4
        loud.process(voice)
        assertEquals(4800f, voice[0].toFloat(), 1f) // gain 1 - 0.5 * 0.4 = 0.8

        val silence = ShortArray(320) { 200 } // under the noise floor: gain stays at 1
        assertEquals(200 / 32767f, gain(auto = true).process(silence), 0.0001f)
        assertEquals(200, silence[0].toInt())
    }
}
