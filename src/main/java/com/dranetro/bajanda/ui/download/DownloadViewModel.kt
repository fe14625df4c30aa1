/*
 * Holds the downloads screen state and loads it through a database-backed repository. getDownloads
 * reads every download on the IO dispatcher and publishes it to items on the main thread.
 * deleteDownload removes one download, reloads the list and sets a toast message. openVideo only
 * sets pathVideo, for the fragment to act on.
 */
package com.dranetro.bajanda.ui.download

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import apps.intagram.top.ui.NotNullMutableLiveData

import com.dranetro.bajanda.data.AppDatabase
import com.dranetro.bajanda.data.Download
import com.dranetro.bajanda.repository.DownloadRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadViewModel(application: Application) : AndroidViewModel(application) {

    internal val repository: DownloadRepository = DownloadRepository(
        AppDatabase.get(application).downloadDao()
    )

    val toast = MutableLiveData<String>()

    internal val _items = NotNullMutableLiveData<List<Download>>(arrayListOf())
    val items: NotNullMutableLiveData<List<Download>>
        get() = _items

    val pathVideo = MutableLiveData<String>()


    fun getDownloads() {
        CoroutineScope(Dispatchers.IO).launch {
            repository.getAllDownload().let {
                withContext(Dispatchers.Main) {
                    _items.value = it
                }
            }
        }
    }

    fun deleteDownload(id: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            repository.deleteDownload(id)
            // getDownloads launches its own coroutine, so the toast below may be set before the
            // refreshed list arrives.
            getDownloads()
            withContext(Dispatchers.Main) {
                toast.value = "Descargada eliminada con exito"
            }
        }
    }

    fun openVideo(path: String) {
        pathVideo.value = path
    }



}
