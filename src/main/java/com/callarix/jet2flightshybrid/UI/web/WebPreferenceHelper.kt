/*
 * Stores string values in a private SharedPreferences file named by WEB_PREFS, which is opened
 * lazily from the context held by ContextProvider. Every read and write goes through
 * getPreferences. If no context has been set, writes are dropped without error and reads return
 * the caller's default. Booking-specific values are keyed by a prefixed, lowercased booking id.
 */
package com.callarix.jet2flightshybrid.UI.web

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.callarix.jet2flightshybrid.context_provider.ContextProvider

import java.util.Locale

object WebPreferenceHelper {

    private var sharedPreferences: SharedPreferences? = null

    private fun getPreferences(): SharedPreferences? {
        // The preferences are cached only once a context exists. While provideContext returns null
        // nothing is stored, so the next call tries again.
        if (sharedPreferences == null) {
            val context = ContextProvider.provideContext()
            sharedPreferences = context?.getSharedPreferences(WEB_PREFS, Context.MODE_PRIVATE)
        }

        return sharedPreferences
    }

    private fun getEditor(): SharedPreferences.Editor? {
        val prefs = getPreferences()
        return prefs?.edit()
    }

///////////////////////// String Pref ///////////////////////////////

    fun putPref(key: String, value: String) {
        val editor = getEditor()
        if (editor != null && !TextUtils.isEmpty(key)) {
            editor.putString(key, value)
            editor.apply()
        }
    }

    fun getPref(key: String?, defValue: String?): String? {
        val prefs = getPreferences()
        return if (prefs != null && !TextUtils.isEmpty(key)) {
            prefs.getString(key, defValue)
        } else defValue
    }

    fun putBookingSCID(bookingId: String, value: String) {
        // The key is SCID_PREF plus the id, lowercased: "AB12" gives "scid_prefab12". Ids that
        // differ only in case therefore share one entry, and put and get must build the key the
        // same way.
        val key = "$SCID_PREF$bookingId".lowercase(Locale.getDefault())
        putPref(key, value)
    }

    fun getBookingSCID(bookingId: String): String? {
        val key = "$SCID_PREF$bookingId".lowercase(Locale.getDefault())
        return getPref(key, null)
    }


    const val BOOKING_REF = "booking_ref"
    const val SURNAME = "surname"
    const val WEB_PREFS = "web_prefs"
    const val SCID_PREF = "scid_pref"


}
