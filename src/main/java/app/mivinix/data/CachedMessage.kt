/*
 * Room entity holding one cached message as raw bytes, indexed by conversation for lookups.
 */
package app.mivinix.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "message_cache", indices = [Index("conv")])
class CachedMessage(
@PrimaryKey val id: Long,
val conv: String,
@ColumnInfo(name = "created_at_ms") val createdAt: Long,
val data: ByteArray,
)
