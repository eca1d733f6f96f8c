/*
 * Builds the app's home screen: tappable search cards, a self-scrolling strip of KPI icons, a
 * boarding-pass counter and shortcuts to bookings and travel documents. onCreateView wires the
 * buttons and starts the KPI strip. Each onResume restarts the strip's timer, recounts boarding
 * passes, and then either fetches the remote travel-safety config or sends the user to an offline
 * fallback. A successful fetch rebuilds the search cards, writes feature flags and texts into
 * shared preferences, and passes switches to MainActivity. The Handler, its Runnable and
 * mCurrentPosition share the scroller state, and travelDisposable holds the fetch subscription
 * until onDestroy.
 */
package com.callarix.jet2flightshybrid.UI.homepanel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.gson.Gson;
import com.callarix.jet2flightshybrid.Constants;
import com.callarix.jet2flightshybrid.Core.Adapters.AdapterSearchCards;
import com.callarix.jet2flightshybrid.Core.Adapters.HomeCardItemDecoration;
import com.callarix.jet2flightshybrid.Core.Entities.CarouselItem;
import com.callarix.jet2flightshybrid.Core.Entities.HolidayPackageConfig;
import com.callarix.jet2flightshybrid.Core.Entities.SearchCard;
import com.callarix.jet2flightshybrid.Core.Entities.TravelSafetyStatus;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassDownloadManager;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.ResourceUtils;
import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils;
import com.callarix.jet2flightshybrid.Core.Networking.Jet2Api;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.LoadedBackgroundFragment;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.DrawerActionsListener;
import com.callarix.jet2flightshybrid.UI.dialogs.BusyDialog;
import com.callarix.jet2flightshybrid.UI.dialogs.ExtendedMessageDialogFragment;
import com.callarix.jet2flightshybrid.UI.passes.BookingsNoInternetWarningFragment;
import com.callarix.jet2flightshybrid.UI.searchpanel.SearchViewModel;
import com.callarix.jet2flightshybrid.UI.splash.SplashScreenActivity;
import com.callarix.jet2flightshybrid.UI.utils.AppFrameworkUtils;
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebViewFragment;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;
import com.callarix.logger.Jet2Log;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet2.com.jet2hybrid.UI.plf.PLFConfigManager;

/**
 * The class implements the extended message dialog listener so that the "open holidays app" dialog
 * started in launchFlightsApp reports its button presses back to this fragment.
 */
public class HomePanelFragment extends LoadedBackgroundFragment implements ExtendedMessageDialogFragment.ExtendedMessageDialogFragmentListener {

    public static final String TAG = HomePanelFragment.class.getSimpleName();

    /**
     * This request id is passed to ExtendedMessageDialogFragment.showDialog. The button callbacks
     * receive it as id but do not check it.
     */
    private static final int OPEN_APP_DIALOG = 2;
    /**
     * Read from resources in onCreateView, which runs before onResume starts the fetch. It is
     * unboxed in createSearchCards to choose between a grid and a horizontal list, and it is also
     * passed to both adapters.
     */
    private Boolean isTablet;
    private ArrayList<SearchCard> allCards;
    private RecyclerView recyclerViewSearchCards;
    private AdapterSearchCards adapterSearchCards;

    private View mBoardingPassesButton;
    private TextView mBoardingPassLabel;
    private TextView mBoardingPassCountView;

    private NestedScrollView mNestedScrollView;
    private RecyclerView mKspRecyclerView;

    private BusyDialog mBusyDialog;
    /**
     * Carousel items from the most recent successful fetch. createSearchCards iterates over them,
     * so it is only called after a null check.
     */
    private List<CarouselItem> cardItem;
    /**
     * The inflated root view. setTravelSafetyTouchpoint uses it later to find the safety views.
     */
    private View view;
    private String crossSellSource;
    private TextView lookingToBookHoliday;
    private TextView alreadyHaveBooking;
    private View manageMyBookingButton;
    /**
     * The Handler binds to the looper of the thread that constructs the fragment. The KPI runnable
     * therefore runs on that thread and touches views from there.
     */
    private final Handler mHandler = new Handler();
    /**
     * The index of the next KPI item to scroll to. It is set to 1 in setupKpiScroller and goes up
     * by one on every tick of mKspRunnable.
     */
    private int mCurrentPosition;
    /**
     * Holds the config-fetch subscription so that onDestroy can dispose of it.
     */
    private final CompositeDisposable travelDisposable = new CompositeDisposable();

    private TravelSafetyStatus travelSafetyStatus;

    /**
     * Stays null when the no-argument constructor is used. setHolidayPackageTouchpoint checks for
     * null before removing a drawer item.
     */
    private DrawerActionsListener drawerActionsListener = null;

    /**
     * The framework uses this constructor when it recreates the fragment. In that case no drawer
     * listener exists, so side-menu item removal is skipped.
     */
    public HomePanelFragment() {

    }

    public HomePanelFragment(DrawerActionsListener drawerActionsListener) {
        this.drawerActionsListener = drawerActionsListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reported on every start, so returning to this screen logs another screen view.
        AnalyticsHelper.INSTANCE.sendScreenName(getActivity(), "Jet2.com Home Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isTablet = this.getResources().getBoolean(R.bool.isTablet);

        view = inflater.inflate(R.layout.fragment_homepanel, container, false);
        recyclerViewSearchCards = view.findViewById(R.id.recyclerViewSearchCards);
        lookingToBookHoliday = view.findViewById(R.id.lookingToBookHoliday);
        alreadyHaveBooking = view.findViewById(R.id.alreadyHaveBooking);
        mBoardingPassLabel = view.findViewById(R.id.boarding_pass_label);
        mBoardingPassCountView = view.findViewById(R.id.boarding_pass_count);
        mNestedScrollView = view.findViewById(R.id.nested_scroll_view);
        mKspRecyclerView = view.findViewById(R.id.kpi_scroller);
        manageMyBookingButton = view.findViewById(R.id.manage_my_booking);
        mBoardingPassesButton = view.findViewById(R.id.boarding_passes);
        // The busy overlay is shown in onResume when the device is online. It is hidden through
        // dismissDialog on both the success and the error path of the fetch.
        mBusyDialog = new BusyDialog(view);

        manageMyBookingButton.setOnClickListener(view1 -> {
            AnalyticsHelper.INSTANCE.sendClickEvent("Manage My Bookings - Homescreen", "Jet2.com");
            // Navigates by the bookings tab's view id; the boarding-passes button below uses a
            // numeric position instead.
            mJet2FragmentNavigation.showTabByPosition(R.id.bookings_tab);
        });

        // Hides the bottom bar and the Airship button before switching to tab position 2. This
        // fragment's onResume shows the bottom bar again when the user returns.
        mBoardingPassesButton.setOnClickListener(view12 -> {
            mJet2FragmentNavigation.hideBottomNavigationBar(true);
            mJet2FragmentNavigation.hideAirshipButton(true);
            mJet2FragmentNavigation.showTabByPosition(2);
            AnalyticsHelper.INSTANCE.sendClickEvent("Boarding passes/useful documents", "Page_redirect", "Jet2_travel_documents", "Jet2_Homepage");
        });

        // travelSafetyStatus is only a field read here and is never assigned, so
        // this call draws nothing on its own; the touchpoint is drawn from the fetch result in
        // getTravelSafetyStatus.
        setTravelSafetyTouchpoint(travelSafetyStatus);

        //Layout adjustment for Small screen devices
        if (ResourceUtils.deviceScreenInches(getActivity()) < 5.5) {
            // Only screens under 5.5 inches get these tighter paddings, for example a 5.0" phone.
            // A 5.5" screen keeps the layout's own values. The null checks allow layouts that lack
            // some of these views.
            if (manageMyBookingButton != null) {
                manageMyBookingButton.setPadding(ResourceUtils.dpToPixels(10), ResourceUtils.dpToPixels(8), ResourceUtils.dpToPixels(10), ResourceUtils.dpToPixels(8));
            }
            if (mBoardingPassesButton != null) {
                mBoardingPassesButton.setPadding(ResourceUtils.dpToPixels(10), ResourceUtils.dpToPixels(8), ResourceUtils.dpToPixels(10), ResourceUtils.dpToPixels(8));
            }

            if (lookingToBookHoliday != null) {
                lookingToBookHoliday.setPadding(ResourceUtils.dpToPixels(16), ResourceUtils.dpToPixels(16), 0, ResourceUtils.dpToPixels(4));
            }

            if (alreadyHaveBooking != null) {
                alreadyHaveBooking.setPadding(ResourceUtils.dpToPixels(16), ResourceUtils.dpToPixels(10), 0, ResourceUtils.dpToPixels(4));
            }
        }

        // setupKpiScroller already posts the runnable. onResume posts it again, but autoScroll
        // removes any pending copy first, so only one stays queued.
        setupKpiScroller();
        setHomePageViewEvent();
        return view;

    }

    /**
     * Sends a single "page_view" analytics event with fixed parameters. It is called once per view
     * creation, not once per resume.
     */
    private void setHomePageViewEvent() {

        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("page", "Homepage");
        eventParams.put("Category", "Page_redirect");
        eventParams.put("Label", "First_view");
        AnalyticsHelper.INSTANCE.sendFirebaseEvent("page_view", eventParams);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the KPI ticks while the screen is not visible. onResume restarts them from the
        // current mCurrentPosition.
        mHandler.removeCallbacks(mKspRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        autoScroll();
        updateBoardingPassCount();
        mJet2FragmentNavigation.hideBottomNavigationBar(false);

        // Looks up the no-internet warning fragment by its class-name tag, so that offline resumes
        // do not add it a second time.
        Fragment fragment = getFragmentManager().findFragmentByTag(BookingsNoInternetWarningFragment.class.getSimpleName());
        boolean checkFragment = (fragment != null && fragment instanceof BookingsNoInternetWarningFragment);

        // When online, the busy overlay is shown and the config is fetched. When offline and no
        // warning fragment is present, the user goes to the warning on tab 3 if at least one
        // booking has downloaded passes, or else to the splash screen with the
        // "no_internet_access" extra. When offline and the warning is already present, nothing
        // happens.
        if (NetworkUtils.isOnline(getActivity())) {
            mBusyDialog.show();
            getTravelSafetyStatus();
        } else if (!checkFragment) {

            BoardingPassDownloadManager boardingPassDownloadManager = BoardingPassDownloadManager.getInstance(getContext());
            if (boardingPassDownloadManager.getAllBookingsWithDownloadedPasses().size() > 0) {
                mJet2FragmentNavigation.showTabByPosition(3, new BookingsNoInternetWarningFragment());
            } else {
                Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
                intent.putExtra("no_internet_access", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Wraps each carousel item in a SearchCard, chooses the layout manager, and binds a new
     * adapter whose callback maps card actions to navigation. It runs on every successful fetch,
     * so the list is rebuilt on each online resume.
     */
    private void createSearchCards() {

        allCards = new ArrayList<>();
        for (CarouselItem item : cardItem) {
            allCards.add(new SearchCard(item));
        }

        // Tablets get two columns. Phones get one horizontal row that snaps to items.
        if (isTablet) {
            recyclerViewSearchCards.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            SmoothLinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewSearchCards.setLayoutManager(linearLayoutManager);
        }

        // The adapter reports an action string and a URL. Actions that match none of the four
        // cases are ignored.
        adapterSearchCards = new AdapterSearchCards(getActivity(), allCards, isTablet, (action, url) -> {
            switch (action) {
                case "flight_search":
                    AnalyticsHelper.INSTANCE.sendClickEvent(getActivity(), "Search Flights - Homescreen", "Jet2.com");
                    mJet2FragmentNavigation.showTabByPosition(R.id.search_tab);
                    break;
                case "search_holiday_package":
                    launchFlightsApp(url);
                    break;
                case "low_fare_finder":
                    AnalyticsHelper.INSTANCE.sendClickEvent(getActivity(), "Low Fare Finder - Homescreen", "Jet2.com");
                    mJet2FragmentNavigation.showTabByPosition(R.id.low_fare_finder_tab);
                    break;
                // "sky_flight" switches to tab position 0 and then opens the card's URL in the web
                // fragment.
                case "sky_flight":
                    AnalyticsHelper.INSTANCE.sendClickEvent(getActivity(), "Ski Search - Homescreen", "Jet2.com");
                    mJet2FragmentNavigation.showTabByPosition(0);
                    mJet2FragmentNavigation.showWebFragment(url, "");
                    break;
            }

        });

        // The decoration is added only once. Without this check, each rebuild would stack another
        // decoration and widen the spacing every time.
        if (recyclerViewSearchCards.getItemDecorationCount() == 0) {
            recyclerViewSearchCards.addItemDecoration(new HomeCardItemDecoration(isTablet));
        }
        SnapHelper snapHelper = new LinearSnapHelper();
        // LinearSnapHelper.attachToRecyclerView throws if the RecyclerView already has an
        // OnFlingListener. This method runs again on every fetch, so the previous snap helper's
        // listener is cleared first.
        recyclerViewSearchCards.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerViewSearchCards);
        recyclerViewSearchCards.setAdapter(adapterSearchCards);
    }

    /**
     * If the holidays app is installed, the user confirms through a dialog that returns to
     * onPositiveDialogButtonClick. Otherwise the card's URL opens in a modal web view with the
     * holiday package title.
     */
    private void launchFlightsApp(String url) {

        if (AppFrameworkUtils.checkIfAppInstalled(getActivity(), "com.callarix.holidays")) {
            ExtendedMessageDialogFragment.showDialog( getActivity().getSupportFragmentManager(), OPEN_APP_DIALOG, getString(R.string.open_holidays_app_message), R.string.open_holidays_cancel, R.string.open_holidays_continue, this);
        } else {
            showModalWebView(url, getString(R.string.holiday_package_title));
        }
    }

    /**
     * Shows the web view as a dialog fragment tagged "modal_web" on the activity's fragment
     * manager.
     */
    public void showModalWebView(String url, String title){
       Jet2WebViewFragment jet2WebViewFragment =  Jet2WebViewFragment.Companion.newInstance(url,title);
        jet2WebViewFragment.showAllowStateLoss(getActivity().getSupportFragmentManager(),"modal_web");
    }

    /**
     * Sets up a horizontal strip with dividers, filled from the kpi_list typed-array resource. Its
     * touch listener returns true, which consumes every touch, so only mKspRunnable moves the
     * strip.
     */
    private void setupKpiScroller() {

        SmoothLinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(getContext());

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mKspRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mKspRecyclerView.getContext(), linearLayoutManager.getOrientation());
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ksp_divider));
        mKspRecyclerView.addItemDecoration(itemDecoration);

        final TypedArray iconArray = getResources().obtainTypedArray(R.array.kpi_list);
        KpiScrollerRecyclerViewAdapter adapter = new KpiScrollerRecyclerViewAdapter(iconArray, isTablet);
        mKspRecyclerView.setAdapter(adapter);

        mKspRecyclerView.setOnTouchListener((v, event) -> true);
        mKspRecyclerView.scrollToPosition(0);
        autoScroll();
        // The runnable is posted with a 10 ms delay, so this assignment runs before the first
        // tick. Tick 1 sees 1 and jumps straight to item 1. Three seconds later, tick 2
        // smooth-scrolls to item 2, then item 3, and so on.
        mCurrentPosition = 1;

    }

    /**
     * Advances the KPI scroller by one item every three seconds
     */
    final Runnable mKspRunnable = new Runnable() {
        // Item 1 is reached with an instant jump and every later item with a smooth scroll. Each
        // run reposts itself, so the loop continues until removeCallbacks in onPause or
        // autoScroll.
        public void run() {
            if (mCurrentPosition == 1) {
                mKspRecyclerView.scrollToPosition(mCurrentPosition++);
            } else {
                mKspRecyclerView.smoothScrollToPosition(mCurrentPosition++);
            }
            mHandler.postDelayed(this, 3000);
        }
    };

    /**
     * Removing the runnable before posting keeps at most one copy queued, so repeated calls never
     * double the scroll speed.
     */
    public void autoScroll() {
        mHandler.removeCallbacks(mKspRunnable);
        mHandler.postDelayed(mKspRunnable, 10);
    }

    /**
     * Request 1 with result 2 builds a search URL from the activity-scoped SearchViewModel and
     * opens it in the web fragment. Every other result, including other request codes, switches to
     * the search tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {

            SearchViewModel searchViewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
            String uri = searchViewModel.generateSearchUrl();

            mJet2FragmentNavigation.showWebFragment(uri,"");
        } else {
            mJet2FragmentNavigation.showTabByPosition(R.id.search_tab);
        }
    }

    /**
     * Resets the label and hides the count first, so stale numbers do not show while counting. The
     * "plf_status" preference comes from the last fetch through setPLFConfig and defaults to
     * false. When it is true, the PLF manager reports the count through a callback. Otherwise the
     * count is computed directly.
     */
    private void updateBoardingPassCount() {
        mBoardingPassLabel.setText(R.string.save_and_view_useful_documents);
        mBoardingPassCountView.setVisibility(View.GONE);
        boolean plfEnabled = SharedPrefUtils.INSTANCE.getPref("plf_status", false);
        if (plfEnabled) {
            PLFConfigManager.INSTANCE.getPLFBoardingPassCount(BoardingPassHelper.INSTANCE.getAllBookings(), this::setBoardingPassCount);
        } else {
            setBoardingPassCount(PLFConfigManager.INSTANCE.getBoardingPassCount(BoardingPassHelper.INSTANCE.getAllBookings()));
        }
    }

    /**
     * A count of 0 hides the badge and shows the "none" label. Any other count shows the badge,
     * for example 3 shows "3". Counts above MAXIMUM_ALL_BOOKING_PASSENGERS_FOR_BOARDING_PASS show
     * the capped-count string instead.
     */
    private void setBoardingPassCount(int count) {
        if (count == 0) {
            mBoardingPassCountView.setVisibility(View.GONE);
            mBoardingPassLabel.setText(R.string.boarding_passes_none);
        } else {
            mBoardingPassCountView.setVisibility(View.VISIBLE);

            String textToSet = "" + count;

            if (count > Constants.MAXIMUM_ALL_BOOKING_PASSENGERS_FOR_BOARDING_PASS) {
                textToSet = getString(R.string.max_bp_count_all_booking);
            }

            mBoardingPassCountView.setText(textToSet);
        }
    }

    /**
     * Makes the Airship layout visible, then fetches the config on a new thread and handles the
     * result on the main thread. The success lambda's parameter shadows the field of the same
     * name, so the field itself stays null.
     */
    private void getTravelSafetyStatus() {
        if (getActivity() != null) {
            getActivity().findViewById(R.id.airship_layout).setVisibility(View.VISIBLE);
        }
        Disposable disposable = Jet2Api.INSTANCE.getApi().getTravelSafetyConfig()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(travelSafetyStatus -> {
                    // onSuccess
                    if (travelSafetyStatus != null) {
                        // PLF preferences are written first, before the other steps on this path.
                        setPLFConfig(travelSafetyStatus);
                        // If the response has no carousel items, no cards are built and the
                        // overlay is dismissed further down.
                        cardItem = travelSafetyStatus.carouselItems;
                        if (cardItem != null) {
                            createSearchCards();
                            dismissDialog();
                        }

                        // With a version list, smart search is decided by the installed version.
                        // Without one, smart search is switched on.
                        if (travelSafetyStatus.disableSmartSearchVersionList != null) {
                            checkSmartSearchEnable(travelSafetyStatus.disableSmartSearchVersionList);
                        } else if (getActivity() != null) {
                            ((MainActivity) getActivity()).setSmartSearchFeatureEnable(true);
                        }

                        // A response lacking safetyCta leaves the touchpoint as it is.
                        if (travelSafetyStatus.safetyCta != null && travelSafetyStatus.safetyCta.buttonVisibility) {
                            setTravelSafetyTouchpoint(travelSafetyStatus);
                        }

                        dismissDialog();

                        // The response's airshipVisibility is passed on to MainActivity.
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).isMessageNotificationEnabled(travelSafetyStatus.airshipVisibility);
                        }

                        if (travelSafetyStatus.holidayPackageConfig != null) {

                            if (getActivity() != null && getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).isPackageHolidayEnable(travelSafetyStatus.holidayPackageConfig.sideMenuOptEnable, travelSafetyStatus.holidayPackageConfig.holidayPkgUrl);
                            }

                            // The holiday package config goes to MainActivity's side menu and then
                            // to the touchpoint setter, which may replace the shared package URL.
                            setHolidayPackageTouchpoint(travelSafetyStatus.holidayPackageConfig);
                        }

                        // The shop title and URL are stored only when both are present.
                        // MainActivity is then told to apply them.
                        if (travelSafetyStatus.jet2ShopTitle != null && travelSafetyStatus.jet2ShopURL != null) {
                            SharedPrefUtils.INSTANCE.putPref("jet2_shop_magazine_title_key", travelSafetyStatus.jet2ShopTitle);
                            SharedPrefUtils.INSTANCE.putPref("jet2_shop_magazine_url_key", travelSafetyStatus.jet2ShopURL);
                            ((MainActivity) getActivity()).setJet2ShopParams();
                        }

                    } else {
                        dismissDialog();
                    }
                    // This runs for both branches above; a null status, or a null
                    // onlineCheckInDuration, is skipped.
                    if (travelSafetyStatus != null && travelSafetyStatus.onlineCheckInDuration != null) {
                        // The duration is stored as an int taken from the response's number
                        // object.
                        SharedPrefUtils.INSTANCE.putPref("sp_online_check_in_duration", travelSafetyStatus.onlineCheckInDuration.intValue());
                    }
                }, throwable -> {
                    // onError
                    dismissDialog();
                    // When the fetch fails, PLF and smart search are both switched on, so the
                    // features default to available without config.
                    SharedPrefUtils.INSTANCE.putPref("plf_enable_flag", true);
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).setSmartSearchFeatureEnable(true);
                    }
                });
        // Kept so the subscription can be held with the fragment; onDestroy clears this
        // container.
        travelDisposable.add(disposable);
    }

    /**
     * Writes the fetched PLF settings with fallbacks. A missing version list enables PLF. A
     * missing alert message or title falls back to string resources. Missing airports are stored
     * as "[]", so readers always get JSON array text. "plf_status" is written only when the
     * response includes it, so otherwise the previous value stays.
     */
    private void setPLFConfig(TravelSafetyStatus travelSafetyStatus) {
        if (travelSafetyStatus.disablePLFVersionList != null) {
            checkVersionEnable(travelSafetyStatus.disablePLFVersionList);
        } else {
            SharedPrefUtils.INSTANCE.putPref("plf_enable_flag", true);
        }

        if (travelSafetyStatus.plfAlertMessage != null) {
            SharedPrefUtils.INSTANCE.putPref("plf_alert_message", travelSafetyStatus.plfAlertMessage);
        } else {
            SharedPrefUtils.INSTANCE.putPref("plf_alert_message", getString(R.string.boarding_passes_not_available));
        }

        if (travelSafetyStatus.plfAlertTitle != null) {
            SharedPrefUtils.INSTANCE.putPref("plf_alert_title", travelSafetyStatus.plfAlertTitle);
        } else {
            SharedPrefUtils.INSTANCE.putPref("plf_alert_title", getString(R.string.app_name));
        }

        if (travelSafetyStatus.ukAirports != null) {
            // Gson serialises the airport list so that it fits in a single string preference.
            SharedPrefUtils.INSTANCE.putPref("uk_airports_json", new Gson().toJson(travelSafetyStatus.ukAirports));
        } else {
            SharedPrefUtils.INSTANCE.putPref("uk_airports_json", "[]");
        }

        if (travelSafetyStatus.isPLFEnabled != null) {
            SharedPrefUtils.INSTANCE.putPref("plf_status", travelSafetyStatus.isPLFEnabled.booleanValue());
        }

    }

    /**
     * Compares the first space-separated token of versionName with the list. For example, "5.2.1
     * beta" gives "5.2.1", and if the list contains "5.2.1", smart search is turned off. If the
     * version cannot be read, smart search stays on.
     */
    private void checkSmartSearchEnable(ArrayList<String> list) {
        try {
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

            ((MainActivity) getActivity()).setSmartSearchFeatureEnable(!(list.contains(version.split(" ")[0])));
        } catch (PackageManager.NameNotFoundException e) {
            Jet2Log.Log.i(e.getMessage());
            ((MainActivity) getActivity()).setSmartSearchFeatureEnable(true);
        }
    }


    /**
     * Makes the same version comparison for PLF. Here a detached fragment or an unreadable version
     * writes false, the opposite default from smart search.
     */
    private void checkVersionEnable(ArrayList<String> list) {
        try {
            if (getActivity() != null) {
                String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                SharedPrefUtils.INSTANCE.putPref("plf_enable_flag", !(list.contains(version.split(" ")[0])));
            } else {
                SharedPrefUtils.INSTANCE.putPref("plf_enable_flag", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (e.getMessage() != null) {
                Log.i(TAG, e.getMessage());
            }
            SharedPrefUtils.INSTANCE.putPref("plf_enable_flag", false);
        }
    }

    @Override
    public void onPositiveDialogButtonClick(int id, int extraData) {
        AnalyticsHelper.INSTANCE.sendClickEvent("Continue to App", "Jet2Holidays", "Homepage tile");
        AppFrameworkUtils.launchAppIfInstalled(getActivity(), "com.callarix.holidays", "https://m96mg.app.goo.gl/jet2holidays");
    }

    @Override
    public void onNegativeDialogButtonClick(int id, int extraData) {

    }

    /**
     * The null check covers calls made after onDestroy has cleared the field. The isShowing check
     * makes repeat calls harmless; the success path can call this twice when cards exist.
     */
    private void dismissDialog() {
        if (mBusyDialog != null && mBusyDialog.isShowing()) {
            mBusyDialog.dismiss();
        }
    }

    /**
     * When the side-menu option is off and a listener exists, drawer item 3 is removed. A
     * non-empty URL replaces the static Constants.HOLIDAY_PACKAGE_URL for all its readers. A null
     * or empty URL leaves the previous value in place.
     */
    private void setHolidayPackageTouchpoint(HolidayPackageConfig holidayPackageConfig) {
        if (!holidayPackageConfig.sideMenuOptEnable && drawerActionsListener != null) {
            drawerActionsListener.onRemoveItem(3);
        }
        if (holidayPackageConfig.holidayPkgUrl == null || holidayPackageConfig.holidayPkgUrl.isEmpty()) {
            return;
        }
        Constants.HOLIDAY_PACKAGE_URL = holidayPackageConfig.holidayPkgUrl;
    }

    /**
     * Shows the safety card, loads its icon with Picasso, and sets its texts. The icon and button
     * values are relative paths, so a fixed host is put in front of them. safetyCta must be
     * non-null; the fetch path checks this before calling.
     */
    private void setTravelSafetyTouchpoint(TravelSafetyStatus travelSafetyStatus) {

        if (travelSafetyStatus != null) {
            LinearLayout linearSafetyLayout = view.findViewById(R.id.linear_travel_safety);
            ImageView imageView = view.findViewById(R.id.iv_travel_safety);
            TextView title = view.findViewById(R.id.tv_travel_safety_title);
            TextView description = view.findViewById(R.id.tv_travel_safety_description);

            linearSafetyLayout.setVisibility(View.VISIBLE);

            String safetyImageURL = "https://app.callarix.com" + travelSafetyStatus.safetyCta.safetyIconURL;
            Picasso.with(getActivity()).load(safetyImageURL).into(imageView);
            title.setText(travelSafetyStatus.safetyCta.safetyTitle);
            description.setText(travelSafetyStatus.safetyCta.safetyBody);
            linearSafetyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click handler captures the status it was given. It switches to the home
                    // tab and then the search tab before opening the safety URL in the web
                    // fragment.
                    mJet2FragmentNavigation.showTabByPosition(R.id.home_tab);
                    String safetyButtonURL = "https://app.callarix.com" + travelSafetyStatus.safetyCta.safetyButtonURL;
                    mJet2FragmentNavigation.showTabByPosition(R.id.search_tab);
                    mJet2FragmentNavigation.showWebFragment(safetyButtonURL,"");
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes of the pending fetch, so its callbacks do not run after destruction.
        // The container can still be reused.
        travelDisposable.clear();
        mBusyDialog = null;
    }

    /**
     * Required by LoadedBackgroundFragment; this screen does nothing when the hub opens.
     */
    @Override
    public void hubOpened() {

    }

}
