/*
 * Shows the booking confirmation screen with the current booking's reference and formatted total,
 * plus an inline star-rating prompt. Picking a star stores the rating, redraws the stars and, the
 * first time, slides in a rate button. Pressing that button sends ratings of 4 or 5 to the market
 * review and lower ratings to a feedback page loaded in an embedded WebView. A WebViewClient
 * records any failing URL, and a WebChromeClient checks that record once loading completes to
 * decide whether the page is shown. Clicks and impressions are tracked under one analytics
 * category, and both back and the next button call a returnToHome method.
 */
package com.callarix.app.ui.bookflights;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.ui.dialogs.RateAppStarsHelper;
import com.callarix.app.ui.main.MainActivity;
import com.callarix.app.utils.AppFrameworkUtils;
import com.callarix.app.utils.CurrencyUtils;

public class BookingSummaryComplete extends AbstractBookingSummary implements View.OnClickListener {
    private static final String TAG = BookingSummaryComplete.class.getSimpleName();

    /**
     * Category passed with every event sent by trackImpressionEvent and trackClickEvent.
     */
    private static final String RATE_APP_ANALYTICS_CATEGORY = "Rate My App : Booking Conf In-Line";

    private RateAppStarsHelper starsHelper;
    private Button rateButton;

    /**
     * -1 means no star picked yet; star clicks set it to 1..5, and it decides the rate button's
     * target and is appended to the feedback URL.
     */
    private int rating = -1;

    private LinearLayout rateDialog;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Set by onReceivedError and compared case-insensitively with the current URL when loading
     * reaches 100%; nothing here resets it to null.
     */
    private String failedUrl = null;

    public BookingSummaryComplete() {
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_booking_summary_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.next_B).setOnClickListener(this);

        // The booking is read straight from the user rather than from the inherited booking field,
        // so these values come from the current booking.
        Booking booking = User.getDefault().getBooking();

        TextView bookingReference_TV = (TextView) view.findViewById(R.id.booking_reference_TV);
        bookingReference_TV.setText(booking.getBookingNumber());

        TextView total_TV = (TextView) view.findViewById(R.id.summary_total);
        total_TV.setText(CurrencyUtils.format(currencyCode, booking.getTotalAmount()));

        view.findViewById(R.id.rad_1star_btn).setOnClickListener(this);
        view.findViewById(R.id.rad_2star_btn).setOnClickListener(this);
        view.findViewById(R.id.rad_3star_btn).setOnClickListener(this);
        view.findViewById(R.id.rad_4star_btn).setOnClickListener(this);
        view.findViewById(R.id.rad_5star_btn).setOnClickListener(this);
        starsHelper = new RateAppStarsHelper(view.findViewById(R.id.rad_stars_holder));

        rateButton = (Button) view.findViewById(R.id.rad_rate_btn);
        // The inline prompt offers only rating, so the later and no-thanks buttons are hidden.
        view.findViewById(R.id.rad_later_btn).setVisibility(View.GONE);
        view.findViewById(R.id.rad_nothanks_btn).setVisibility(View.GONE);

        rateDialog = (LinearLayout) view.findViewById(R.id.rad_rate_layout);
        webView = (WebView) view.findViewById(R.id.rad_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.rad_progressBar);

        // The rate button starts disabled, hidden and shifted up by its own height, so updateStars
        // can slide it down to 0 and enable it.
        rateButton.setEnabled(false);
        rateButton.setVisibility(View.GONE);
        rateButton.animate().translationY(-rateButton.getHeight()).setDuration(2);
        webView.setVisibility(View.GONE);
        rateButton.setOnClickListener(this);

        trackImpressionEvent("Rate My App: Main Screen: Impression");
    }

    @Override
    public Drawable getBackButtonDrawable() {
        return getResources().getDrawable(R.drawable.ic_home_white);
    }

    @Override
    protected String getGAScreenName() {
        return "Booking Confirmation";
    }

    @Override
    public String getTitle() {
        return getString(R.string.booking_confirmation_title);
    }

    @Override
    public String[] getRouteSubTitle() {
        // The inherited booking field is filled from the user only when unset. The subtitle uses
        // the first flight's departure and arrival airport names, so the booking must hold at
        // least one flight.
        if (booking == null)
            booking = User.getDefault().getBooking();
        Flight flight = booking.getFlights().get(0);
        return new String[]{flight.getDepartureAirportName(), flight.getArrivalAirportName()};
    }

    @Override
    public boolean handleBackButton(boolean aToggleButtonBack) {
        // this class has a custom back button behaviour: return to home screen instead of previous screen
        final MainActivity activity = (MainActivity) getActivity();
        // False is returned only when the fragment has no activity, leaving the back press to the
        // caller.
        final boolean handled;
        if (activity != null) {
            activity.returnToHome();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_B:
                nextStep();
                break;
            case R.id.rad_1star_btn:
                rating = 1;
                updateStars();
                trackClickEvent("Main Screen: Star Selection: 1 Stars");
                break;
            case R.id.rad_2star_btn:
                rating = 2;
                updateStars();
                trackClickEvent("Main Screen: Star Selection: 2 Stars");
                break;
            case R.id.rad_3star_btn:
                rating = 3;
                updateStars();
                trackClickEvent("Main Screen: Star Selection: 3 Stars");
                break;
            case R.id.rad_4star_btn:
                rating = 4;
                updateStars();
                trackClickEvent("Main Screen: Star Selection: 4 Stars");
                break;
            case R.id.rad_5star_btn:
                rating = 5;
                updateStars();
                trackClickEvent("Main Screen: Star Selection: 5 Stars");
                break;
            // Two events are sent: a generic one and one with the rating, e.g. rating 3 gives
            // "Main Screen: Rate It Now: 3 Stars". Ratings 4 and 5 open the market review, and
            // anything lower loads the feedback page.
            case R.id.rad_rate_btn:
                trackClickEvent("Main Screen: Rate It Now");
                trackClickEvent(String.format("Main Screen: Rate It Now: %d Stars", rating));
                if (rating >= 4)
                    AppFrameworkUtils.launchMarketReview(getActivity());
                else
                    showWebDialog();
                break;
            // Any other view wired to this listener is only logged.
            default:
                Log.w(TAG, "Unexpected view id in onClick handler");
                break;
        }
    }

    private void updateStars() {
        starsHelper.setNewRating(rating);
        // The animation starts only while the button is GONE, so only the first star pick slides
        // it in; later picks just redraw the stars. The button becomes visible when the 5000 ms
        // slide starts but is enabled only when it ends, so it can't be tapped mid-slide.
        if (rateButton.getVisibility() == View.GONE)
            rateButton.animate().translationY(0).setDuration(5000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    rateButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rateButton.setEnabled(true);
                }
            });
    }


    /**
     * Tracks feedback-page actions by URL suffix and records load failures for the progress
     * callback in showWebDialog.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The page signals its actions through URLs ending in these suffixes; returning the
            // superclass result leaves loading to the WebView.
            if (url.endsWith("---confirmation")) {
                trackClickEvent("Feedback Screen: Send Comments");
            } else if (url.endsWith("---close")) {
                trackClickEvent("Feedback Screen: No Thanks");
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Storing the failing URL lets onProgressChanged keep the WebView hidden when that
            // same page later reports 100%.
            failedUrl = failingUrl;
            webView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.rate_app_feedback_open_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets up the WebView with JavaScript, a fixed 100% scale and no zoom, then loads the feedback
     * page while a progress bar replaces the rating layout.
     */
    private void showWebDialog() {
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setInitialScale(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Only a finished load (100) changes the layout: the progress bar and rating
                // layout are always hidden, and the WebView is shown unless its URL matches the
                // recorded failure.
                if (newProgress == 100) {
                    final String url = BookingSummaryComplete.this.webView.getUrl();
                    if (failedUrl != null && failedUrl.equalsIgnoreCase(url)) {
                        BookingSummaryComplete.this.webView.setVisibility(View.GONE);
                        BookingSummaryComplete.this.progressBar.setVisibility(View.GONE);
                        BookingSummaryComplete.this.rateDialog.setVisibility(View.GONE);
                    } else {
                        BookingSummaryComplete.this.webView.setVisibility(View.VISIBLE);
                        BookingSummaryComplete.this.progressBar.setVisibility(View.GONE);
                        BookingSummaryComplete.this.rateDialog.setVisibility(View.GONE);
                    }
                    // A URL ending in the confirmation suffix counts as the thank-you screen, and
                    // any other URL counts as the feedback screen.
                    if (url.endsWith("---confirmation")) {
                        trackImpressionEvent("Rate My App: Thank You Screen: Impression");
                    } else {
                        trackImpressionEvent("Rate My App: Feedback Screen: Impression");
                    }
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
        // The chosen rating is appended as a query value, e.g. rating 2 ends the URL with
        // "?rating=2".
        final String url = "https://www.airline.example/mobile/rate-my-app---feedback-inline---flights?rating=" + Integer.toString(rating);
        webView.loadUrl(url);
        // INVISIBLE rather than GONE keeps the rating layout's space while the progress bar shows,
        // until onProgressChanged hides both.
        rateDialog.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void nextStep() {
        mJet2FragmentNavigation.returnToHome();
    }

    /**
     * Sends a screen impression under the rate-app category.
     */
    private void trackImpressionEvent(final String screenName) {
        googleAnalyticsHelper.trackImpressionEvent(screenName, RATE_APP_ANALYTICS_CATEGORY);
    }

    /**
     * Sends a click event under the same rate-app category, so every star, rate and feedback
     * action is grouped together.
     */
    private void trackClickEvent(final String screenName) {
        googleAnalyticsHelper.trackClickEvent(screenName, RATE_APP_ANALYTICS_CATEGORY);
    }
}
