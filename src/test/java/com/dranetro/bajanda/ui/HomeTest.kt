/*
 * Checks the channel list. It covers newest-first order and pull to refresh. It also checks that
 * tapping a channel opens its videos, and that returning home keeps the list without fetching
 * again.
 */
package com.dranetro.bajanda.ui

import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dranetro.bajanda.AppHarness
import com.dranetro.bajanda.R
import com.dranetro.bajanda.ui.detail.DetailFragment
import com.dranetro.bajanda.ui.home.HomeFragment
import com.dranetro.bajanda.ui.home.HomeViewModel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppHarness() {

    private fun channelNames() = rows(R.id.rv_home).map { it.text(R.id.tv_name) }

    @Test
    fun channelsShowNewestFirstAndPullToRefreshFetchesAgain() {
        startHome()
        // Nuevo has the later created value, so it leads.
        assertEquals(listOf("Nuevo", "Viejo"), channelNames())
        val spinner = activity.findViewById<SwipeRefreshLayout>(R.id.sp_home)
        assertFalse(spinner.isRefreshing)

        pullToRefresh(spinner)
        // The spinner turns on as the refresh starts and off once the second fetch is done.
        assertTrue(spinner.isRefreshing)
        host.runUntil("refresh") { fetches("/channels") == 2 && !spinner.isRefreshing }
    }

    @Test
    fun tappingAChannelOpensItsVideosAndHomeKeepsItsOrderOnReturn() {
        startHome()
        val home = screen as HomeFragment
        rows(R.id.rv_home)[0].performClick()
        host.runUntil("detail") { screen is DetailFragment }

        assertEquals(2, screen!!.requireArguments().getInt("id"))
        assertEquals("Nuevo", screen!!.requireArguments().getString("name"))
        val viewModel = ViewModelProviders.of(home).get(HomeViewModel::class.java)
        // The navigation event is reset to (0, "") after use, so it does not open the detail
        // screen again.
        assertEquals(Pair(0, ""), viewModel.goDetailActivity.value)
        // Home's view is gone, so nothing observes its items.
        assertFalse(viewModel.items.hasObservers())

        shadowOf(activity).clickMenuItem(R.id.navigation_home)
        host.runUntil("home again") { screen is HomeFragment && channelNames().size == 2 }
        assertEquals(listOf("Nuevo", "Viejo"), channelNames())
        // Still only one fetch: home reuses the channels its ViewModel already holds.
        assertEquals(1, fetches("/channels"))
    }
}
