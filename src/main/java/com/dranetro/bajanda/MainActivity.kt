/*
 * Hosts the app's navigation screens but sets the navigation graph only when ConnectivityUtil's
 * check calls back, so no screen exists before then. While started it stays bound to the Psiphon
 * service through ConnectivityUtil's shared connection. Its options menu navigates by destination
 * id.
 */
package com.dranetro.bajanda

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.dranetro.bajanda.core.ConnectivityUtil

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Notification channels exist only from API 26; older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel("Bajanda", "Bajanda", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // The screens ask the API only once the tunnel's proxy port is known.
        ConnectivityUtil.checkConnectivity(this) {
            navController().setGraph(R.navigation.mobile_navigation)
        }
    }

    override fun onStart() {
        super.onStart()
        // The bind in onStart and the unbind in onStop use the same connection object, so each
        // bind has one matching unbind.
        ConnectivityUtil.bindPsiphon(this, ConnectivityUtil.psiphonConnection)
    }

    override fun onStop() {
        ConnectivityUtil.unbindPsiphon(this, ConnectivityUtil.psiphonConnection)
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val navController = navController()
        // If the item's destination is already on the back stack, this pops back to it and keeps
        // it; otherwise it pushes the destination. Menu item ids must therefore equal destination
        // ids.
        if (!navController.popBackStack(item.itemId, false)) navController.navigate(item.itemId)
        return true
    }

    private fun navController(): NavController =
        (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController
}
