/*
 * Gives tests a worker thread for Room calls and a way to clear process-wide singletons between
 * tests.
 */
package com.dranetro.bajanda

import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory

import com.dranetro.bajanda.data.AppDatabase

import java.util.concurrent.Executors

/** Room refuses the main thread, which is the test's own under Robolectric. */
fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

/** Each test has a new app and data folder, but the database and the ViewModel factory singletons outlive it. */
fun resetSingletons() {
    // The database is closed before INSTANCE is nulled, so the next AppDatabase.get opens a new
    // one in the new data folder.
    val database = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (database.get(null) as AppDatabase?)?.close()
    database.set(null, null)
    AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}
