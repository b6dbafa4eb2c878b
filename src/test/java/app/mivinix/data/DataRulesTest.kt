/*
 * Checks the rules of the data layer: Conv key parsing, persisted mutes and user volumes, and
 * pruning of the history cache by retention days. The settings test writes through one AppSettings
 * and reads through a fresh one, so every value must come from storage. The pruning test seeds the
 * DAO and only constructs HistoryRepository, then polls the row count.
 */
package app.mivinix.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.mivinix.proto.Target
import app.mivinix.audio.VoiceManager
import app.mivinix.net.Connection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun convKeysRoundTripAndRejectOthers() {
        // A key round-trips to the same Conv, and "u:" keys parse to a user conversation. An
        // unknown prefix or a non-numeric id gives null, and so does a Target with no channel set.
        assertEquals(Conv(channelId = 5), Conv.fromKey(Conv(channelId = 5).key()))
        assertEquals(Conv(userId = 12), Conv.fromKey("u:12"))
        assertNull(Conv.fromKey("x:5"))
        assertNull(Conv.fromKey("c:abc"))
        assertEquals(Conv(channelId = 3), Conv.of(Target(channel_id = 3)))
        assertNull(Conv.of(Target()))
    }

    @Test
    fun mutesAndVolumesPersistAndMutedSenderStaysMutedInChannel() {
        AppSettings(app).apply {
            setUserMuted(7, true)
            setChannelMuted(3, true)
            setUserVolume(7, 150)
            setUserVolume(8, 40)
            // Setting the volume back to 100 removes the entry for user 8, yet userVolume(8) still
            // reads 100.
            setUserVolume(8, 100)
        }
        val again = AppSettings(app)
        assertTrue(again.isMuted(Conv(channelId = 3)))
        // Sender 7 is muted inside channel 4 even though channel 4 itself is not muted.
        assertTrue(again.isMuted(Conv(channelId = 4), senderId = 7))
        assertFalse(again.isMuted(Conv(channelId = 4), senderId = 8))
        assertEquals(mapOf(7L to 150), again.userVolumes.value)
        assertEquals(100, again.userVolume(8))
    }

    @Test
    fun historyPrunesCacheOlderThanRetention() = runBlocking {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val settings = AppSettings(app).apply { update { it.copy(retentionDays = 7) } }
        val connection = Connection(app, scope) {}
        val dao = LocalDb.create(app).messages()
        // With retentionDays 7, message 1 (8 days old) must be pruned and message 2 (6 days old)
        // kept, leaving a count of 1.
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        dao.upsert(listOf(CachedMessage(1, "c:1", now - 8 * day, byteArrayOf()), CachedMessage(2, "c:1", now - 6 * day, byteArrayOf())))
        val voice = VoiceManager(app, connection, settings, scope) { null }
        HistoryRepository(app, connection, ChannelRepository(app, connection, scope), ContactRepository(app, connection, scope), voice, dao, settings, scope)
        // Pruning starts from construction alone and runs in the background, hence the polling
        // loop with a 5 s limit.
        withTimeout(5_000) { while (dao.count() != 1) delay(20) }
        scope.cancel()
    }
}
