/*
 * Enqueues a download of the given URL with the system DownloadManager as soon as an instance is
 * constructed; the transfer itself runs in the background after download() returns.
 */
package com.dranetro.bajanda.core

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

import java.io.File

class DownloadFile(internal val context: Context, internal val url: String, internal val folder: String){

    init {
        // Each construction enqueues one download, and calling download() again enqueues another.
        download()
    }

    fun download(){
        val folderPath = Environment.getExternalStorageDirectory().toString() + "/" + folder


        val file = File(folderPath)
        if (!file.exists())
            // Creates folder under external storage, while the request below saves to
            // Download/demo_files/test.jpg in public storage, independent of folder.
            file.mkdirs()


        val manager: DownloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(url))

        // Allows wifi or mobile data but not roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setAllowedOverRoaming(false).setTitle("Demo")
            .setDescription("Something useful. No, really.")
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "demo_files/test.jpg")

        // The returned download id is discarded.
        manager.enqueue(request)
    }
}
