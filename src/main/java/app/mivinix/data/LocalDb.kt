/*
 * Room database with a single table of cached messages, reached through MessageDao.
 */
package app.mivinix.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [CachedMessage::class], version = 1, exportSchema = false)
abstract class LocalDb : RoomDatabase() {
    abstract fun messages(): MessageDao

    companion object {
        /**
         * Opens the file "mivinix.db"; when the schema version changes and no migration is given,
         * the tables are dropped and recreated, losing cached rows.
         */
        fun create(context: Context): LocalDb =
            Room.databaseBuilder(context, LocalDb::class.java, "mivinix.db")
                .fallbackToDestructiveMigration()
                .build()
    }
}
