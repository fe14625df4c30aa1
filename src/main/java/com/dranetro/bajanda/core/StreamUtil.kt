/*
 * Reads an InputStream to its end into a byte array.
 */
package com.dranetro.bajanda.core

import java.io.ByteArrayOutputStream
import java.io.InputStream

fun InputStream.toByteArray(): ByteArray {
    val bos = ByteArrayOutputStream()
    var read: Int
    val data = ByteArray(16384)
    // Reads 16 KB chunks until read returns -1.
    while (this.read(data, 0, data.size).also { read = it } != -1) {
        bos.write(data, 0, read)
    }
    bos.flush()
    // Closes the receiver, so the stream can't be reused afterwards.
    this.close()
    return bos.toByteArray()
}
