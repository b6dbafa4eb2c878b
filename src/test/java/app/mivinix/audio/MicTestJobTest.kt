/*
 * Runs VoiceManager's mic test on its own. Its Connection has a callback that does nothing, its
 * session supplier gives null, and ToneMic feeds the shadowed AudioRecord an 8000-amplitude tone.
 */
package app.mivinix.audio

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.mivinix.data.AppSettings
import app.mivinix.net.Connection
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MicTestJobTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val voice = VoiceManager(context, Connection(context, scope) {}, AppSettings(context), scope) { null }

    @After fun tearDown() { voice.stopMicTest(); scope.cancel() }

    @Test
    fun micTestReportsLevelsPerFrameUntilStopped() {
        ToneMic.install()
        val levels = LinkedBlockingQueue<Float>()
        assertTrue(voice.startMicTest { levels.put(it) })
        assertFalse(voice.startMicTest {}) // one test at a time
        // The raw tone peaks near 8000 / 32767 ≈ 0.24; each of five levels, each awaited for up to
        // 5 s, must exceed 0.2.
        repeat(5) { assertTrue(levels.poll(5, TimeUnit.SECONDS)!! > 0.2f) }
        voice.stopMicTest()
        levels.clear()
        // Gives a level already on its way time to arrive after the clear, so an empty queue shows
        // the callbacks stopped.
        Thread.sleep(100)
        assertTrue(levels.isEmpty())
        assertTrue(voice.startMicTest {})
    }
}
