/*
 * Plain value holder for a channel record.
 */
package com.dranetro.bajanda.data.model

data class Channel(
    val regex: String,
    val author: String,
    val created: String,
    val youtubeVideoChannelId: String,
    val name: String,
    val id: Int,
)
