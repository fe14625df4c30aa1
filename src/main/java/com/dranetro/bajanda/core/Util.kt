/*
 * Helpers for short toasts and for formatting byte counts in 1024-based units.
 */
package com.dranetro.bajanda.core

import android.content.Context
import android.widget.Toast

import java.text.DecimalFormat

import kotlin.math.log10
import kotlin.math.pow

fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun bytesToUnit(size: Long): String{
    // Zero or negative sizes return "0" with no unit.
    if (size <= 0) return "0"
    val units = arrayOf("B", "kB", "MB", "GB", "TB")
    // Integer part of the base-1024 logarithm: 1536 gives 1, and 1536/1024 formats as "1.5 kB",
    // with separators following the default locale.
    val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
    return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
}
