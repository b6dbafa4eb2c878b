/*
 * Room queries on the message_cache table, where each message is stored as a byte blob with its
 * conversation key and creation time.
 */
package app.mivinix.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MessageDao {
    /** Oldest first. */
    @Query("SELECT data FROM message_cache WHERE conv = :conv ORDER BY created_at_ms ASC")
    suspend fun byConv(conv: String): List<ByteArray>

    /**
     * REPLACE deletes any row that conflicts and inserts the new one in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(messages: List<CachedMessage>)

    /**
     * The comparison is strict, so rows created exactly at the cutoff are kept.
     */
    @Query("DELETE FROM message_cache WHERE created_at_ms < :before")
    suspend fun deleteOlderThan(before: Long)

    @Query("SELECT COUNT(*) FROM message_cache")
    suspend fun count(): Int

    @Query("DELETE FROM message_cache")
    suspend fun clear()
}
