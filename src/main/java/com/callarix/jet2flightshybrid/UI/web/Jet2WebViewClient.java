/*
 * Steers navigation in the hybrid web screens. It stores the scid query parameter and the
 * manage-my-booking form fields through WebPreferenceHelper, hands PDF links to the hosting
 * fragment and sends a few external sites to another app. On each page start it works out, from
 * the initial URL and the current one, which native chrome the fragment shows: tab bar, menu item,
 * MMB menu, back button and hub. On page finish it flushes cookies, refills the login form from
 * stored values and marks the passenger-locator flow complete. The fragment is reached only when
 * it implements Jet2WebViewEventListener, and the static PLF flags are shared with
 * Jet2WebInterface.
 */
package com.callarix.jet2flightshybrid.UI.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.dialogs.ErrorDialogFragment;

import org.json.JSONObject;

public class Jet2WebViewClient extends WebViewClient {

    private static final String TAG = "JET2WEBVIEWCLIENT";

    /**
     * These are shared by all instances and with Jet2WebInterface.getBoardingPasses, which resets
     * both once it reports a completed form.
     */
    public static boolean isPLFFormLoaded = false;
    public static boolean isPLFComplete = false;

    private AppCompatActivity activity;
    private Fragment fragment;
    private Jet2WebUrlOpenListener listener;
    /**
     * Cleared by fragmentDetached, so errors after detachment show no dialog.
     */
    private boolean showErrors = true;
    /**
     * Must be set through setInitialUrl before the first page starts while a listener fragment is
     * attached, because onPageStarted dereferences it.
     */
    private String initialUrl;
    private String bookingId = "";
    /**
     * Kept between page starts, so the latest-travel-information page decides on the MMB menu from
     * the value an earlier page left.
     */
    private boolean isLogin = false;

    public Jet2WebViewClient(AppCompatActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public Jet2WebViewClient(AppCompatActivity activity, Fragment fragment, Jet2WebUrlOpenListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * With the fragment gone, later callbacks skip every listener call and every error dialog.
     */
    public void fragmentDetached() {
        this.fragment = null;
        showErrors = false;
    }

    public void setInitialUrl(String initialUrl) {
        setInitialUrl(initialUrl, "");
    }

    public void setInitialUrl(String initialUrl, String bookingId) {
        this.initialUrl = initialUrl;
        this.bookingId = bookingId;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels the WebView's own load, and false lets it load the URL. The scid
        // value is saved whenever it is present, even when the URL is intercepted below.
        String scid_value = "";
        if (ParamsHelper.INSTANCE.doesQueryParamExist(url, ParamsHelper.INSTANCE.getPARAM_SCID_KEY())) {
            scid_value = ParamsHelper.INSTANCE.getQueryParameter(url, ParamsHelper.INSTANCE.getPARAM_SCID_KEY());
            WebPreferenceHelper.INSTANCE.putPref("scid_pref", scid_value);
        }

        // This is a plain substring test, so a URL with pdf anywhere, even in a query, counts as a
        // PDF. Such a URL is never loaded in the WebView, even if the fragment is not a listener.
        if (url.contains("pdf")) {
            if (fragment != null && fragment instanceof Jet2WebViewEventListener) {
                ((Jet2WebViewEventListener) fragment).showPdf(url);
            }
            return true;
        }

        // These substrings may appear anywhere in the URL; a match opens with ACTION_VIEW in
        // whatever app handles it.
        if (url.contains("gov.uk") ||
                url.contains("https://www.getyourguide") ||
                url.contains("https://www.jet2carhire") ||
                url.contains("https://www.jet2experiences")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
            return true;
        }

        // Copied to an effectively final local so the anonymous callback can capture it.
        String finalScid_value = scid_value;
        if(url.contains("manage-my-booking")){
            // Reads the field from the page being left. The result arrives after this method has
            // returned, JSON-encoded, so a string comes wrapped in double quotes. It is stored
            // with those quotes, which lets onPageFinished inject it directly as a JavaScript
            // string literal.
            view.evaluateJavascript("document.getElementById('booking_reference').value", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String bookingRef) {
                    if (bookingRef != null && !"".equals(bookingRef) && !"null".equals(bookingRef)) {
                        Log.d(TAG, "Ref: " + bookingRef);
                        WebPreferenceHelper.INSTANCE.putPref("booking_ref", bookingRef);
                        if(!finalScid_value.isEmpty()){
                            // Quotes are stripped only for the SCID key: a result "ABC123" maps
                            // ABC123 to the scid value, while booking_ref keeps the quotes.
                            WebPreferenceHelper.INSTANCE.putBookingSCID(bookingRef.replaceAll("\"", ""), finalScid_value);
                        }
                    }
                }
            });

            view.evaluateJavascript("document.getElementById('surname').value", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String surname) {
                    if (surname != null && !"".equals(surname) && !"null".equals(surname)) {
                        Log.d(TAG, "Surname: " + surname);
                        WebPreferenceHelper.INSTANCE.putPref("surname", surname);
                    }
                }
            });
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG, url);
        if (listener != null) {
            listener.onWebPageLoaded(url);
        }
        // The three flags start false and are sent once at the end. The blocks after the main
        // if-else chain run later and can override its choices. showBackButton may be called
        // several times, and the last of those calls is the one issued latest.
        if (fragment != null && fragment instanceof Jet2WebViewEventListener) {
            ((Jet2WebViewEventListener) fragment).onNewPageLoading();
            boolean showTabBar = false;
            boolean showMmbMenu = false;
            boolean showMenuItem = false;

            // This is false only when the screen was opened on the myjet2 login URL and the
            // current page is another URL. Example: that initialUrl with url
            // .../en/manage-my-booking keeps the menu item hidden, while the branch below still
            // sets isLogin, the back button, the MMB menu and the tab bar.
            boolean hasUserAccess = !initialUrl.startsWith("https://app.airline.example/login?refresh=#myjet2") || url.equals("https://app.airline.example/login?refresh=#myjet2");

            if(hasUserAccess){
                showMenuItem = true;
            }

            Log.d("url", url + "/" + initialUrl);
            // The two bare login URLs count as logged out, and any other page here counts as
            // logged in and shows the MMB menu.
            if (initialUrl.startsWith("https://app.airline.example/login") || url.startsWith("https://app.airline.example/en/manage-my-booking")) {
                if(url.equals("https://app.airline.example/login") || url.equals("https://app.airline.example/login?refresh=#myjet2")){
                    Log.d("url", url + "/" + initialUrl);
                    isLogin = false;
                } else{
                    isLogin = true;
                    ((Jet2WebViewEventListener) fragment).showBackButton(true);
                    showMmbMenu = true;
                }
                showTabBar = true;
            } else if ((initialUrl.equals("https://app.airline.example/lff")) || (initialUrl.startsWith("https://app.airline.example/en/cheap-flights")) || (initialUrl.startsWith("https://app.airline.example/ski")) || (initialUrl.startsWith("https://app.airline.example/destinations"))) {
                isLogin = false;
                if (url.contains("/booking/confirmation")) {

                    ((Jet2WebViewEventListener) fragment).onBookingConfirmationLoaded(url);
                    showTabBar = true;
                } else if (initialUrl.equals("https://app.airline.example/destinations") || initialUrl.equals("https://app.airline.example/ski") || initialUrl.equals("https://app.airline.example/lff") || initialUrl.contains("https://app.airline.example/en/cheap-flights") || url.contains("/booking/") || url.contains("/booking/passenger-details")) {
                    showMenuItem = true;
                    if(url.startsWith("https://app.airline.example/en/cheap-flights") || url.contains("/booking/passenger-details")){
                        showTabBar = false;
                    } else {
                        showTabBar = true;
                    }
                } else {
                    showMenuItem = false;
                }
            } else if (url.equals("https://app.airline.example/latest-travel-information")) {
                // Shows the MMB menu only if the previous page start left isLogin true.
                showMmbMenu = isLogin;
                showTabBar = true;
            } else if(url.equals("https://www.callarix.com/mobile/feedback")){
                ((Jet2WebViewEventListener) fragment).showBackButton(true);
            } else {
                isLogin = false;
            }

            if(initialUrl.contains("https://app.airline.example/en/cheap-flights")) {
                ((Jet2WebViewEventListener) fragment).showBackButton(true);
            }

            if (initialUrl.contains("/flights/safe-travel")) {
                ((Jet2WebViewEventListener) fragment).showBackButton(true);
                ((Jet2WebViewEventListener) fragment).showHub();
                showTabBar = true;
                showMenuItem = true;
            }

            if (initialUrl.equals("https://app.airline.example/lff")) {
                if(url.equals("https://app.airline.example/lff")){
                    ((Jet2WebViewEventListener) fragment).showBackButton(false);
                    ((Jet2WebViewEventListener) fragment).showHub();
                } else {
                    ((Jet2WebViewEventListener) fragment).showBackButton(true);
                    ((Jet2WebViewEventListener) fragment).hideHub();
                }
            }

            // This runs after the chain, so these pages hide the back button and show the tab bar
            // unless a later block changes that.
            if(url.contains("https://app.airline.example/latest-travel-information") || url.contains("https://app.airline.example/login")){
                ((Jet2WebViewEventListener) fragment).showBackButton(false);
                showTabBar = true;
            }

            if(url.contains("/flights/safe-travel")) {
                ((Jet2WebViewEventListener) fragment).showBackButton(true);
                showTabBar = true;
                ((Jet2WebViewEventListener) fragment).showHub();
                ((Jet2WebViewEventListener) fragment).showTabById(R.id.search_tab);
            }

            // Checked last, so passenger-locator pages always end with the back button hidden and
            // the tab bar shown.
            if(url.contains("passenger-locator")|| initialUrl.contains("passenger-locator")) {
                showTabBar = true;
                ((Jet2WebViewEventListener) fragment).showBackButton(false);
            }

            ((Jet2WebViewEventListener) fragment).showTabBar(showTabBar);
            ((Jet2WebViewEventListener) fragment).showMenuItem(showMenuItem);
            ((Jet2WebViewEventListener) fragment).showMmbMenu(showMmbMenu);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // CookieManager.flush exists from API 21; older releases persist cookies through
        // CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flushCookies();
        } else {
            CookieSyncManager.getInstance().sync();
        }
        if (fragment != null && fragment instanceof Jet2WebViewEventListener) {
            ((Jet2WebViewEventListener) fragment).onPageLoaded();
        }

        String bookingRef = WebPreferenceHelper.INSTANCE.getPref("booking_ref", "");
        String surname = WebPreferenceHelper.INSTANCE.getPref("surname", "");

        // Prefills only on the exact login URL, and only when both stored values exist.
        if(url.equals("https://app.airline.example/login") && (!bookingRef.isEmpty() && !surname.isEmpty())) {
            // During the passenger-locator flow with a known bookingId, the booking's own
            // reference and surname replace the stored ones. If the booking cannot be loaded, the
            // stored surname is kept.
            if(isPLFFormLoaded) {
                if(!bookingId.isEmpty()){
                    // Values are quoted as JavaScript string literals before being injected
                    Booking booking = BoardingPassHelper.INSTANCE.loadBooking(bookingId);
                    bookingRef = JSONObject.quote(bookingId);
                    if(booking!=null)
                        surname = JSONObject.quote(booking.bookingSurname);
                }
            }
            // The values are pasted raw into the script, so they must already be JavaScript string
            // literals, as the quoted results saved by shouldOverrideUrlLoading are.
            view.evaluateJavascript("document.getElementById('booking_reference').value = " + bookingRef, null);
            view.evaluateJavascript("document.getElementById('booking_reference').parentElement.classList.add('form-element-wrapper--show-label', 'form-element-wrapper--complete')", null);
            view.evaluateJavascript("document.getElementById('surname').value = " + surname, null);
            view.evaluateJavascript("document.getElementById('surname').parentElement.classList.add('form-element-wrapper--show-label', 'form-element-wrapper--complete')", null);
        } else if(url.contains("passenger-locator/confirmation")) {
            // Jet2WebInterface.getBoardingPasses reads this to choose between reporting the
            // submission and showing the form again.
            isPLFComplete = true;
        }
    }

    private void flushCookies() {
        CookieManager.getInstance().flush();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Failures while stopping or clearing the view are ignored so the remaining steps still
        // run.
        try {
            view.stopLoading();
        } catch (Exception e) {
        }

        try {
            view.clearView();
        } catch (Exception e) {
        }

        if (view.canGoBack()) {
            view.goBack();
        }

        // Loaded whether or not a back step was possible.
        view.loadUrl("about:blank");

        if (showErrors) {
            // The fragment is handed to the dialog only when the initial URL itself failed,
            // compared ignoring case; otherwise null is passed.
            if (failingUrl.equalsIgnoreCase(initialUrl)) {
                ErrorDialogFragment.showDialog(activity.getSupportFragmentManager(), 1, null, fragment, 0);
            } else {
                ErrorDialogFragment.showDialog(activity.getSupportFragmentManager(), 1, null, null, 0);
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
