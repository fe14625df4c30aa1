/*
 * Checks the core helpers one at a time against Robolectric's shadows of DownloadManager,
 * NotificationManager and Toast, with no activity running.
 */
package com.dranetro.bajanda.core

import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Environment

import com.dranetro.bajanda.R

import java.io.ByteArrayInputStream
import java.io.File

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun downloadFileMakesItsFolderAndEnqueues() {
        // The isDirectory check shows that the folder argument is taken under external storage.
        DownloadFile(app, "http://localhost/video.mp4", "Bajanda/demo")

        assertTrue(File(Environment.getExternalStorageDirectory(), "Bajanda/demo").isDirectory)
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, manager.requestCount)
    }

    @Test
    fun progressShowsCurrentOfMaxUnderItsOwnId() {
        // The arguments are the notification id, the maximum and the current progress: 50 of 200
        // under id 7.
        app.updateProgress(7, 200, 50)

        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = manager.getNotification(7)
        assertEquals(1, manager.size())
        assertEquals("Bajanda", notification.channelId)
        assertEquals(R.drawable.ic_download, notification.smallIcon.resId)
        assertEquals(200, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX))
        assertEquals(50, notification.extras.getInt(Notification.EXTRA_PROGRESS))
    }

    @Test
    fun createFolderMakesTheAppFolder() {
        // Deleting the folder first makes sure that createFolder, not an earlier run, made it.
        folderApp.deleteRecursively()
        createFolder(folderApp)
        assertTrue(folderApp.isDirectory)
    }

    @Test
    fun bytesToUnitUsesBase1024AndZeroHasNoUnit() {
        // 1536 / 1024 = 1.5, so 1536 bytes shows as "1.5 kB", and zero gets no unit at all.
        assertEquals("1.5 kB", bytesToUnit(1536))
        assertEquals("0", bytesToUnit(0))
    }

    @Test
    fun toByteArrayReadsPastOneChunkAndCloses() {
        // 40,000 varied bytes, so a read that stops after one chunk or reorders data fails the
        // comparison.
        val bytes = ByteArray(40_000) { it.toByte() }
        var closed = false
        val input = object : ByteArrayInputStream(bytes) {
            // Overriding close records whether toByteArray closes the stream it read.
            override fun close() {
                closed = true
            }
        }
        assertArrayEquals(bytes, input.toByteArray())
        assertTrue(closed)
    }

    @Test
    fun toastShowsTheMessage() {
        app.toast("Hola")
        assertEquals("Hola", ShadowToast.getTextOfLatestToast())
    }
}
