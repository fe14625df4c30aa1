/*
 * Drives PsiphonService through create, start, bind, unbind and destroy, and checks what
 * ConnectivityUtil and AppPreferences see at each step.
 */
package com.dranetro.bajanda.network

import android.app.Activity
import android.content.Intent
import android.os.Looper

import com.dranetro.bajanda.core.AppPreferences
import com.dranetro.bajanda.core.ConnectivityUtil

import java.net.InetAddress
import java.net.Socket

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PsiphonServiceTest {

    @Test
    fun startedServiceSharesItsProxyPortAndBindsThroughConnectivityUtil() {
        val controller = Robolectric.buildService(PsiphonService::class.java).create().startCommand(0, 0)
        val service = controller.get()
        // isConnected() is already true when startCommand returns, so the tunnel reported its
        // connection during the start.
        assertTrue(service.isConnected())
        // Opening a socket shows that something listens on the port stored in AppPreferences.
        Socket(InetAddress.getLoopbackAddress(), AppPreferences.portPsiphon).close()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = Intent(activity, PsiphonService::class.java)
        // Robolectric hands this binder to bindService calls made for the intent.
        shadowOf(activity.application)
            .setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        ConnectivityUtil.bindPsiphon(activity, ConnectivityUtil.psiphonConnection)
        // Idling delivers onServiceConnected, which is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ConnectivityUtil.psiphonIsConnected())
        ConnectivityUtil.unbindPsiphon(activity, ConnectivityUtil.psiphonConnection)
        // The same connection object must reach unbindService.
        assertEquals(listOf(ConnectivityUtil.psiphonConnection), shadowOf(activity.application).unboundServiceConnections)

        controller.destroy()
        assertFalse(service.isConnected())
    }
}
