/*
 * Checks that a database left at schema version 1 is migrated, keeping its rows, when AppDatabase
 * opens it.
 */
package com.dranetro.bajanda.data

import android.database.sqlite.SQLiteDatabase

import com.dranetro.bajanda.onWorker
import com.dranetro.bajanda.resetSingletons

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @After
    fun tearDown() = resetSingletons()

    @Test
    fun versionOneDatabaseOpensAtVersionTwo() {
        val app = RuntimeEnvironment.getApplication()
        // The file name must be the one AppDatabase opens, so that it finds this old schema.
        val file = app.getDatabasePath("bajanda").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL(
                "CREATE TABLE download (uid INTEGER NOT NULL, id_video INTEGER NOT NULL, name TEXT NOT NULL, " +
                    "created TEXT NOT NULL, size TEXT NOT NULL, path TEXT NOT NULL, downloaded INTEGER NOT NULL, PRIMARY KEY(uid))"
            )
            it.execSQL("INSERT INTO download VALUES (?, ?, ?, ?, ?, ?, ?)", arrayOf(1, 7, "a.mp4", "2024-01-01", "10", "/a.mp4", 0))
            // Setting version 1 makes Room run the migration to version 2 on open.
            it.version = 1
        }

        val database = AppDatabase.get(app)
        val row = onWorker { database.downloadDao().getByName("a.mp4")!! }

        assertEquals(7, row.idVideo)
        // The row keeps its values, and the new idDownload column reads 0 for rows that predate
        // it.
        assertEquals(0L, row.idDownload)
        assertEquals(2, onWorker { database.openHelper.readableDatabase.version })
    }
}
