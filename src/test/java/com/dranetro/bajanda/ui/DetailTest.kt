/*
 * Checks channel 2's video list: its order, formatted size and date, a thumbnail that arrives
 * later, and a fetch again on pull.
 */
package com.dranetro.bajanda.ui

import android.widget.ImageView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dranetro.bajanda.AppHarness
import com.dranetro.bajanda.R

import org.junit.Assert.assertEquals
import org.junit.Test

class DetailTest : AppHarness() {

    @Test
    fun videosShowThumbnailNameSizeAndDateNewestFirst() {
        openChannel()
        val rows = rows(R.id.rv_detail)

        assertEquals(listOf("b.mp4", "a.mp4"), rows.map { it.text(R.id.tv_name) })
        assertEquals("1.5 kB", rows[1].text(R.id.tv_size))
        // The created value is shown reordered as day/month/year.
        assertEquals("05/03/2024", rows[1].text(R.id.tv_date))
        // The thumbnail arrives after the row is shown, so this waits for the drawable.
        host.runUntil("thumbnail") { rows[0].findViewById<ImageView>(R.id.iv_thumbnail).drawable != null }

        pullToRefresh(activity.findViewById<SwipeRefreshLayout>(R.id.sp_detail))
        host.runUntil("refresh") { fetches("/channels/2/videos") == 2 }
    }
}
