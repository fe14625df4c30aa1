/*
 * Runs each UI test against a MockWebServer that answers the channel and video routes with fixed
 * JSON, serves an image for thumbnails and records every requested path. Host drives MainActivity.
 * start() builds Host with the server's base URL before launching. startHome() and openChannel()
 * wait until their lists fill. rows() forces a layout so that RecyclerView children exist.
 * tearDown closes Host, stops the server and clears the singletons that would otherwise leak into
 * the next test.
 */
package com.dranetro.bajanda

import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.io.File
import java.time.Duration

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Serves the API (older rows first) and plays the host around MainActivity. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    val api = MockWebServer()
    /**
     * Written on the server's dispatch threads and read by the test thread, so every access locks
     * on the list.
     */
    val paths = mutableListOf<String>()
    lateinit var host: Host
    lateinit var activity: MainActivity

    init {
        api.dispatcher = object : Dispatcher() {
            // Each path is recorded before routing, so paths that get a 404 also count in
            // fetches(). Channel 2 and video b.mp4 carry the later created values. a.mp4 is 1536
            // bytes.
            override fun dispatch(request: RecordedRequest) = when (request.path!!.also { synchronized(paths) { paths += it } }) {
                "/channels" -> json(
                    """[{"id":1,"name":"Viejo","author":"Ana","created":"2024-01-01","regex":"","youtubeVideoChannelId":"a"},
                       {"id":2,"name":"Nuevo","author":"Luis","created":"2024-02-01","regex":"","youtubeVideoChannelId":"b"}]"""
                )
                "/channels/2/videos" -> json(
                    """[{"id":5,"channel":2,"name":"a.mp4","size":1536,"created":"2024-03-05","thumbnail":"${api.url("/t.png")}"},
                       {"id":6,"channel":2,"name":"b.mp4","size":2048,"created":"2024-04-20","thumbnail":"${api.url("/t.png")}"}]"""
                )
                "/t.png" -> MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(Buffer().write(File("src/main/res/drawable/ic_download.png").readBytes()))
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    fun start(wifi: Boolean = true, startsServices: Boolean = true) {
        // Host is built before launch, so the base URL and network state are in place when
        // MainActivity starts.
        host = Host(api.url("/").toString(), wifi)
        host.startsServices = startsServices
        activity = host.launch()
    }

    /** Starts the app and waits for the home list. */
    fun startHome() {
        start()
        host.runUntil("home list") { rows(R.id.rv_home).size == 2 }
    }

    /** Starts the app and opens the newest channel's videos. */
    fun openChannel() {
        startHome()
        // Row 0 is Nuevo, channel 2, because the home list shows the newest first.
        rows(R.id.rv_home)[0].performClick()
        host.runUntil("videos") { rows(R.id.rv_detail).size == 2 }
    }

    val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment

    val screen: Fragment? get() = navHost.childFragmentManager.primaryNavigationFragment

    /** Destroys the current screen's view and makes it anew, as a return from the back stack does. */
    fun recreateView() {
        val fragment = screen!!
        // commitNow applies each step at once. detach destroys the view, and attach builds a new
        // one on the same fragment instance. Making the fragment primary again lets screen find
        // it.
        navHost.childFragmentManager.beginTransaction().detach(fragment).commitNow()
        navHost.childFragmentManager.beginTransaction().attach(fragment).setPrimaryNavigationFragment(fragment).commitNow()
        // Lets the work posted by the rebuilt view run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The rows that a list shows, laid out on a phone-sized screen. */
    fun rows(listId: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(listId) ?: return emptyList()
        // Without measure and layout, RecyclerView creates no child views and childCount stays 0.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Where DetailFragment saves a download of this name. */
    fun downloadPath(name: String) = File(activity.getExternalFilesDir(null), name).absolutePath

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun fetches(path: String) = synchronized(paths) { paths.count { it == path } }

    fun pullToRefresh(layout: SwipeRefreshLayout) {
        // The listener is private, so it is read by reflection and called directly, as a finished
        // swipe would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @After
    fun tearDown() {
        // Tests that fail before start() leave host unset.
        if (::host.isInitialized) host.close()
        api.shutdown()
        resetSingletons()
    }
}
