// Starts the app under Robolectric against the API stand-in on a data folder (default stubs/data)
// and prints the channel rows that the home screen shows. See the README for the command.
package com.dranetro.bajanda

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val api = apiStandIn(File(System.getProperty("data", "stubs/data")))
        val host = Host(api.url("/").toString())
        val activity = host.launch()
        host.runUntil("home list", 40) {
            (activity.findViewById<RecyclerView>(R.id.rv_home)?.adapter?.itemCount ?: 0) > 0
        }
        val list = activity.findViewById<RecyclerView>(R.id.rv_home)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i) as ViewGroup
            println((0 until row.childCount).joinToString(" - ") { (row.getChildAt(it) as TextView).text })
        }
        host.close()
        api.shutdown()
    }
}
