/*
 * Opens the device dialer for a number, or shows a cancelable dialog with the caller's message
 * when no installed activity can handle the dial request.
 */
package com.callarix.common_utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

class CallUtils {
    companion object {
         fun makeCall(context: Context, number: String, aMessage: String) {
            val packageManager = context.packageManager
            val intent = Intent(Intent.ACTION_DIAL)
            // No scheme is added here, so the caller passes a complete URI such as "tel:" followed
            // by digits.
            intent.data = Uri.parse(number)
            // With flags 0 this lists every activity matching the ACTION_DIAL intent; an empty
            // list means startActivity would fail, so the dialog branch is taken instead.
            val listApps = packageManager.queryIntentActivities(intent, 0)
            if (listApps.size > 0)
                context.startActivity(intent)
            else {
                val dialog = AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setTitle(context.getString(R.string.group_booking_title_text))
                        .setMessage(aMessage)
                        .setNeutralButton(context.getString(R.string.dialog_positive_button_text)) { dialog, which -> dialog.dismiss() }
                        .create()

                dialog.show()
            }
        }
    }
}
