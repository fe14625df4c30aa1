/*
 * Every field defaults to null, so any subset can be given, and callers must check each field for
 * null.
 */
package com.dranetro.bajanda.data.model

data class DetailChannel(
    val pinned: Boolean? = null,
    val thumbnail: String? = null,
    val size: Int? = null,
    val downloads: Int? = null,
    val created: String? = null,
    val name: String? = null,
    val channel: Int? = null,
    val downloadUrl: String? = null,
    val description: String? = null,
    val id: Int? = null,
)
