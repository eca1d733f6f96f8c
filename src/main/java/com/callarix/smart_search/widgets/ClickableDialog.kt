/*
 * Shows an alert dialog whose body is a padded text view in which the first occurrence of the
 * contact string is coloured and tappable. create builds that view through getErrorMessageText,
 * then hands it to AlertDialog.Builder along with the title and both buttons. A tap on the span
 * passes dialText and the message to CallUtils.makeCall.
 */
package com.callarix.smart_search.widgets

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.callarix.common_utils.CallUtils
import com.callarix.jet2flightshybrid.widget.Jet2TextView

object ClickableDialog {

    /**
     * Both paddings are raw pixels, because setPadding takes pixel values.
     */
    private const val paddingTop = 12
    private const val paddingSide = 48

    fun create(
        context: Context,
        title: String,
        message: String,
        contact: String,
        color: Int,
        dialText: String,
        positiveButtonText: String,
        negativeButtonText: String,
        positiveButtonClickListener: DialogInterface.OnClickListener,
        negativeButtonClickListener: DialogInterface.OnClickListener

    ): AlertDialog {

        val errorMessageText = getErrorMessageText(context, message, contact, color, dialText)

        // show() displays the dialog before returning it, so callers receive a dialog that is
        // already visible.
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setPositiveButton(positiveButtonText, positiveButtonClickListener)
            .setNegativeButton(negativeButtonText, negativeButtonClickListener)
            .setView(errorMessageText)
            .show()
    }

    @Suppress("SameParameterValue")
    private fun getErrorMessageText(context: Context, message: String, contact: String, color: Int, dialText: String): Jet2TextView {
        val textView = Jet2TextView(context)
        textView.setPadding(paddingSide, paddingTop, paddingSide, paddingTop)

        val text: String = String.format(message)
        val spannable = SpannableString(text)
        // This is the same object as spannable, so the spans added below still appear when it is
        // set as the text.
        val spanText: CharSequence = spannable

        // The contact string must occur in the message; otherwise indexOf gives -1 and setSpan
        // rejects the negative start. Example: contact "0800" in "Call 0800 now" gives start 5 and
        // end 9.
        val start = text.indexOf(contact)
        val end = start + contact.length

        // color is a resource id, which ContextCompat.getColor resolves to an actual colour.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Tapping the highlighted contact starts a call
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                CallUtils.makeCall(context, dialText, message)
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        textView.text = spanText
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        return textView
    }

}
