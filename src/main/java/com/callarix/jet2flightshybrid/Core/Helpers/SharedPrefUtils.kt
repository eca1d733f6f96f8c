package com.callarix.jet2flightshybrid.Core.Helpers

import android.content.SharedPreferences
import android.text.TextUtils

import androidx.preference.PreferenceManager

import com.callarix.jet2flightshybrid.context_provider.ContextProvider

/**
 * Description: utility class for shared preference
 */
object SharedPrefUtils {
    /**
     * Resolved on first use and then reused, so the context is only asked for once the provider
     * can supply it.
     */
    private var sharedPreferences: SharedPreferences? = null

    /**
     * get shared preference
     *
     * @return [SharedPreferences]
     */
    private fun getPreferences(): SharedPreferences? {
        // If the provider gives no usable context, later calls try again rather than caching a
        // failed lookup.
        if (sharedPreferences == null) {
            val context = ContextProvider.provideContext()
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        }
        return sharedPreferences
    }

    /**
     * get editor
     *
     * @return [SharedPreferences.Editor]
     */
    private fun getEditor(): SharedPreferences.Editor? {
        // Returns null when preferences are unavailable, which makes every put below a silent
        // no-op.
        return getPreferences()?.edit()
    }

    /**
     * put shared preference method
     *
     * @param key   key
     * @param value value
     */
    fun putPref(key: String, value: String) {
        val editor = getEditor()
        // Empty keys are ignored; apply writes in the background, so a crash right after may lose
        // the value.
        if (editor != null && !TextUtils.isEmpty(key)) {
            editor.putString(key, value)
            editor.apply()
        }
    }

    /**
     * get shared preference method
     *
     * @param key      key
     * @param defValue default value
     * @return string
     */
    fun getPref(key: String?, defValue: String?): String? {
        val prefs = getPreferences()
        // With no preferences or an empty key the default comes back unchanged instead of a
        // lookup.
        return if (prefs != null && !TextUtils.isEmpty(key)) {
            prefs.getString(key, defValue)
        } else defValue
    }

    /**
     * put method for boolean
     *
     * @param key   key
     * @param value value
     */
    fun putPref(key: String, value: Boolean) {
        val editor = getEditor()
        if (editor != null && !TextUtils.isEmpty(key)) {
            editor.putBoolean(key, value)
            editor.apply()
        }
    }

    /**
     * get method for boolean
     *
     * @param key      key
     * @param defValue default value
     * @return boolean key
     */
    fun getPref(key: String?, defValue: Boolean): Boolean {
        val prefs = getPreferences()
        return if (prefs != null && !TextUtils.isEmpty(key)) {
            prefs.getBoolean(key, defValue)
        } else defValue
    }

    /**
     * Reports false when preferences are unavailable, the same answer as for a key never stored.
     */
    fun hasPref(key: String?): Boolean {
        getPreferences()?.let {
            return it.contains(key)
        }
        return false
    }

    /**
     * put method for int values
     */
    fun putPref(key: String, value: Int) {
        val editor = getEditor()
        if (editor != null && !TextUtils.isEmpty(key)) {
            editor.putInt(key, value)
            editor.apply()
        }
    }

    /**
     * get method for int value
     */
    fun getPref(key: String?, defValue: Int): Int? {
        val prefs = getPreferences()
        // Never actually null despite the Int? type; a missing key yields defValue.
        return if (prefs != null && !TextUtils.isEmpty(key)) {
            prefs.getInt(key, defValue)
        } else defValue
    }
}
