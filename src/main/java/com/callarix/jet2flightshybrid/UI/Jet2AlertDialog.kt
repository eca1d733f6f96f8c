/*
 * Builds and shows an AlertDialog from string resource ids with caller-supplied listeners for both
 * buttons. Because a cancel is routed to the negative listener, callers handle every way of
 * closing the dialog in two callbacks.
 */
package com.callarix.jet2flightshybrid.UI

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object Jet2AlertDialog {
    /**
     * Every text argument is a string resource id, not literal text.
     */
    fun showDialog(context: Context, dialogTitle: Int, dialogMessage: Int, positiveButtonText: Int, negativeButtonText: Int, positiveButtonClickListener: DialogInterface.OnClickListener, negativeButtonClickListener: DialogInterface.OnClickListener) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.resources.getString(dialogTitle))
        builder.setMessage(context.resources.getString(dialogMessage))
        builder.setPositiveButton(context.resources.getString(positiveButtonText), positiveButtonClickListener)
        builder.setNegativeButton(context.resources.getString(negativeButtonText),negativeButtonClickListener)
        // A cancel (back or a tap outside) answers as the negative button does.
        builder.setOnCancelListener { negativeButtonClickListener.onClick(it, DialogInterface.BUTTON_NEGATIVE) }
        // show returns at once; results arrive only through the listeners.
        builder.show()
    }
}
