package com.dranetro.bajanda.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The idDownload default of 0 matches what MIGRATION_1_2 writes for older rows.
 */
@Entity(tableName = "download")
class Download(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "uid")
        val id: Int,
        @ColumnInfo(name = "id_video")
        val idVideo: Int,
        @ColumnInfo(name = "name")
        val name: String,
        @ColumnInfo(name = "created")
        val created: String,
        @ColumnInfo(name = "size")
        val size: String,
        @ColumnInfo(name = "path")
        val path: String,
        @ColumnInfo(name = "downloaded")
        val downloaded: Boolean,
        @ColumnInfo(name = "id_download", defaultValue = "0")
        val idDownload: Long,
)
