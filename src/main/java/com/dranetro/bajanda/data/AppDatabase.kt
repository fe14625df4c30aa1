/*
 * Room database for the download table, served as one process-wide instance that get opens from
 * the file "bajanda" with the version 1 to 2 migration.
 */
package com.dranetro.bajanda.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [Download::class], version = 2)
abstract class AppDatabase : RoomDatabase() {

    companion object {

        @Volatile
        private var INSTANCE: AppDatabase? = null


        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Old rows get 0 here, the same value Download declares as its column default.
                database.execSQL("ALTER TABLE 'download' ADD COLUMN 'id_download' INTEGER NOT NULL DEFAULT 0")
            }
        }

        fun get(context: Context) =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two databases.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "bajanda")
                    .addMigrations(MIGRATION_1_2)
                    .build()
                    .also { INSTANCE = it }
            }
    }

    abstract fun downloadDao(): DownloadDao
}
