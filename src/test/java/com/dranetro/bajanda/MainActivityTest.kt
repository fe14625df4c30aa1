/*
 * Checks MainActivity's start-up paths: a tunnel that connects leads to home, no network gives a
 * retry/cancel alert, and a tunnel that never connects gives up with an alert. ConnectivityUtil's
 * attempt counters are private static fields, set and read by reflection.
 */
package com.dranetro.bajanda

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.os.Looper

import com.dranetro.bajanda.core.ConnectivityUtil
import com.dranetro.bajanda.network.PsiphonService
import com.dranetro.bajanda.ui.home.HomeFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class MainActivityTest : AppHarness() {

    private fun alert() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    private fun attempts(name: String) = ConnectivityUtil::class.java.getDeclaredField(name).apply { isAccessible = true }

    @Test
    fun startShowsHomeOnceTheTunnelConnects() {
        // A leftover count of 5 must be back at 0 once the tunnel connects.
        attempts("psiphonAttempts").setInt(null, 5)
        start()
        host.runUntil("home") { screen is HomeFragment }
        assertEquals(0, attempts("psiphonAttempts").getInt(null))

        assertTrue(ConnectivityUtil.psiphonIsConnected())
        assertNotNull(activity.getSystemService(NotificationManager::class.java).getNotificationChannel("Bajanda"))
    }

    @Test
    fun noNetworkAlertsRetriesAndCancels() {
        start(wifi = false)
        // Without a network the first alert is already up when launch returns, so no wait is
        // needed.
        val first = alert()!!
        assertEquals("Usted no tiene una conexión activa", shadowOf(first).message)

        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val second = alert()!!
        // Retry builds a new dialog rather than showing the old one again.
        assertNotSame(first, second)
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(second.isShowing)
        // Cancelling leaves the graph unset, so no screen is ever shown.
        assertNull(screen)
    }

    @Test
    fun tunnelThatNeverConnectsStopsTheServiceRaisesTheLimitAndAlerts() {
        attempts("maxPsiphonAttempts").setInt(null, 30)
        attempts("psiphonAttempts").setInt(null, 30)
        // The count already stands at its limit of 30 and the tunnel never starts. The next check
        // gives up: it stops PsiphonService, raises the limit from 30 to 45 and shows an alert.
        start(startsServices = false)
        host.runUntil("alert") { alert() != null }

        assertEquals(
            "No se pudo conectar con el servidor, por favor compruebe su conexión",
            shadowOf(alert()).message
        )
        assertEquals(PsiphonService::class.java.name, shadowOf(host.app).nextStoppedService.component!!.className)
        assertEquals(45, attempts("maxPsiphonAttempts").getInt(null))
        assertNull(screen)
    }
}
