/*
 * Builds and shows platform alert dialogs from string resource IDs in two forms: one with a single
 * positive button that returns the shown dialog, one with positive and negative buttons that
 * returns nothing.
 */
package com.callarix.common_utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object Jet2AlertDialog {
    /**
     * Title, message and button label are all resource IDs resolved through the context's
     * resources, so each must exist or lookup throws.
     */
    fun showDialog(context: Context,
                   dialogTitle: Int,
                   dialogMessage: Int,
                   positiveButtonText: Int,
                   positiveButtonClickListener: DialogInterface.OnClickListener,
                   isCancelable: Boolean = true): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(isCancelable)
        builder.setTitle(context.resources.getString(dialogTitle))
        builder.setMessage(context.resources.getString(dialogMessage))
        builder.setPositiveButton(context.resources.getString(positiveButtonText), positiveButtonClickListener)
        // show() creates and displays the dialog in one step; returning it lets the caller dismiss
        // it later.
        return builder.show()
    }

    /**
     * Unlike the first overload, the message is ready-made text and cancelability is left at the
     * builder's default.
     */
    fun showDialog(context: Context,
                   dialogTitle: Int,
                   dialogMessage: String,
                   positiveButtonText: Int,
                   negativeButtonText: Int,
                   positiveButtonClickListener: DialogInterface.OnClickListener,
                   negativeButtonClickListener: DialogInterface.OnClickListener) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.resources.getString(dialogTitle))
        builder.setMessage(dialogMessage)
        builder.setPositiveButton(context.resources.getString(positiveButtonText), positiveButtonClickListener)
        builder.setNegativeButton(context.resources.getString(negativeButtonText), negativeButtonClickListener)
        builder.show()
    }
}
