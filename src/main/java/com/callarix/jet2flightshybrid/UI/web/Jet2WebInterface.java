/*
 * Exposes native actions to page JavaScript through @JavascriptInterface methods. Analytics events
 * and user properties go to Firebase, a booking is saved and its boarding passes downloaded, and
 * navigation requests are relayed to a Jet2WebViewEventListener. Boarding-pass handling also reads
 * and clears the static PLF flags kept on Jet2WebViewClient, so its outcome depends on which pages
 * that client has already seen. The WebView calls these bridge methods on its own background
 * thread rather than the UI thread, so the listener must be ready to be called there.
 */
package com.callarix.jet2flightshybrid.UI.web;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassDownloadManager;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Jet2WebInterface {

    public static final String TAG = Jet2WebInterface.class.getSimpleName();
    public static final String APPS_FLYER_TAG = "APPSFLYER_TAG";

    private Jet2WebViewEventListener listener;
    private FirebaseAnalytics analytics;
    private Context context;

    public Jet2WebInterface(Context context, Jet2WebViewEventListener listener) {
        this.listener = listener;
        // The Firebase instance is fetched once here and shared by logEvent and setUserProperty.
        analytics = FirebaseAnalytics.getInstance(context);
        this.context = context;
    }

    @JavascriptInterface
    public void trackEvent(final String eventName, String data) {
        Log.i(TAG, "trackEvent (" + eventName + "):" + data);
        // Expects data to be a JSON array of objects and merges each object's entries into one
        // map. A later object's key overwrites an earlier one, so [{"a":1},{"a":2}] ends with a=2.
        // The literal text null, in any letter case, skips parsing.
        final String event = data;
        Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();
        Map<String, Object> attrs = new HashMap<>();
        if (!event.equalsIgnoreCase("null")) {
            for (Map<String, Object> m : new Gson().<ArrayList<Map<String, Object>>>fromJson(event, type)) {
                attrs.putAll(m);
            }
        }
    }

    @JavascriptInterface
    public void showSearchPanel() {
        // Any exception from the listener is logged and swallowed, so it does not propagate back
        // out of the bridge call.
        try {
            listener.navigateToSearchPanel();
        } catch (Exception e) {
            Log.e(TAG, "SearchNav: " + e.getMessage());
        }

    }

    @JavascriptInterface
    public void showModal(boolean show) {
        Log.d(TAG, "showModal: " + show);
        try {
            listener.showModalWebView(show);
        } catch (Exception exception) {
            Log.e(TAG, "showModal:exception: " + exception.getMessage());
        }

    }

    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        Log.d(TAG, "logEvent:name: " + name);
        Log.d(TAG, "logEvent:jsonParams: " + jsonParams);
        // Empty or malformed parameters still log the event, just with an empty Bundle.
        Bundle params = bundleFromJson(jsonParams);
        analytics.logEvent(name, params);
    }

    @JavascriptInterface
    public void setUserProperty(String name, String values) {
        Log.d(TAG, "setUserProperty:name: " + name);
        Log.d(TAG, "setUserProperty:values: " + values);
        analytics.setUserProperty(name, values);
    }

    @JavascriptInterface
    public void getBoardingPasses(String ajson) {
        Log.d(TAG, "getBoardingPasses:ajson:" + ajson);
        Booking booking = BoardingPassHelper.INSTANCE.saveBookingFromJSON(ajson);
        BoardingPassDownloadManager.getInstance(context).downloadBoardingPasses(booking);

        // Jet2WebViewClient sets isPLFComplete once a passenger-locator confirmation page
        // finishes. If the form is loaded and complete, both flags are reset before reporting, so
        // one submission is reported once. If it is loaded but not complete, the form is shown
        // again. If it was never loaded, nothing more happens.
        if(Jet2WebViewClient.isPLFFormLoaded){
            if(Jet2WebViewClient.isPLFComplete){
                Jet2WebViewClient.isPLFFormLoaded = false;
                Jet2WebViewClient.isPLFComplete = false;
                listener.onPlfSubmission(booking);
            }else{
                listener.showPLFForm();
            }
        }
    }

    @JavascriptInterface
    public void raiseHybridEvent(String event) {
        Log.d(TAG, "hybridevent: " + event);
        // Names are matched ignoring case; any other event is only logged.
        if (event.equalsIgnoreCase("HybridCheckIn")) {
            listener.onCheckin();
        } else if(event.equalsIgnoreCase("viewBoardingPasses")) {
            listener.showBoardingPasses();
        }
    }

    private Bundle bundleFromJson(String jsonString) {
        // TextUtils.isEmpty covers both a null and an empty string.
        if (TextUtils.isEmpty(jsonString)) return new Bundle();

        Bundle params = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                if (value instanceof String) {
                    params.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    params.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    params.putDouble(key, (Double) value);
                } else {
                    // Booleans, nested objects and arrays, JSON null and other number types are
                    // dropped with a warning instead of failing the whole Bundle.
                    Log.w(TAG, "Value for key " + key + " not one of [String, Integer, Double]");
                }
            }
            return params;
        } catch (JSONException e) {
            // A parse error discards any keys already copied and returns an empty Bundle.
            Log.w(TAG, "Failed to parse JSON, returning empty Bundle.", e);
            return new Bundle();
        }
    }
}
