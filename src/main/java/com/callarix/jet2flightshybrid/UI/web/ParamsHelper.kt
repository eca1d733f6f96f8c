package com.callarix.jet2flightshybrid.UI.web

import android.net.Uri
import android.net.UrlQuerySanitizer

object ParamsHelper {

    var PARAM_SCID_KEY = "scid"
        private set

    /**
     * Returns true if a query parameter exists in a url
     */
    fun doesQueryParamExist(url: String, paramName: String): Boolean {
        // Without allowUnregisteredParamaters the sanitizer ignores names it has not registered,
        // so hasParameter would report false for them.
        val sanitizer = UrlQuerySanitizer()
        sanitizer.allowUnregisteredParamaters = true
        sanitizer.parseUrl(url)
        return sanitizer.hasParameter(paramName)
    }

    /**
     * Gets the value of a given query parameter in a url
     */
    fun getQueryParameter(url: String, paramName: String): String {
        // Unregistered parameters must be allowed here too, or no value is found for an arbitrary
        // name.
        val sanitizer = UrlQuerySanitizer()
        sanitizer.allowUnregisteredParamaters = true
        sanitizer.parseUrl(url)
        return sanitizer.getValue(paramName) ?: ""
    }

    /**
     * Appends a query parameter
     */
    fun appendQueryParameter(originalUrl: String, key: String, value: String?): String {
        // A null value leaves the url unchanged. Otherwise Uri.Builder encodes the key and value
        // and adds them after any existing query.
        if (value != null) {
            val alteredUrl = Uri.parse(originalUrl).buildUpon().appendQueryParameter(key, value).build().toString()
            if (alteredUrl != null) return alteredUrl
        }
        return originalUrl
    }
}
