/*
 * Owns at most one Psiphon tunnel while started, stores its proxy port, and tracks whether it has
 * connected, which bound clients read through LocalBinder.
 */
package com.dranetro.bajanda.network

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import ca.psiphon.PsiphonTunnel

import com.dranetro.bajanda.core.AppPreferences

/**
 * Runs the Psiphon tunnel while started; the tunnel's local HTTP proxy port goes to
 * AppPreferences.portPsiphon, and isConnected() turns true once the tunnel reports it.
 */
class PsiphonService : Service() {

    inner class LocalBinder : Binder() {
        /**
         * Hands bound clients in this process the service itself, so they can call isConnected().
         */
        fun getService(): PsiphonService = this@PsiphonService
    }

    private val binder = LocalBinder()
    private var tunnel: PsiphonTunnel? = null
    @Volatile
    private var connected = false

    override fun onBind(intent: Intent): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Repeated start commands reuse the running tunnel instead of starting a second one.
        if (tunnel == null) {
            tunnel = PsiphonTunnel(object : PsiphonTunnel.Listener {
                override fun onListeningHttpProxyPort(port: Int) {
                    AppPreferences.portPsiphon = port
                }

                override fun onConnected() {
                    connected = true
                }
            }).also { it.start() }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    fun isConnected() = connected

    override fun onDestroy() {
        connected = false
        tunnel?.stop()
        // Clearing tunnel lets a later start command build a new one.
        tunnel = null
        super.onDestroy()
    }
}
