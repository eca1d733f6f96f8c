/*
 * Builds and immediately shows a platform AlertDialog with a title, a message and one or two
 * buttons, resolving any resource IDs through the given context. The first two overloads take the
 * title and message as resource IDs or plain strings, add one positive button and return the shown
 * dialog. The third adds a negative button, never calls setCancelable and returns nothing.
 */
package com.callarix.jet2flightshybrid.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes

object Jet2AlertDialog {
    fun showDialog(
        context: Context, @StringRes dialogTitle: Int,
        @StringRes dialogMessage: Int, @StringRes positiveButtonText: Int,
        positiveButtonClickListener: DialogInterface.OnClickListener, isCancelable: Boolean = true
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(isCancelable)
        // getString throws Resources.NotFoundException for an ID that does not exist, so a bad ID
        // fails before any dialog appears.
        builder.setTitle(context.resources.getString(dialogTitle))
        builder.setMessage(context.resources.getString(dialogMessage))
        builder.setPositiveButton(
            context.resources.getString(positiveButtonText),
            positiveButtonClickListener
        )
        // show() creates and displays the dialog in one step; the returned instance is what a
        // caller keeps to dismiss it later.
        return builder.show()
    }

    fun showDialog(
        context: Context, dialogTitle: String,
        dialogMessage: String, @StringRes positiveButtonText: Int,
        positiveButtonClickListener: DialogInterface.OnClickListener, isCancelable: Boolean = true
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(isCancelable)
        builder.setTitle(dialogTitle)
        builder.setMessage(dialogMessage)
        builder.setPositiveButton(
            context.resources.getString(positiveButtonText),
            positiveButtonClickListener
        )
        return builder.show()
    }

    /**
     * Callers of this overload get no handle to the dialog, so they can only close it through its
     * buttons or the builder's default cancel behaviour.
     */
    fun showDialog(
        context: Context, @StringRes dialogTitle: Int,
        dialogMessage: String, @StringRes positiveButtonText: Int, @StringRes negativeButtonText: Int,
        positiveButtonClickListener: DialogInterface.OnClickListener,
        negativeButtonClickListener: DialogInterface.OnClickListener
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.resources.getString(dialogTitle))
        builder.setMessage(dialogMessage)
        builder.setPositiveButton(
            context.resources.getString(positiveButtonText),
            positiveButtonClickListener
        )
        builder.setNegativeButton(
            context.resources.getString(negativeButtonText),
            negativeButtonClickListener
        )
        builder.show()
    }
}
