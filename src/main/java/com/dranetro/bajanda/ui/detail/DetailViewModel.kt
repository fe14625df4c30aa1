/*
 * Loads a channel's video list and records video downloads in the local database for the screen to
 * observe. getFiles fetches the list on IO, then publishes it to items and clears loading on the
 * main thread. download checks by name whether the video is already stored. If not, it builds a
 * Download row under folderApp, inserts it, and then posts the row with its URL on
 * downloadIdVideo; otherwise it posts a toast. The remaining methods write progress, flags, ids
 * and paths back through the same download repository.
 */
package com.dranetro.bajanda.ui.detail

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import apps.intagram.top.ui.NotNullMutableLiveData
import com.dranetro.bajanda.core.folderApp
import com.dranetro.bajanda.data.AppDatabase
import com.dranetro.bajanda.data.Download
import com.dranetro.bajanda.data.model.DetailChannel
import com.dranetro.bajanda.repository.DownloadRepository
import com.dranetro.bajanda.repository.HomeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailViewModel(application: Application) : AndroidViewModel(application) {

    private var repository: HomeRepository = HomeRepository()

    //DataBase
    private val downloadRepository: DownloadRepository

    /**
     * items starts as an empty list, so observers get a non-null value before the first fetch
     * finishes.
     */
    private val _items: NotNullMutableLiveData<List<DetailChannel>> = NotNullMutableLiveData(ArrayList())
    val items: NotNullMutableLiveData<List<DetailChannel>>
        get() = _items

    val toast: MutableLiveData<String> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    val downloadIdVideo: MutableLiveData<Pair<Download, String>> = MutableLiveData(null)

    init {
        downloadRepository = DownloadRepository(AppDatabase.get(application).downloadDao())
    }

    fun getFiles(id: Int) {
        // loading is set directly rather than posted, so getFiles must be called on the main
        // thread.
        loading.value = true
        // viewModelScope cancels the fetch once the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val data = repository.detailChannels(id)
            withContext(Main){
                loading.value = false
                _items.value = data
            }
        }
    }

    fun download(idChannel: Int, idVideo: Int, name: String, created: String, size: Int){
        val url = "https://api.videos.example/channels/" + idChannel + "/videos/" + idVideo + "/download"
        Log.e("url", url)
        CoroutineScope(Dispatchers.IO).launch {
            // The duplicate check uses only the file name, so two videos with the same name count
            // as one.
            val notDownloaded = downloadRepository.noExistDownload(name)
            withContext(Main){
                if(notDownloaded){
                    // For example, the name "clip.mp4" gives the path "<folderApp absolute
                    // path>/clip.mp4".
                    val pathDownload = "${folderApp.absolutePath}/$name"
                    // The row starts as not downloaded, with a download id of 0L, and the size is
                    // stored as text.
                    val download = Download(0, idVideo, name, created, size.toString(), pathDownload, false, 0L)
                    saveDownload(download, url)
                }else{
                    toast.value = "Este video ya ha sido descargado en otra ocasión"
                }
            }
        }
    }

    /**
     * Posts the pair once the row is stored, so that the DownloadManager id can be written to it.
     */
    private fun saveDownload(item: Download, url: String) {
        CoroutineScope(Dispatchers.IO).launch {
            downloadRepository.insertDownload(item)
            withContext(Main){
                toast.value = "Iniciando Descarga"
                downloadIdVideo.value = Pair(item, url)
            }
        }
    }

    fun updateDownload(id: Int, value: Int){
        // Each write below runs on IO and posts nothing back, so callers get no completion signal.
        CoroutineScope(Dispatchers.IO).launch {
            downloadRepository.updateDownloaded(id, value)
        }
    }

    fun updateDownloadedByIdDownload(id: Long, value: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            downloadRepository.updateDownloadedByIdDownload(id, value)
        }
    }

    fun deleteDownload(id: Long){
        CoroutineScope(Dispatchers.IO).launch {
            downloadRepository.delete(id)
        }
    }

    /**
     * This matches rows by video id rather than row id, and it also replaces the stored file path.
     */
    fun updateIdDownload(idVideo: Int, value: Long, newPath: String) {
        CoroutineScope(Dispatchers.IO).launch {
            downloadRepository.updateIdDownload(idVideo, value, newPath)
        }
    }
}
