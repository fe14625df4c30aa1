/*
 * Checks the downloads screen on rows written straight to the database. It covers newest-first
 * order, deleting with a reload and an empty view, and opening a file in a viewer just once.
 */
package com.dranetro.bajanda.ui

import android.content.Intent
import android.view.View
import android.widget.ViewSwitcher

import com.dranetro.bajanda.AppHarness
import com.dranetro.bajanda.R
import com.dranetro.bajanda.data.AppDatabase
import com.dranetro.bajanda.data.Download
import com.dranetro.bajanda.onWorker
import com.dranetro.bajanda.ui.download.DownloadFragment
import com.dranetro.bajanda.ui.home.HomeFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DownloadsTest : AppHarness() {

    private fun openDownloads() {
        start()
        // Home must show first: the graph, and with it the menu's navigation, exists only after
        // the connectivity check.
        host.runUntil("home") { screen is HomeFragment }
        val dao = AppDatabase.get(activity).downloadDao()
        onWorker {
            // b.mp4 has the later created value, so it becomes row 0.
            dao.insert(Download(1, 5, "a.mp4", "2024-03-05", "1536", downloadPath("a.mp4"), true, 11))
            dao.insert(Download(2, 6, "b.mp4", "2024-04-20", "2048", downloadPath("b.mp4"), true, 12))
        }
        shadowOf(activity).clickMenuItem(R.id.navigation_download)
        host.runUntil("downloads") { screen is DownloadFragment && rows(R.id.rv_download).size == 2 }
    }

    private fun names() = rows(R.id.rv_download).map { it.text(R.id.tv_name) }

    private fun switcher() = activity.findViewById<ViewSwitcher>(R.id.vs_download)

    @Test
    fun downloadsShowNewestFirst() {
        openDownloads()
        assertEquals(listOf("b.mp4", "a.mp4"), names())
        // Child 1 of the switcher is the list, and child 0 is the empty view.
        assertEquals(1, switcher().displayedChild)
    }

    @Test
    fun deletingRemovesTheRowReloadsAndShowsTheEmptyViewWhenNoneLeft() {
        openDownloads()
        // Row 0 is b.mp4, so a.mp4 stays.
        rows(R.id.rv_download)[0].findViewById<View>(R.id.btn_delete).performClick()
        host.runUntil("one left") { names() == listOf("a.mp4") }
        assertEquals("Descargada eliminada con exito", ShadowToast.getTextOfLatestToast())

        rows(R.id.rv_download)[0].findViewById<View>(R.id.btn_delete).performClick()
        host.runUntil("none left") { switcher().displayedChild == 0 }
    }

    @Test
    fun openingAVideoStartsAViewerForItsFileOnceOnly() {
        openDownloads()
        rows(R.id.rv_download)[1].findViewById<View>(R.id.btn_open).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Row 1, a.mp4, is shared through a FileProvider content URI with a read grant, so the
        // viewer can open it.
        assertEquals("content://com.dranetro.bajanda.fileprovider/videos/a.mp4", intent.data.toString())
        assertEquals("video/*", intent.type)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // After the view is rebuilt, the open event must not fire again, so no second activity
        // starts.
        recreateView()
        host.runUntil("list again") { rows(R.id.rv_download).size == 2 }
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
