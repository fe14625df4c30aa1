// Stand-in for Anko's alert dialog builder (Anko is served by no registry here): just the calls
// that this app makes, over android.app.AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertBuilder(context: Context, message: CharSequence) {
    private val builder = AlertDialog.Builder(context).setMessage(message)

    fun positiveButton(text: CharSequence, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(text: CharSequence, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

/**
 * Unlike Anko's alert, this takes no title and init cannot be omitted.
 */
fun Context.alert(message: CharSequence, init: AlertBuilder.() -> Unit) = AlertBuilder(this, message).apply(init)
