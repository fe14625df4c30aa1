/*
 * Room queries on the download table: rows are read whole or by name, and the downloaded flag is
 * set by uid or by id_download. Rows are deleted by id_download or by id_video, and each update
 * and delete returns the number of rows changed.
 */
package com.dranetro.bajanda.data

import androidx.room.Dao
import androidx.room.Query
import apps.intagram.top.data.local.BaseDao

@Dao
interface DownloadDao : BaseDao<Download> {

    @Query("SELECT * FROM download")
    fun getAll(): List<Download>

    /**
     * If several rows share a name, only one comes back; null when none match.
     */
    @Query("SELECT * FROM download WHERE name=:name")
    fun getByName(name: String): Download?

    @Query("UPDATE download SET downloaded=:value WHERE uid=:id")
    fun updateDownloaded(id: Int, value: Int): Int

    @Query("DELETE FROM download where id_download=:id")
    fun deleteItem(id: Long): Int

    @Query("DELETE FROM download where id_video=:id")
    fun deleteItemByIdVideo(id: Int): Int

    /**
     * Returns the number of rows changed, 0 when id_video matches nothing.
     */
    @Query("UPDATE download SET id_download=:value, path=:newPath WHERE id_video=:id")
    fun updateIdDownload(id: Int, value: Long, newPath: String): Int

    /**
     * Sets the same column as updateDownloaded, but by id_download and with a Boolean.
     */
    @Query("UPDATE download SET downloaded=:value WHERE id_download=:id")
    fun updateDownloadedByIdDownload(id: Long, value: Boolean): Int
}
