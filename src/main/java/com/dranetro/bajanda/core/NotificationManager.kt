/*
 * Builds and posts a low-priority download progress notification on the "Bajanda" channel through
 * NotificationManagerCompat, keyed by the id the caller passes. updateProgress rebuilds the
 * notification through createNotificationProgress and posts it again under the same id, so the
 * later post replaces the earlier one.
 */
package com.dranetro.bajanda.core

import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.dranetro.bajanda.R

fun Context.createNotificationProgress(idVideo: Int, max: Int): NotificationCompat.Builder{
    val builder = NotificationCompat.Builder(this, "Bajanda").apply {
        setContentTitle("Video Download")
        setContentText("Download in progress")
        setSmallIcon(R.drawable.ic_download)
        priority = NotificationCompat.PRIORITY_LOW
    }
    val notificationManager = NotificationManagerCompat.from(this)
    // The initial position is fixed at 10 of max, so it shows 10% when max is 100.
    builder.setProgress(max, 10, false)
    notificationManager.notify(idVideo, builder.build())
    return builder
}

fun Context.updateProgress(idNotification: Int, max: Int, current: Int){
    // This call already posts a notification at position 10, which the notify below replaces with
    // the current value.
    val builder = createNotificationProgress(idNotification, max)
    builder.setProgress(max, current, false)
    val notificationManager = NotificationManagerCompat.from(this)
    notificationManager.notify(idNotification, builder.build())
}

fun Context.createNotification(){
    val builder = NotificationCompat.Builder(this, "Bajanda").apply {
        setSmallIcon(R.drawable.ic_download)
        setContentTitle("My notification")
        setContentText("Much longer text that cannot fit one line...")
        setStyle(
            NotificationCompat.BigTextStyle()
                .bigText("Much longer text that cannot fit one line...")
        )
        priority = NotificationCompat.PRIORITY_DEFAULT
    }
}
