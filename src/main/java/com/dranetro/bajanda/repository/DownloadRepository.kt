/*
 * Wraps DownloadDao so callers can list, add, check, update and delete saved download records, and
 * each method passes its call straight to the DAO. Construction also builds a Retrofit ApiService.
 */
package com.dranetro.bajanda.repository

import com.dranetro.bajanda.data.Download
import com.dranetro.bajanda.data.DownloadDao
import com.dranetro.bajanda.network.ApiService
import com.dranetro.bajanda.network.RetrofitManager
import retrofit2.Retrofit

class DownloadRepository(internal val downloadDao: DownloadDao) {

    private val retrofit: Retrofit?
    private val apiService : ApiService

    /**
     * If client() returned null, the !! would throw here and the repository could not be built.
     */
    init {
        retrofit = RetrofitManager().client()
        apiService = retrofit!!.create(ApiService::class.java)
    }


    /**
     * This is the only suspending method. The others call the DAO directly on whatever thread
     * calls them.
     */
    suspend fun getAllDownload(): List<Download> {
        return downloadDao.getAll()
    }

    fun insertDownload(download: Download) {
        downloadDao.insert(download)
    }

    /**
     * Returns true only when getByName finds no record, so any record already holding this name
     * counts as existing.
     */
    fun noExistDownload(name: String) : Boolean{
        return downloadDao.getByName(name) == null
    }

    fun updateDownloaded(id: Int, value: Int) {
        downloadDao.updateDownloaded(id, value)
    }

    /**
     * The Long value is the same kind of id that delete and updateDownloadedByIdDownload look
     * records up by.
     */
    fun updateIdDownload(idVideo: Int, value: Long, newPath: String) {
        downloadDao.updateIdDownload(idVideo, value, newPath)
    }

    fun updateDownloadedByIdDownload(idDownload: Long, value: Boolean) {
        downloadDao.updateDownloadedByIdDownload(idDownload, value)
    }

    /**
     * Deletes by the DownloadManager id, while deleteDownload deletes by the video id.
     */
    fun delete(id: Long) {
        downloadDao.deleteItem(id)
    }

    fun deleteDownload(id: Int) {
        downloadDao.deleteItemByIdVideo(id)
    }

}
