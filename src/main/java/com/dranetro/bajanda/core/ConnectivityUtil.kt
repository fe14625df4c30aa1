/*
 * Checks that the device has a usable network, then waits for the Psiphon service to report a
 * connection before running the caller's callback on the UI thread. The ServiceConnection writes
 * psiphonService and psiphonBound, and psiphonIsConnected reads them, so polling can only succeed
 * after bindPsiphon is called with psiphonConnection. checkConnectivity is the entry point: it
 * starts the service and polls it once a second from a Timer thread. Failure at either stage shows
 * a dialog whose retry button calls checkConnectivity again.
 */
package com.dranetro.bajanda.core

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.IBinder

import com.dranetro.bajanda.network.PsiphonService

import java.util.Timer
import java.util.TimerTask

import org.jetbrains.anko.alert

object ConnectivityUtil {

    var psiphonService: PsiphonService? = null
    /**
     * Set true only in onServiceConnected and false on unbind, disconnect or binding death;
     * psiphonService keeps its last value either way.
     */
    var psiphonBound = false

    /**
     * Lazy gives one shared instance, so the same object can be passed to both bindPsiphon and
     * unbindPsiphon; unbindService only accepts a connection that was bound.
     */
    val psiphonConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                // The cast throws ClassCastException if the bound service returns any other binder
                // type.
                val binder = service as PsiphonService.LocalBinder
                psiphonService = binder.getService()
                // Set after psiphonService, so whenever psiphonBound is true the service reference
                // has already been assigned.
                psiphonBound = true
            }

            override fun onServiceDisconnected(arg0: ComponentName) {
                psiphonBound = false
            }

            override fun onBindingDied(name: ComponentName?) {
                psiphonBound = false
            }

        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the bound flag only changes if
     * the connection passed in is psiphonConnection.
     */
    fun bindPsiphon(activity: Activity, psiphonConnection: ServiceConnection){
        if (psiphonIsRequired())
            activity.bindService(
                Intent(activity, PsiphonService::class.java),
                psiphonConnection, Context.BIND_AUTO_CREATE
            )
    }

    fun unbindPsiphon(activity: Activity, psiphonConnection: ServiceConnection){
        // Unbinds whenever bindPsiphon bound, connected or not; unbinding a connection that was
        // never registered throws IllegalArgumentException, which is caught below.
        if (psiphonIsRequired()) {
            try {
                activity.unbindService(psiphonConnection)
            } catch (e: IllegalArgumentException) {
                println("Psiphon service not registered")
            }
            // Cleared even when unbinding failed.
            psiphonBound = false
        }
    }



    /**
     * Raised from 30 to 45, then to 60, after each failed polling cycle, and then stays at 60 for
     * as long as the object lives.
     */
    private var maxPsiphonAttempts = 30
    /**
     * Shared by every timer started here; it is incremented on the timer thread and reset on the
     * UI thread.
     */
    private var psiphonAttempts = 0

    // Polls the service once per second; after too many attempts it stops the service,
    // raises the attempt limit for the next try and shows an alert.
    private fun connectToPsiphon(activity: Activity, onConnectedCallback: (() -> Unit)? = null) {
        if (psiphonIsRequired()) {
            val intent = Intent(activity, PsiphonService::class.java)
            // A started service keeps running whatever its bindings do, until stopService below.
            activity.startService(intent)
            val timer = Timer()
            // Zero delay and a one-second period. With a limit of 30 the counter goes from 0 to 31
            // over the first 31 ticks, so the 32nd tick, about 31 seconds in, gives up.
            timer.scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        if (psiphonIsConnected()) {
                            // A later connection attempt counts from zero again.
                            psiphonAttempts = 0
                            activity.runOnUiThread {
                                onConnectedCallback?.invoke()
                                timer.cancel()
                                timer.purge()
                            }
                        } else if (psiphonAttempts > maxPsiphonAttempts) {
                            activity.runOnUiThread {
                                timer.cancel()
                                timer.purge()
                                psiphonAttempts = 0
                                // There is no branch for 60, so the limit stays there.
                                when (maxPsiphonAttempts) {
                                    30 -> maxPsiphonAttempts = 45
                                    45 -> maxPsiphonAttempts = 60
                                }
                                activity.stopService(intent)
                                // Retrying through the dialog repeats the network check before
                                // polling again with the raised limit.
                                psiphonAlert(activity, onConnectedCallback)
                            }
                        } else {
                            psiphonAttempts++
                        }
                    }
                }, 0, 1 * 1000
            )
        } else {
            // Runs the callback directly on the caller's thread, without polling.
            onConnectedCallback?.invoke()
        }
    }

    fun psiphonIsConnected(): Boolean {
        // The && short-circuits, so isConnected is only called while bound.
        return psiphonBound && psiphonService?.isConnected()!!
    }

    //############################################
    //  CHECK CONNECTIVITY
    //############################################
    private fun isConnectedToNetwork(activity: Activity): Boolean {
        val connectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 only wifi, cellular or ethernet transports count, and a network with none of
        // them returns false. Older versions use the NetworkInfo connected flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork != null) {
                val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                if (capabilities != null) {
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                }
            }
            return false
        } else {
            val activeNetwork = connectivityManager.activeNetworkInfo ?: return false
            return activeNetwork.isConnected
        }
    }

    fun checkConnectivity(activity: Activity, onConnectedCallback: (() -> Unit)? = null) {
        if (isConnectedToNetwork(activity)) {
            connectToPsiphon(activity, onConnectedCallback)
        } else {
            // Cancel does nothing, so the callback never runs unless the user retries and a later
            // check succeeds.
            activity.alert("Usted no tiene una conexión activa") {
                positiveButton("Reintentar") { checkConnectivity(activity, onConnectedCallback) }
                negativeButton("Cancelar") {}
            }.show()
        }
    }

    //############################################
    //  PSIPHON ALERTS
    //############################################
    fun psiphonAlert(activity: Activity, onConnectedCallback: (() -> Unit)? = null) {
        activity.alert("No se pudo conectar con el servidor, por favor compruebe su conexión") {
            positiveButton("Reintentar") { checkConnectivity(activity, onConnectedCallback) }
            negativeButton("Cancelar") { }
        }.show()
    }

    //############################################
    //  NETWORK REQUIREMENTS
    //############################################
    fun psiphonIsRequired(): Boolean {
        // Always true, so every psiphonIsRequired branch runs and the fallbacks that invoke the
        // callback directly are not reached.
        return true
    }
}
