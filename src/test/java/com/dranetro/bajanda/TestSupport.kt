package com.dranetro.bajanda

import com.dranetro.bajanda.data.AppDatabase

import java.util.concurrent.Executors

/** Room refuses the main thread, which is the test's own under Robolectric. */
fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

/** Each test has a new app and data folder, but the database singleton outlives it. */
fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}
