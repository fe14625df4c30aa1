/*
 * Checks downloads started from a channel's video list. Each download stores a row with its file
 * path and makes one DownloadManager request. A repeat is refused. Completion broadcasts mark or
 * remove rows by request id.
 */
package com.dranetro.bajanda.ui

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.dranetro.bajanda.AppHarness
import com.dranetro.bajanda.R
import com.dranetro.bajanda.data.AppDatabase
import com.dranetro.bajanda.data.Download
import com.dranetro.bajanda.onWorker
import com.dranetro.bajanda.ui.detail.DetailFragment
import com.dranetro.bajanda.ui.detail.DetailViewModel

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DetailDownloadTest : AppHarness() {

    private val manager get() = shadowOf(activity.getSystemService(DownloadManager::class.java))

    /**
     * Sorted by name for a fixed order: "../x.mp4" comes before "a.mp4", which comes before
     * "b.mp4", because '.' sorts before letters.
     */
    private fun stored() = onWorker { AppDatabase.get(activity).downloadDao().getAll() }.sortedBy { it.name }

    /** Taps "Descargar" on row 0 (b.mp4) or 1 (a.mp4) and waits for the row to get its file's path. */
    private fun download(row: Int, name: String) {
        val path = downloadPath(name)
        rows(R.id.rv_detail)[row].findViewById<View>(R.id.btn_download).performClick()
        host.runUntil("$name enqueued") { stored().any { it.name == name && it.path == path } }
    }

    @Test
    fun twoVideosGiveTwoRowsWithTheirDownloadsAndARepeatIsRefused() {
        openChannel()
        val viewModel = ViewModelProviders.of(screen as DetailFragment).get(DetailViewModel::class.java)
        // A name with "../" is stored as a row but yields no DownloadManager request.
        viewModel.download(2, 9, "../x.mp4", "2024-01-01", 1)
        host.runUntil("stored") { stored().size == 1 }
        assertEquals(0, manager.requestCount)

        download(0, "b.mp4")
        assertEquals("Iniciando Descarga", ShadowToast.getTextOfLatestToast())
        // Rebuilding the view between the two downloads checks that the second tap still works.
        recreateView()
        host.runUntil("videos again") { rows(R.id.rv_detail).size == 2 }
        download(1, "a.mp4")
        val file = File(activity.getExternalFilesDir(null), "a.mp4")
        // stored()[1] is a.mp4 under the name sort; its request saves to the app's external files
        // folder.
        assertEquals(Uri.fromFile(file), shadowOf(manager.getRequest(stored()[1].idDownload)).destination)

        rows(R.id.rv_detail)[1].findViewById<View>(R.id.btn_download).performClick()
        host.runUntil("refused") { ShadowToast.getTextOfLatestToast() == "Este video ya ha sido descargado en otra ocasión" }
        // 3 rows and 2 requests: the repeat added neither.
        assertEquals(3, stored().size)
        assertEquals(2, manager.requestCount)
        // Exactly one completion receiver, even after the view was rebuilt.
        assertEquals(1, shadowOf(host.app).registeredReceivers.count { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) })
    }

    @Test
    fun finishedDownloadMarksItsRowAndFailedOneRemovesOnlyItsRow() {
        openChannel()
        // The shadow numbers requests from 0, which the real DownloadManager never gives.
        activity.getSystemService(DownloadManager::class.java).enqueue(DownloadManager.Request(Uri.parse("http://localhost/")))
        // An unrelated row whose idDownload is 0 must survive both broadcasts.
        onWorker { AppDatabase.get(activity).downloadDao().insert(Download(0, 99, "otro.mp4", "2024-01-01", "1", "/otro.mp4", false, 0)) }
        download(0, "b.mp4")
        download(1, "a.mp4")
        // After sorting, the first two rows are a.mp4 and b.mp4; otro.mp4 comes last.
        val (a, b) = stored()

        finish(b.idDownload, DownloadManager.STATUS_SUCCESSFUL)
        finish(a.idDownload, DownloadManager.STATUS_FAILED)
        host.runUntil("finished") {
            // Success sets downloaded on b.mp4, failure deletes a.mp4's row, and otro.mp4 is left
            // untouched.
            stored().map { it.name to it.downloaded } == listOf("b.mp4" to true, "otro.mp4" to false)
        }
    }

    private fun finish(id: Long, status: Int) {
        // The status is set before the broadcast, so it is in place when the receiver handles it.
        shadowOf(manager.getRequest(id)).status = status
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }
}
