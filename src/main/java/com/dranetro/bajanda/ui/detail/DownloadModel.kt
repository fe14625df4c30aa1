/*
 * Declares a class whose constructor takes ids, name, creation text, size and path.
 */
package com.dranetro.bajanda.ui.detail

class DownloadModel(idChannel: Int, idVideo:Int, name: String, created:String, size: Int, path: String)
