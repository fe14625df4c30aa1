// The host's part, which Android plays on a device and Robolectric plays here: it gives the device
// a Wi-Fi network (or none), creates PsiphonService and hands its binder to bindService, runs the
// service's onStartCommand when the app starts it, points the app at an API server and launches
// MainActivity.
package com.dranetro.bajanda

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper

import com.dranetro.bajanda.network.PsiphonService

import java.time.Duration

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

class Host(apiUrl: String, wifi: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()!!
    /**
     * Created up front, unlike Android, which creates a service only on its first bind or start.
     */
    val service = Robolectric.buildService(PsiphonService::class.java).create()
    /** False leaves the tunnel unstarted, so it never connects. */
    var startsServices = true

    init {
        System.setProperty("bajanda.baseUrl", apiUrl)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        if (wifi) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        } else {
            shadowOf(connectivity).setActiveNetworkInfo(null)
        }
        val intent = Intent(app, PsiphonService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.get().onBind(intent))
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the main looper, and each service that the app starts, until done() holds. */
    fun runUntil(what: String, seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            val started = shadowOf(app).nextStartedService
            // When startsServices is false, started services never get onStartCommand, unlike
            // Android, which runs it for each startService call.
            if (started != null && startsServices) service.withIntent(started).startCommand(0, 0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    fun close() {
        service.destroy()
    }
}
