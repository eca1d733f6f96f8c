/*
 * Non-cancelable rating prompt: the user taps one of five stars and then rates, asks to be
 * reminded later, or declines, and each choice is written to shared preferences. A rating of 4 or
 * 5 closes the dialog and opens the store review; 1 to 3 loads a feedback web page carrying the
 * rating and swaps the star panel for the web view once loading finishes. The web view client
 * watches for URLs ending in "---confirmation" and "---close" to arm a delayed auto-close or to
 * dismiss at once. handler and closeTask are shared by that client, the chrome client and
 * closeDialog. Every step is reported to analytics under one category.
 */
package com.callarix.app.ui.dialogs;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.callarix.app.Constants;
import com.callarix.app.Jet2Application;
import com.callarix.app.R;
import com.callarix.app.utils.AppFrameworkUtils;
import com.callarix.app.utils.GoogleAnalyticsHelper;
import com.callarix.app.utils.PrefsUtils;

public class RateAppDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Delay in milliseconds between the thank-you page finishing loading and the dialog dismissing
     * itself.
     */
    private static final int CLOSE_TIME = 2000;
    private static final String RATE_APP_ANALYTICS_CATEGORY = "Rate My App : Modal";

    private RateAppStarsHelper starsHelper;
    private Button rateButton;
    private Button laterButton;
    private Button noThanksButton;
    private LinearLayout rateDialog;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * -1 means no star picked yet; the Rate button treats any value of 0 or less as no choice.
     */
    private int rating = -1;
    /**
     * Both stay null until a confirmation URL is intercepted, so a non-null handler means an
     * auto-close is armed or pending.
     */
    private Handler handler = null;
    private Runnable closeTask = null;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    private Dialog dialog;
    /**
     * Set once the confirmation page has loaded; it decides which analytics label the close link
     * reports.
     */
    private boolean feedbackSent = false;

    public static RateAppDialogFragment newInstance() {
        RateAppDialogFragment dialog = new RateAppDialogFragment();
        // Back presses and outside touches do not dismiss the dialog; only its buttons, the web
        // page's links or a load error close it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_dialog_rateapp);

        dialog.findViewById(R.id.rad_1star_btn).setOnClickListener(this);
        dialog.findViewById(R.id.rad_2star_btn).setOnClickListener(this);
        dialog.findViewById(R.id.rad_3star_btn).setOnClickListener(this);
        dialog.findViewById(R.id.rad_4star_btn).setOnClickListener(this);
        dialog.findViewById(R.id.rad_5star_btn).setOnClickListener(this);

        // The helper casts each star button's drawable to TransitionDrawable, so the layout must
        // give those ImageButtons transition drawables.
        starsHelper = new RateAppStarsHelper(dialog.findViewById(R.id.rad_stars_holder));
        rateButton = (Button) dialog.findViewById(R.id.rad_rate_btn);
        laterButton = (Button) dialog.findViewById(R.id.rad_later_btn);
        noThanksButton = (Button) dialog.findViewById(R.id.rad_nothanks_btn);
        rateDialog = (LinearLayout) dialog.findViewById(R.id.rad_rate_layout);
        webView = (WebView) dialog.findViewById(R.id.rad_webview);
        progressBar = (ProgressBar) dialog.findViewById(R.id.rad_progressBar);

        // reset the rate button and hide the web view
        rateButton.setEnabled(true);
        webView.setVisibility(View.GONE);

        rateButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        noThanksButton.setOnClickListener(this);

        // The cast requires the host activity's application to be this app's own Application
        // subclass.
        Jet2Application application = (Jet2Application) getActivity().getApplication();
        googleAnalyticsHelper = application.getGoogleAnalyticsHelper();
        trackImpressionEvent("Rate My App: Main Screen", "Impression");
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rad_1star_btn:
                rating = 1;
                // Each star tap records the rating and animates only the changed stars, e.g.
                // tapping star 3 after star 5 dims stars 4 and 5.
                starsHelper.setNewRating(rating);
                trackClickEvent("Main Screen", "Star Selection", "1 Stars");
                break;
            case R.id.rad_2star_btn:
                rating = 2;
                starsHelper.setNewRating(rating);
                trackClickEvent("Main Screen", "Star Selection", "2 Stars");
                break;
            case R.id.rad_3star_btn:
                rating = 3;
                starsHelper.setNewRating(rating);
                trackClickEvent("Main Screen", "Star Selection", "3 Stars");
                break;
            case R.id.rad_4star_btn:
                rating = 4;
                starsHelper.setNewRating(rating);
                trackClickEvent("Main Screen", "Star Selection", "4 Stars");
                break;
            case R.id.rad_5star_btn:
                rating = 5;
                starsHelper.setNewRating(rating);
                trackClickEvent("Main Screen", "Star Selection", "5 Stars");
                break;
            case R.id.rad_rate_btn:
                trackClickEvent("Main Screen", "Rate It Now", null);
                if (rating > 0) {
                    // The rating is stored as complete before the store or feedback page has been
                    // opened, so the outcome there does not change it.
                    updatePreferences(Constants.RATE_APP_COMPLETE);
                    if (rating >= 4) {
                        // high ratings go straight to the store review
                        closeDialog();
                        AppFrameworkUtils.launchMarketReview(getActivity());
                    } else {
                        showWebDialog();
                    }
                    // A second event with the rating as label, e.g. "Main Screen: Rate It Now: 2
                    // Stars", follows the unlabelled one above.
                    trackClickEvent("Main Screen", "Rate It Now", String.format("%d Stars", rating));
                } else {
                    //Animate stars
                    starsHelper.runAnimation();
                }
                break;
            case R.id.rad_later_btn:
                // ask again later
                updatePreferences(0);
                closeDialog();
                trackClickEvent("Main Screen", "Remind Me Later", null);
                break;
            case R.id.rad_nothanks_btn:
                SharedPreferences preferences = PrefsUtils.getPrefs(getActivity());
                SharedPreferences.Editor editor = preferences.edit();
                // pause prompts for 30 days and mark the rating as declined
                long nextTime = System.currentTimeMillis() + (AlarmManager.INTERVAL_DAY * 30);
                editor.putLong("rateapppaused", nextTime);
                editor.putInt("ratemyapp", Constants.RATE_APP_PAUSED);
                // commit writes synchronously, so both values are stored before the dialog closes.
                editor.commit();
                closeDialog();
                trackClickEvent("Main Screen", "No Thanks", null);
                break;
            default:
                break;
        }
    }

    /**
     * Configures the web view, loads the feedback page with the rating, and shows a progress bar
     * in place of the star panel until the chrome client reports the load as complete.
     */
    private void showWebDialog() {
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setInitialScale(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Runs for every page that finishes loading, including the later confirmation
                // page, not only the first.
                if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    rateDialog.setVisibility(View.GONE);

                    // True only after the confirmation URL was intercepted, so the dismiss is
                    // posted CLOSE_TIME after that page finishes loading.
                    if (closeTask != null && handler != null) {
                        handler.postDelayed(closeTask, CLOSE_TIME);
                    }
                    if (webView.getUrl().endsWith("---confirmation")) {
                        // thank you screen of feedback webpage has been reached.
                        feedbackSent = true;
                        trackImpressionEvent("Rate My App: Thank You Screen", "Impression");
                    } else {
                        trackImpressionEvent("Rate My App: Feedback Screen", "Impression");
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // The rating is appended as a query value; a rating of 2 makes the address end in
        // rating=2.
        String url = "https://www.airline.example/mobile/rma-flights?rating=" + Integer.toString(rating);
        webView.loadUrl(url);
        // INVISIBLE rather than GONE keeps the panel's space in the layout while the page loads.
        rateDialog.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only builds the close task and handler; it is posted once the page has loaded, and
            // the method still returns super so this URL loads.
            if (url.endsWith("---confirmation")) {
                trackClickEvent("Feedback Screen", "Send Comments", null);
                closeTask = new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                };
                handler = new Handler();
            } else if (url.endsWith("---close")) {
                // The close link dismisses at once and returns true so the WebView never loads
                // that URL.
                dismiss();
                // either thank you screen or initial feedback close button has been clicked.
                if (feedbackSent) {
                    trackClickEvent("Rate My App: Thank You Screen", "Close", null);
                } else {
                    trackClickEvent("Feedback Screen", "No Thanks", null);
                }
                return true;
            }
            // The default WebViewClient returns false, letting the WebView load every other URL
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any load error closes the dialog and tells the user with a long toast.
            closeDialog();
            Toast.makeText(getActivity(), R.string.rate_app_feedback_open_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the given state under "ratemyapp" with a synchronous commit, replacing any previous
     * value.
     */
    private void updatePreferences(int aRatingState) {

        SharedPreferences preferences = PrefsUtils.getPrefs(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ratemyapp", aRatingState);
        editor.commit();

    }

    /**
     * Stops the star wave and cancels a pending auto-close so neither fires after the dialog is
     * gone, then dismisses.
     */
    private void closeDialog() {
        starsHelper.stopAnimation();
        if (handler != null) {
            handler.removeCallbacks(closeTask);
            handler = null;
        }
        dismiss();
    }

    /**
     * Builds the label as key + ": " + action, e.g. "Rate My App: Main Screen: Impression".
     */
    private void trackImpressionEvent(String key, String aAction) {
        googleAnalyticsHelper.trackImpressionEvent(key + ": " + aAction, RATE_APP_ANALYTICS_CATEGORY);
    }

    /**
     * The label part is optional: ("Main Screen", "No Thanks", null) gives "Main Screen: No
     * Thanks", and a non-null label adds a third segment.
     */
    private void trackClickEvent(String key, String action, String label) {
        String fullLabel = key + ": " + action;
        if (label != null) {
            fullLabel += ": " + label;
        }
        googleAnalyticsHelper.trackClickEvent(fullLabel, RATE_APP_ANALYTICS_CATEGORY);
    }
}
