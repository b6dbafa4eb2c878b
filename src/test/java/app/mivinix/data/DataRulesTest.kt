package app.mivinix.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.mivinix.proto.Target
import kotlinx.coroutines.runBlocking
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
            setUserVolume(8, 100)
        }
        val again = AppSettings(app)
        assertTrue(again.isMuted(Conv(channelId = 3)))
        assertTrue(again.isMuted(Conv(channelId = 4), senderId = 7))
        assertFalse(again.isMuted(Conv(channelId = 4), senderId = 8))
        assertEquals(mapOf(7L to 150), again.userVolumes.value)
        assertEquals(100, again.userVolume(8))
    }

    @Test
    fun retentionPruneKeepsRowsAtTheCutoff() = runBlocking {
        val dao = LocalDb.create(app).messages()
        dao.upsert(listOf(CachedMessage(2, "c:1", 2_000, byteArrayOf(2)), CachedMessage(1, "c:1", 1_000, byteArrayOf(1))))
        dao.upsert(listOf(CachedMessage(3, "u:9", 500, byteArrayOf(3)), CachedMessage(1, "c:1", 1_500, byteArrayOf(9))))
        assertEquals(listOf(9, 2), dao.byConv("c:1").map { it.single().toInt() })
        dao.deleteOlderThan(1_500)
        assertEquals(2, dao.count())
        assertTrue(dao.byConv("u:9").isEmpty())
    }
}
