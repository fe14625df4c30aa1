/*
 * Names the app's Bajanda folder on external storage and creates folders, logging whether each one
 * exists afterwards.
 */
package com.dranetro.bajanda.core

import android.os.Environment
import android.util.Log

import java.io.File

val folderApp = File(Environment.getExternalStorageDirectory().toString() + File.separator + "Bajanda")

fun createFolder(folder: File){
    // An existing folder counts as success; mkdirs returns false when creation fails.
    val result = if (!folder.exists()) folder.mkdirs() else true

    if(result)
        Log.e("Carpeta", "Creado Con exito")
    else Log.e("Carpeta", "No se pudo crear")
}
