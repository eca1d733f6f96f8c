/*
 * Sends analytics events to Firebase from a singleton object, turning labels, categories, page
 * names and flags into event parameters. There are two paths: the HashMap overloads go through
 * sendFirebaseEvent, which copies each value into a Bundle by its type, while the Bundle overloads
 * build the Bundle directly and call logEvent. Both paths share the single FirebaseAnalytics
 * instance that is created when the object initializes. That initialization needs ContextProvider
 * to return a context before any method here is first called.
 */
package com.callarix.jet2flightshybrid.firebase

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.callarix.jet2flightshybrid.context_provider.ContextProvider

object AnalyticsHelper {

    private val TAG = "ANALYTICS_HELPER"
    private var sInstance: AnalyticsHelper? = null
    /**
     * Set once in init and used by every method that logs an event.
     */
    private val mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Parameter keys shared by the map-based and Bundle-based overloads, so the same event looks
     * the same whichever path built it.
     */
    const val LABEL = "Label"
    const val CATEGORY = "Category"
    const val VALUE = "Value"
    const val EVENT_PAGE_VIEW = "page_view"
    const val EVENT_SAVE_DOCUMENT = "save_document"
    const val EVENT_ADD_PLF = "add_PLF"
    const val EVENT_DOWNLOAD_PROMPT_VISIBLE = "download_prompt_visible"
    const val EVENT_DOWNLOAD_PROMPT_CLICK = "download_prompt_click"

    const val PAGE = "page"
    const val PAGE_REFERRAL = "page_referral"
    const val CLICK = "Click"
    const val CROSS_SELL_SOURCE = "CrossSell_Source"
    const val FILE_NAME = "file_name"

    init {
        // The !! throws if ContextProvider returns null, so object initialization fails and no
        // method of this object can run.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ContextProvider.provideContext()!!)
    }

    /**
     * Supported value types are String, Boolean, Int, Float and Double. Any other value is left
     * out of the Bundle but is still written to the log. For example, a Long 5L under "count"
     * shows in logcat as "-> count : 5", but Firebase never receives it.
     */
    fun sendFirebaseEvent(eventName: String, parameters: HashMap<String, Any>) {

        Log.i(TAG, "Firebase Event Name : " + eventName)
        val bundle = Bundle()
        for ((key, value) in parameters) {
            if (value is String) bundle.putString(key, value.toString()) else if (value is Boolean) bundle.putBoolean(
                key,
                value
            ) else if (value is Int) bundle.putInt(key, value) else if (value is Float) bundle.putFloat(
                key,
                value
            ) else if (value is Double) bundle.putDouble(key, value)
            Log.i(TAG, "-> " + key + " : " + value)
        }
        mFirebaseAnalytics.logEvent(eventName, bundle)
    }

    fun sendScreenName(aActivity: Activity, screenName: String?) {
        // A null or empty screen name is ignored, so no screen is reported for that call.
        if (null != screenName && screenName.length > 0) {
            mFirebaseAnalytics.setCurrentScreen(aActivity, screenName, null)
        }
    }

    /**
     * Uses the map path, so the event name and every key/value pair are logged before sending.
     */
    fun trackCustomEvent(aLabel: String, aCategory: String, aEvent: String) {

        val parameters = HashMap<String, Any>()
        parameters.put(CATEGORY, aCategory)
        parameters.put(LABEL, aLabel)
        sendFirebaseEvent(aEvent, parameters)
    }

    fun sendClickEvent(aLabel: String, aCategory: String) {
        trackCustomEvent(aLabel, aCategory, CLICK)
    }

    /**
     * Adds CrossSell_Source through the map path. The Activity overload below sends the same keys
     * through the Bundle path, which skips logging.
     */
    fun sendClickEvent(aLabel: String, aCategory: String, crossSellSource: String) {
        val parameters = HashMap<String, Any>()
        parameters.put(CATEGORY, aCategory)
        parameters.put(LABEL, aLabel)
        parameters.put(CROSS_SELL_SOURCE, crossSellSource)

        sendFirebaseEvent(CLICK, parameters)
    }

    /**
     * Despite the overload's name, this logs a page_view event rather than Click.
     */
    fun sendClickEvent(aLabel: String, aCategory: String, page: String, page_referral: String) {
        val parameters = HashMap<String, Any>()
        parameters.put(CATEGORY, aCategory)
        parameters.put(LABEL, aLabel)
        parameters.put(PAGE, page)
        parameters.put(PAGE_REFERRAL, page_referral)
        sendFirebaseEvent(EVENT_PAGE_VIEW, parameters)

    }

    /**
     * homepage_booked_state stays a Boolean, so sendFirebaseEvent stores it with putBoolean and
     * not as a string.
     */
    fun sendClickEvent(
        eventName: String,
        page: String,
        page_referral: String,
        brand: String,
        label: String,
        aCategory: String,
        homepage_booked_state: Boolean,
        homepage_booked_status: String,
        download_status: String
    ) {
        val parameters = HashMap<String, Any>()
        parameters.put(AnalyticsHelper.CATEGORY, aCategory)
        parameters.put(AnalyticsHelper.LABEL, label)

        parameters.put(AnalyticsHelper.PAGE, page)
        parameters.put("brand", brand)
        parameters.put("homepage_booked_state", homepage_booked_state)
        parameters.put("homepage_booked_status", homepage_booked_status)
        parameters.put(AnalyticsHelper.PAGE_REFERRAL, page_referral)
        parameters.put("download_status", download_status)
        sendFirebaseEvent(eventName, parameters)
    }

    /**
     * Same parameters as the nine-argument sendClickEvent, plus the Boolean
     * holidays_app_install_status.
     */
    fun sendSingleAppClickEvent(
        eventName: String,
        page: String,
        page_referral: String,
        brand: String,
        label: String,
        aCategory: String,
        homepage_booked_state: Boolean,
        homepage_booked_status: String,
        download_status: String,
        holidaysAppInstallStatus: Boolean
    ) {
        val parameters = HashMap<String, Any>()
        parameters.put(AnalyticsHelper.CATEGORY, aCategory)
        parameters.put(AnalyticsHelper.LABEL, label)

        parameters.put(AnalyticsHelper.PAGE, page)
        parameters.put("brand", brand)
        parameters.put("homepage_booked_state", homepage_booked_state)
        parameters.put("homepage_booked_status", homepage_booked_status)
        parameters.put(AnalyticsHelper.PAGE_REFERRAL, page_referral)
        parameters.put("download_status", download_status)
        parameters.put("holidays_app_install_status", holidaysAppInstallStatus)
        sendFirebaseEvent(eventName, parameters)
    }

    /**
     * Logs save_document with the file name and referring page through the map path.
     */
    fun sendSendFileEvent(aLabel: String, aCategory: String, fileName: String, page_referral: String) {
        val parameters = HashMap<String, Any>()
        parameters.put(CATEGORY, aCategory)
        parameters.put(LABEL, aLabel)
        parameters.put(FILE_NAME, fileName)
        parameters.put(PAGE_REFERRAL, page_referral)
        sendFirebaseEvent(EVENT_SAVE_DOCUMENT, parameters)

    }

    /**
     * The Activity is not used, so this behaves the same as sendClickEvent(aLabel, aCategory).
     */
    fun sendClickEvent(aActivity: Activity?, aLabel: String, aCategory: String) {
        trackCustomEvent(aLabel, aCategory, CLICK)
    }

    fun sendClickEvent(aActivity: Activity, aLabel: String, aCategory: String, crossSellSource: String) {
        // CLICK is a String, so this resolves to the trackCustomEvent overload that puts
        // crossSellSource in the Bundle and uses CLICK as the event name.
        trackCustomEvent(aLabel, aCategory, crossSellSource, CLICK)
    }

    /**
     * Accepts nulls because the five-argument trackCustomEvent stores them with putString, which
     * allows null values.
     */
    fun sendClickEvent(aActivity: Activity?, aLabel: String?, aCategory: String?, page: String?, page_referral: String?) {
        trackCustomEvent(aLabel, aCategory, page, page_referral, EVENT_PAGE_VIEW)
    }

    fun sendSendFileEvent(aActivity: Activity?, aLabel: String?, aCategory: String?, fileName: String?, page_referral: String?) {
        trackSaveFileEvent(aLabel, aCategory, fileName, page_referral, EVENT_SAVE_DOCUMENT)
    }

    /**
     * The Activity is ignored; the Bundle is passed through unchanged.
     */
    fun sendAnalyticsEvent(aActivity: Activity?, aEvent: String, params: Bundle) {
        sendAnalyticsEvent(aEvent, params)
    }

    /** Tracks a report issue event */
    fun sendReportIssueEvent(event: String, label: String, category: String, activity: Activity) {
        trackCustomEvent(label, category, event)
    }

    /**
     * Stores the value as a Long under "Value". The map path would skip a Long, which is why this
     * overload builds the Bundle itself. No log line is written.
     */
    fun trackCustomEvent(aLabel: String, aCategory: String, aEvent: String, aValue: Long) {

        val parameters = Bundle()

        parameters.putString(CATEGORY, aCategory)
        parameters.putString(LABEL, aLabel)
        parameters.putLong(VALUE, aValue)
        mFirebaseAnalytics.logEvent(aEvent, parameters)
    }

    /**
     * Unlike the nullable overloads below, this one calls logEvent without printEventLog.
     */
    fun trackCustomEvent(aLabel: String, aCategory: String, crossSellSource: String, aEvent: String) {

        val parameters = Bundle()

        parameters.putString(CATEGORY, aCategory)
        parameters.putString(LABEL, aLabel)
        parameters.putString(CROSS_SELL_SOURCE, crossSellSource)
        mFirebaseAnalytics.logEvent(aEvent, parameters)
    }

    /**
     * Null arguments become keys with null values in the Bundle rather than missing keys;
     * printEventLog shows them as "null".
     */
    fun trackCustomEvent(aLabel: String?, aCategory: String?, page: String?, page_referral: String?, aEvent: String) {

        val parameters = Bundle()
        parameters.putString(CATEGORY, aCategory)
        parameters.putString(LABEL, aLabel)
        parameters.putString(PAGE, page)
        parameters.putString(PAGE_REFERRAL, page_referral)
        printEventLog(aEvent, parameters)
        mFirebaseAnalytics.logEvent(aEvent, parameters)
    }

    /**
     * Same shape as the page overload, with FILE_NAME in place of PAGE; the caller chooses the
     * event name.
     */
    fun trackSaveFileEvent(aLabel: String?, aCategory: String?, fileName: String?, page_referral: String?, aEvent: String) {

        val parameters = Bundle()

        parameters.putString(CATEGORY, aCategory)
        parameters.putString(LABEL, aLabel)
        parameters.putString(FILE_NAME, fileName)
        parameters.putString(PAGE_REFERRAL, page_referral)
        printEventLog(aEvent, parameters)
        mFirebaseAnalytics.logEvent(aEvent, parameters)
    }

    /**
     * Send Analytics event
     *
     * @param aEvent Event
     * @param params Event parameters
     */
    fun sendAnalyticsEvent(aEvent: String, params: Bundle) {
        // Logs the Bundle contents first, then sends that same Bundle.
        printEventLog(aEvent, params)
        mFirebaseAnalytics.logEvent(aEvent, params)
    }

    /**
     * Reads each entry with the generic Bundle get, so it prints values of any type. The order of
     * keys follows keySet and is not fixed.
     */
    private fun printEventLog(eventName: String, bundle: Bundle) {

        Log.i(TAG, "Firebase Event Name : " + eventName)
        for (key in bundle.keySet()) {
            Log.i(TAG, "-> " + key + " : " + bundle[key])
        }
    }

    const val IMPRESSION = "Impression"

    fun trackImpressionEvent(label: String, aCategory: String) {
        // Goes through the map path and is logged, because this overload takes no value.
        trackCustomEvent(label, aCategory, IMPRESSION)
    }

    fun trackImpressionEvent(label: String, aCategory: String, value: Long) {
        // Goes through the Long overload, so the value reaches Firebase but nothing is logged.
        trackCustomEvent(label, aCategory, IMPRESSION, value)
    }

    fun trackClickEvent(label: String, aCategory: String) {
        // Equivalent to sendClickEvent(label, aCategory).
        trackCustomEvent(label, aCategory, AnalyticsHelper.CLICK)
    }

    fun trackClickEvent(label: String, aCategory: String, value: Long) {
        // Sends a Click event with a Long Value through the Bundle path.
        trackCustomEvent(label, aCategory, AnalyticsHelper.CLICK, value)
    }
}
