/*
 * Asks the user whether to report a problem. On Report it collects the device model, app version
 * and a logcat dump, and hands them to a mail app through an ACTION_SEND intent. Both choices log
 * an analytics event and then finish this activity, and a cancelled dialog takes the cancel path.
 * getCrashDetails gathers the data, and openMail puts it in the body with an eight-digit subject
 * number.
 */
package com.callarix.jet2flightshybrid.UI.GlobalErrorHandler

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.callarix.jet2flightshybrid.R
import com.callarix.jet2flightshybrid.UI.Jet2AlertDialog
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper
import java.io.InputStreamReader
import java.util.Random
import kotlin.math.pow

class ErrorActivity : Activity() {

    @SuppressLint("UnsafeImplicitIntentLaunch")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_handler)

        Jet2AlertDialog.showDialog(this@ErrorActivity,R.string.there_was_a_problem,R.string.issue_message,R.string.report_issue,R.string.cancel_dialog,
           DialogInterface.OnClickListener { _, _ ->

                AnalyticsHelper.sendReportIssueEvent("popup_report_issue", "Report issue", "popup", this@ErrorActivity)
                // The send intent is started before finish; finishing closes only this screen, not
                // the mail app it opened.
                getCrashDetails()
                finish()
            },
            DialogInterface.OnClickListener { dialog, _ ->
                AnalyticsHelper.sendReportIssueEvent("popup_report_issue", "Cancel", "popup", this@ErrorActivity)
                dialog.dismiss()
                finish()

            })
    }

    private fun getCrashDetails() {
        var info: PackageInfo?

        try {
            info = packageManager.getPackageInfo(this.packageName, 0)

        } catch (e: PackageManager.NameNotFoundException) {
            info = null
        }
        var model = Build.MODEL
        // A maker "Foo" with model "Bar" becomes "Foo Bar", while a model already reading "Foo
        // Bar" is left as is.
        if (!model.startsWith(Build.MANUFACTURER))
            model = Build.MANUFACTURER + " " + model
        val logger = Runtime.getRuntime().exec("logcat -d -v time")
        val reader = InputStreamReader(logger.inputStream)
        // readText blocks until logcat closes its output; -d makes logcat dump its current buffer
        // and exit, so this call returns.
        var logs = reader.readText()
        // If the package lookup failed, the version reads "(null)" in the mail.
        val versionName = info?.versionName ?: "(null)"
        // Only the first 2000 characters of the log go into the mail
        if (logs.length > 2000) {
            logs = logs.subSequence(0, 2000).toString()
            openMail(logs, versionName, model)
        } else {
            openMail(logs, versionName, model)

        }

    }

    @SuppressLint("IntentReset")
    private fun openMail(stackTrace: String, versionName: String, model: String) {
        val contents = getString(R.string.error_mail_content, Build.VERSION.SDK_INT, model, versionName, stackTrace)
        val i = Intent(Intent.ACTION_SEND)
        i.type = "plain/text"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.error_mail_to)))
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.error_mail_subject, generateRandomDigits(8)))
        i.putExtra(Intent.EXTRA_TEXT, "" + contents)
        startActivity(i)

    }

    private fun generateRandomDigits(digit: Int): Int {
        // For digit 8, k is 10,000,000 and nextInt(9 * k) gives 0 to 89,999,999, so the result
        // runs from 10,000,000 to 99,999,999 and always has eight digits. digit must be 1 to 9: 0
        // makes k zero, and nextInt(0) throws; 10 overflows 9 * k.
        val k = 10.0.pow((digit - 1).toDouble()).toInt()
        return k + Random().nextInt(9 * k)
    }

}
