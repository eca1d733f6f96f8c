/*
 * Shows web content in a WebView and connects it to the app's native navigation. newInstance
 * stores the URL, screen name and booking id as arguments and records a shared URL-open listener.
 * onCreate reads the arguments, onCreateView builds the busy overlay, and onViewCreated sets up
 * the WebView, loads the opening URL and registers a JavaScript bridge with this fragment as its
 * event listener. The client and bridge then call the interface methods, which drive the busy
 * overlay, the tab selection, the bars and the menus through mJet2FragmentNavigation.
 * handleBackButton steps back through web history before it gives up the back press.
 */
package com.callarix.jet2flightshybrid.UI.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.BaseFragment;
import com.callarix.jet2flightshybrid.UI.dialogs.BusyDialog;
import com.callarix.jet2flightshybrid.UI.passes.BookingPagerFragment;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;

import jet2.com.jet2hybrid.UI.plf.PLFConfigManager;

public class WebContentFragment extends BaseFragment implements Jet2WebViewEventListener {

    public static final String ARG_LAST_URL = "url";
    public static final String ARG_SHOW_HOME = "show_home_button";
    public static final String ARG_ANALYTICS_SCREEN_NAME = "screen_name";
    public static final String ARG_SHOW_LOADING_DOTS = "show_loading_dots";
    public static final String ARG_BOOKING_ID = "bookingId";

    /**
     * Together with SCROLLAWAY_MARGIN, sets the scroll thresholds used in onViewCreated: the top
     * bar hides past 352 pixels and shows again below 100.
     */
    public static final int SCROLLAWAY_HEIGHT = 252;
    public static final int SCROLLAWAY_MARGIN = 100;

    private BusyDialog mBusyDialog;

    private String openingUrl;
    private boolean mConfirmationPage;
    private boolean showHome;
    private boolean mShowLoadingDots;
    private String bookingId = "";

    private Jet2WebViewClient webViewClient;
    private Jet2WebChromeClient webChromeClient;
    private Jet2WebView webview;
    /**
     * Static, so the newest newInstance call replaces it for every instance, and only the
     * instance created by that call clears it in onDestroy.
     */
    private static Jet2WebUrlOpenListener listener;
    private static WebContentFragment listenerOwner;

    /**
     * The listener goes into a static field, not the arguments, so a fragment recreated from saved
     * state gets whichever listener the latest call stored.
     */
    public static WebContentFragment newInstance(String url, String screen_name, Jet2WebUrlOpenListener urlListener, String bookingId) {
        WebContentFragment fragment = new WebContentFragment();

        Bundle arguments = new Bundle();
        arguments.putString(ARG_LAST_URL, url);
        arguments.putString(ARG_ANALYTICS_SCREEN_NAME, screen_name);
        arguments.putString(ARG_BOOKING_ID, bookingId);
        fragment.setArguments(arguments);

        listener = urlListener;
        listenerOwner = fragment;
        return fragment;
    }

    /**
     * Only openingUrl changes at once. showHome, mShowLoadingDots and bookingId are read from the
     * arguments only in onCreate, so their new values apply the next time onCreate runs, and
     * reload still passes the old bookingId.
     */
    public void openNewUrl(String pUrl, String pScreenName, String pBookingId) {
        openingUrl = pUrl;
        Bundle arguments = getArguments();
        if(arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString(ARG_LAST_URL, openingUrl);
        arguments.putBoolean(ARG_SHOW_HOME, false);
        arguments.putString(ARG_ANALYTICS_SCREEN_NAME, pScreenName);
        arguments.putBoolean(ARG_SHOW_LOADING_DOTS, false);
        arguments.putString(ARG_BOOKING_ID, pBookingId);
        getArguments().putAll(arguments);
    }

    /**
     * Takes effect only if called before onCreate reads ARG_SHOW_HOME.
     */
    public void showHomeButtonOnStart() {
        Bundle arguments = getArguments();
        if(arguments == null) {
            arguments = new Bundle();
        }
        arguments.putBoolean(ARG_SHOW_HOME, true);
        setArguments(arguments);
    }

    /**
     * Like showHomeButtonOnStart, this is read only in onCreate, so it must be set before the
     * fragment is created.
     */
    public void showLoadingDots(boolean pShow) {
        Bundle arguments = getArguments();
        if(arguments == null) {
            arguments = new Bundle();
        }
        arguments.putBoolean(ARG_SHOW_LOADING_DOTS, pShow);
        setArguments(arguments);
    }

    /**
     * Does nothing until onViewCreated has created webViewClient. After that it re-arms the client
     * with the opening URL and loads it again.
     */
    public void reload() {
        if (webViewClient != null) {
            webViewClient.setInitialUrl(openingUrl, bookingId);
            webview.loadUrl(openingUrl);
            mBusyDialog.show();
        }
    }

    /**
     * Has no null guard, so it must only be called after onViewCreated has set webview and
     * onCreateView has made mBusyDialog.
     */
    public void loadWebViewUrl(String pUrl) {
        webview.loadUrl(pUrl);
        mBusyDialog.show();
    }

    public WebContentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            openingUrl = getArguments().getString(ARG_LAST_URL);
            showHome = getArguments().getBoolean(ARG_SHOW_HOME);
            mShowLoadingDots = getArguments().getBoolean(ARG_SHOW_LOADING_DOTS);
            bookingId = getArguments().getString(ARG_BOOKING_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_web_content_panel, container, false);
        // The overlay is created here, before onViewCreated, which calls show() on it straight
        // after the first load.
        mBusyDialog = new BusyDialog(view);
        mBusyDialog.setBackgroundColor(getContext().getResources().getColor(R.color.web_busy_background));
        // With a home button requested, the back arrow is hidden from the first frame.
        if(showHome) {
            mJet2FragmentNavigation.hideBackButton(true);
        }
        return view;
    }

    @Override
    public boolean showBackButtonAsHome() {
        return showHome;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the WebView's own pause state in step with the fragment's lifecycle.
        webview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (webViewClient != null) {
            webViewClient.fragmentDetached();
        }
        // These static flags are shared by every client. Resetting them here means the next web
        // fragment does not inherit PLF progress from this one.
        Jet2WebViewClient.isPLFComplete = false;
        Jet2WebViewClient.isPLFFormLoaded = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initializing the Webview.
        webview = (Jet2WebView)view.findViewById(com.callarix.app.R.id.main_webview);

        // Must run before setInitialUrl, because setupWebview is what creates webViewClient.
        setupWebview();
        webViewClient.setInitialUrl(openingUrl, bookingId);

        webview.loadUrl(openingUrl);
        mBusyDialog.show();

        // java to javascript
        Jet2WebInterface jsInterface = new Jet2WebInterface(getContext(), this);
        webview.addJavascriptInterface(jsInterface, Jet2WebInterface.TAG);

        webview.setOnScrollChangeListener(new Jet2WebScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The gap between the two thresholds keeps the bar from flickering. For example,
                // scrollY 200 is neither above 352 nor below 100, so the bar keeps its current
                // state.
                if(scrollY > SCROLLAWAY_HEIGHT + SCROLLAWAY_MARGIN) {
                    mJet2FragmentNavigation.hideTopNavBar(true);
                } else if(scrollY < SCROLLAWAY_MARGIN) {
                    mJet2FragmentNavigation.hideTopNavBar(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, whatever the request code, moves navigation back one step.
        mJet2FragmentNavigation.goBack();
    }

    @Override
    public boolean handleBackButton(boolean pInitiatedBySys) {
        // Stops the current load first, so going back does not race a page that is still arriving.
        webview.stopLoading();

        // For this one fixed URL, web history and the confirmation state are skipped, and the back
        // press falls through to the closing steps below.
        if (!"https://app.carrier.example/faqs/".equals(openingUrl)) {
            // After a booking confirmation, back goes to home rather than into web history, so the
            // user cannot return to the pages that made the booking.
            if (mConfirmationPage) {
                mConfirmationPage = false;
                mJet2FragmentNavigation.returnToHome();
                return true;
            } else if (webview.canGoBack()) {
                webview.goBack();
                return true;
            }
        }
        // Hides the keyboard before leaving, so it does not stay open over the next screen.
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Restores the bars and menu that the web page may have hidden, then returns false because
        // the press was not handled here.
        mJet2FragmentNavigation.hideNavigationBars(false);
        showTabBar(true);
        showMenuItem(true);
        return false;
    }

    // Setting up the webview and allowing java-script to run.
    private void setupWebview() {
        // The static listener is handed to the client here, so the client uses whichever listener
        // newInstance stored last.
        webViewClient = new Jet2WebViewClient((AppCompatActivity)getActivity(), this, listener);
        webview.setWebViewClient(webViewClient);

        webChromeClient = new Jet2WebChromeClient();
        webview.setWebChromeClient(webChromeClient);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        // Pages loaded from file URLs may not read other files or other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // setAcceptThirdPartyCookies exists only from API 21, so older devices keep the WebView's
        // default cookie policy.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        }
    }

    /////////////////////////////////////////////////////////////
    /// Interface Methods
    /////////////////////////////////////////////////////////////
    @Override
    public void navigateToSearchPanel() {
        mJet2FragmentNavigation.goBack();
    }

    @Override
    public void showModalWebView(boolean hide) {
        // The parameter is passed on as a hide flag, so true hides the navigation bars despite the
        // method name.
        mJet2FragmentNavigation.hideNavigationBars(hide);
    }

    @Override
    public void showTabBar(boolean pShow) {
        // The flag is inverted, because the navigation API takes "hide" while this method takes
        // "show".
        mJet2FragmentNavigation.hideBottomNavigationBar(!pShow);
    }

    @Override
    public void showTabById(int id) {
        mJet2FragmentNavigation.showTabSelected(id);
    }

    @Override
    public void onBookingConfirmationLoaded(String pUrl) {
        AnalyticsHelper.INSTANCE.trackCustomEvent("Booking", "Booking", "Booking");
        mJet2FragmentNavigation.hideBackButton(true);
        // Read by handleBackButton, which sends the next back press home.
        mConfirmationPage = true;
    }

    @Override
    public void onNewPageLoading() {
        // The overlay shows on later page starts only if requested in the arguments, while
        // onPageLoaded always dismisses it.
        if(mShowLoadingDots) {
            mBusyDialog.show();
        }
    }
    @Override
    public void onPageLoaded() {
        mBusyDialog.dismiss();
        // -1 means no tab. The match is on exact strings, so a trailing slash or query string on
        // openingUrl leaves no tab selected.
        int menuId = -1;
        switch (openingUrl) {
            case "https://app.airline.example/destinations":
                menuId = R.id.destinations_tab;
                break;
            case "https://app.airline.example/ski":
                menuId = R.id.ski_tab;
                break;
            case "https://app.airline.example/lff":
                menuId = R.id.low_fare_finder_tab;
                break;
            case "https://app.airline.example/latest-travel-information":
                menuId = R.id.travel_info_tab;
                break;
            case "https://app.airline.example/login":
                menuId = R.id.bookings_tab;
                break;
            case "/flights/safe-travel":
                menuId = R.id.search_tab;
                break;
            default:
                break;
        }

        if(menuId != -1) {
            mJet2FragmentNavigation.showTabSelected(menuId);
        }
    }

    @Override
    public void showBoardingPasses() {
        // View and fragment work must run on the main thread, so these callbacks post their work
        // there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJet2FragmentNavigation.showFragment(new BookingPagerFragment());
            }
        });
    }

    @Override
    public void onPlfSubmission(final Booking pBooking) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Leaves this web screen first, then opens the booking pages for the submitted
                // booking.
                mJet2FragmentNavigation.goBack();
                BookingPagerFragment bookingPage = BookingPagerFragment.newInstance(pBooking.bookingID);
                mJet2FragmentNavigation.showFragment(bookingPage, false, false);
                submitPLFAnalyticsEvent(pBooking);
            }
        });
    }

    private void submitPLFAnalyticsEvent(Booking pBooking) {
        // The analytics bundle carries the departure date as yyyyMMdd and the passenger-locator
        // page URL with the booking's SCID put in place of %s.
        String departureDate = PLFConfigManager.INSTANCE.convertDateFormat(pBooking, "yyyyMMdd");
        String baseUrl = String.format("https://app.carrier.example/en/manage-my-booking/passenger-locator?scid=%s",
                WebPreferenceHelper.INSTANCE.getBookingSCID(pBooking.bookingID));
        Bundle pageBundle = new Bundle();
        pageBundle.putString("page_referral", "Boarding_passes");
        pageBundle.putString("page", baseUrl);
        pageBundle.putString("Category", "Page_redirect");
        pageBundle.putString("Label", "Enter reference numbers");
        pageBundle.putString("departure_date", departureDate);
        pageBundle.putString("booking_reference", pBooking.bookingID);
        AnalyticsHelper.INSTANCE.sendAnalyticsEvent("submitted_PLF", pageBundle);
    }

    @Override
    public void showPLFForm() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reloads the opening URL rather than anything in the bridge call.
                webview.loadUrl(openingUrl);
            }
        });
    }

    @Override
    public void onCheckin() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing history before the reload means back cannot return to the check-in
                // pages.
                webview.clearHistory();
                webview.loadUrl(openingUrl);
                mBusyDialog.show();
                mJet2FragmentNavigation.returnToHome();
                ViewGroup rootView = (ViewGroup)getActivity().findViewById(android.R.id.content);
                ViewGroup currentRootView = (ViewGroup)rootView.getChildAt(0);
                // Passing a root to inflate attaches the toast layout to the first child of the
                // content view. It then fades in over 500 ms and is removed after 6000 ms.
                View inflatedView = getLayoutInflater().inflate(R.layout.check_in_complete_toast, currentRootView);
                final View toastRootView = inflatedView.findViewById(R.id.toast_layout_root);
                toastRootView.animate().alpha(1.0f).setDuration(500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewManager)toastRootView.getParent()).removeView(toastRootView);
                    }
                }, 6000);

            }
        });
    }

    @Override
    public void showPdf(String pPdfUrl) {
        PdfViewerFragment modal = PdfViewerFragment.newInstance(pPdfUrl);
        // The PDF viewer is a child dialog of this fragment, under the tag "modal_web".
        modal.showAllowStateLoss(getChildFragmentManager(), "modal_web");
    }

    @Override
    public void showMenuItem(boolean pShow) {
        mJet2FragmentNavigation.showMenu(pShow);
    }

    @Override
    public void showMmbMenu(boolean pShow) {
        mJet2FragmentNavigation.showMmbMenu(pShow);
    }

    @Override
    public void showBackButton(boolean pShow) {
        // Inverted for the same reason as showTabBar.
        mJet2FragmentNavigation.hideBackButton(!pShow);
    }

    @Override
    public void hideHub() {
        mJet2FragmentNavigation.hideHub(null);
    }

    @Override
    public void showHub() {
        mJet2FragmentNavigation.showHub(null);
    }
    ///// END

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static listener only if no newer instance has replaced it.
        if (listenerOwner == this) {
            listener = null;
            listenerOwner = null;
        }
    }
}
