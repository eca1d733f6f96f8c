/*
 * Hosts the app's single-activity shell: a toolbar, a right-hand side drawer, a top hub strip of
 * holiday and partner buttons, a bottom tab bar and one fragment container whose content is
 * swapped through the showFragment overloads. Tab changes from the bottom bar, the drawer, deep
 * links and fragments all funnel into showTabByPosition. That method picks or reuses a fragment,
 * chooses a slide direction from mCurrentTabPosition, and updates mCurrentTabId, the drawer
 * highlight and hub visibility. The back stack listener and checkCorrectBottomTab keep the tab bar
 * in step with whatever fragment or web page is actually showing. Cross-sell buttons store a
 * launch URL and category in fields, show a confirmation dialog, and act on those fields in the
 * dialog callbacks. At start it also throttles a remote upgrade check, migrates legacy bookings,
 * prunes expired search tags and wires the message centre inbox count.
 */
package com.callarix.jet2flightshybrid.UI;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.dynatrace.android.callback.Callback;
import com.google.android.material.navigation.NavigationView;
import com.callarix.appbase.Jet2BaseFragment;
import com.callarix.jet2flightshybrid.ActivityHelpPanel;
import com.callarix.jet2flightshybrid.Constants;
import com.callarix.jet2flightshybrid.ConstantsAirship;
import com.callarix.jet2flightshybrid.Core.Entities.SavedSearch;
import com.callarix.jet2flightshybrid.Core.Entities.UpgradeStatus;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.ForcedUpgradeDialog;
import com.callarix.jet2flightshybrid.Core.Helpers.LegacyDataMigration;
import com.callarix.jet2flightshybrid.Core.Helpers.ObjectBox;
import com.callarix.jet2flightshybrid.Core.Helpers.PreferenceHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.ResourceUtils;
import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils;
import com.callarix.jet2flightshybrid.Core.Helpers.Utils;
import com.callarix.jet2flightshybrid.Core.Networking.Jet2Api;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.BaseNavItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.LinkItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.NonExpandableItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.DrawerActionsListener;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.NavigationDrawerAdapter;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.SideMenuData;
import com.callarix.jet2flightshybrid.UI.airship.message.MessageCentreActivity;
import com.callarix.jet2flightshybrid.UI.airship.util.AirshipAttributeManager;
import com.callarix.jet2flightshybrid.UI.airship.util.AirshipTagManager;
import com.callarix.jet2flightshybrid.UI.dialogs.ExtendedMessageDialogFragment;
import com.callarix.jet2flightshybrid.UI.homepanel.HomePanelFragment;
import com.callarix.jet2flightshybrid.UI.passes.BookingPagerFragment;
import com.callarix.jet2flightshybrid.UI.passes.BookingsNoInternetWarningFragment;
import com.callarix.jet2flightshybrid.UI.passes.DotPagerIndicator;
import com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments.UsefulDocumentFragment;
import com.callarix.jet2flightshybrid.UI.searchpanel.SearchPanelFragment;
import com.callarix.jet2flightshybrid.UI.utils.AppFrameworkUtils;
import com.callarix.jet2flightshybrid.UI.utils.BottomNavigationTab;
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils;
import com.callarix.jet2flightshybrid.UI.utils.TextDrawable;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebViewFragment;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebViewFragmentV2;
import com.callarix.jet2flightshybrid.UI.web.ParamsHelper;
import com.callarix.jet2flightshybrid.UI.web.WebContentFragment;
import com.callarix.jet2flightshybrid.UI.web.WebPreferenceHelper;
import com.callarix.jet2flightshybrid.dyntrace.DynatraceHelper;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;
import com.callarix.smart_search.listener.SearchModuleListener;
import com.callarix.smart_search.ui.main.SmartSearchFragment;
import com.urbanairship.messagecenter.InboxListener;
import com.urbanairship.messagecenter.MessageCenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Serves as the Jet2FragmentNavigation host for its fragments, as the button listener for
 * ExtendedMessageDialogFragment and as the SearchModuleListener for smart search results. Those
 * callbacks are the entry points other screens use to move between tabs and panels.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Jet2FragmentNavigation, ExtendedMessageDialogFragment.ExtendedMessageDialogFragmentListener, SearchModuleListener {

    /**
     * Slide directions for showFragment: FORWARD uses the push-left animation set, REVERSE the
     * mirrored push-right set, and NO_TRANSITION (or any other value) sets no custom animation.
     * showTabByPosition derives the direction by comparing bar positions.
     */
    public final static int FORWARD = 1;
    public final static int REVERSE = 2;
    public final static int NO_TRANSITION = 3;
    /**
     * Minimum gap in milliseconds between two accepted hub button taps, checked against
     * SystemClock.elapsedRealtime in mHubListener.
     */
    private static final long TIMER_BETWEEN_CLICK = 1000;
    private final boolean mMenuHidden = false;
    /**
     * Holds the remote config subscription so that onDestroy can dispose it, and the result
     * callback never runs on a destroyed activity.
     */
    private final CompositeDisposable allSubscriptions = new CompositeDisposable();
    /**
     * Single WebContentFragment reused for every web tab and web page. getWebContentFragment
     * creates it on first use and afterwards only points it at a new URL, so low fare finder,
     * bookings, travel info and side menu links all share one instance.
     */
    private WebContentFragment webContentFragment = null;
    /**
     * Chooses SmartSearchFragment over SearchPanelFragment when the search tab is built. It is
     * changed by setSmartSearchFeatureEnable and read only when a new search fragment is created.
     */
    private boolean isSmartSearchEnable = true;
    /**
     * Request tags handed to ExtendedMessageDialogFragment.showDialog. The dialog returns the same
     * tag to onPositiveDialogButtonClick, which uses it to choose between opening the holidays
     * app, its store page, the car hire site or the insurance site.
     */
    private static final int INSTALL_APP_DIALOG = 1;
    private static final int OPEN_APP_DIALOG = 2;
    private static final int OPEN_CARHIRE_WEBSITE = 3;
    private static final int OPEN_INSURANCE_WEBSITE = 4;
    /**
     * Refreshes the unread badge whenever the message centre inbox changes. It is added in
     * isMessageNotificationEnabled and removed in onPause.
     */
    private final InboxListener inboxListener = () -> showMessageInboxCount();
    private Drawable mBackDrawable;
    private Drawable mMenuIcon;
    private Drawable closeDrawerIcon;
    private ImageView mHeaderLogo;
    private View mFragmentContainer;
    private RadioGroup bottomNavigation;
    private View mHeaderLabelContainer;
    private TextView mHeaderLabelTextView;
    private TextView mHeaderSubLabelTextView;
    private DotPagerIndicator mBoardingPassDotIndicator;
    private ExpandableListView expandableListView;
    /**
     * Selects which list updateSideMenu shows: false for sideMenuData, true for mmbSideMenuData.
     * Only createSideMenu sets it.
     */
    private boolean isMMB = false;
    private RecyclerView sideNavigationView;
    /**
     * Time of the last accepted hub tap, taken from SystemClock.elapsedRealtime. The starting
     * value of 0 lets the first tap through.
     */
    private long mLastClickTime = 0;
    /**
     * Tracks the bottom bar on its own, because hideBottomNavigationBar can hide it while the app
     * bar stays. navigationHidden instead tracks both bars as hidden together by
     * hideNavigationBars.
     */
    private boolean bottomNavigationHidden;
    private List<BaseNavItem> sideMenuData;
    private List<BaseNavItem> mmbSideMenuData;
    private String mCategory;
    private DrawerActionsListener drawerActionsListener;
    private BottomNavigationTab[] navigationTabs;
    private RadioGroup bottomNavBar;
    private RadioGroup hubBar;
    private Toolbar toolbar;
    private View appBarContainer;
    /**
     * mLaunchUrl, mCategory and crossSellSource hold a pending cross-sell between showing the
     * confirmation dialog and the user's answer. The dialog callbacks read them and afterwards
     * clear the category and source.
     */
    private String mLaunchUrl;
    /**
     * Hub button that counts as the current context; the insurance and car hire branches re-toggle
     * it after their dialog opens. It is set once in onCreate, to the flights button.
     */
    private int mCurrentHubId;
    /**
     * Cached pixel height of the bottom bar. -1 means it has not been read yet: hideNavigationBars
     * then measures it on first use, while hideBottomNavigationBar substitutes a fixed dp height
     * when the value is still 0 or less.
     */
    private int bottomNavBarHeight;
    private boolean navigationHidden;
    private String crossSellSource;
    private String prompt_type;
    private SharedPreferences mSharedPreferences;
    /**
     * True while the hub strip is expanded; hideShowHub flips it before animating. It starts true,
     * so the first showHub call does nothing and the first hideHub call collapses the hub.
     */
    private boolean mHubShowing = true;
    private MenuItem mMenuItem;
    /**
     * Number passed to callNumber, kept so onRequestPermissionsResult can still place the call
     * once the permission prompt returns.
     */
    private String mNumberCalled;
    private NavigationDrawerAdapter navigationDrawerAdapter;
    private DrawerLayout mDrawerLayout;
    private ImageButton drawerToggle;
    /**
     * Full hub height in pixels, read from the hub_height dimension; hideShowHub animates between
     * 0 and this value.
     */
    private int mHubHeight;
    private View mHub;

    /**
     * Maps a 0-based position to a bottom tab id for showTabByPosition(int, Fragment). For
     * example, position 3 gives bookings_tab.
     */
    private static final int[] TAB_IDS = {
            R.id.home_tab,
            R.id.search_tab,
            R.id.low_fare_finder_tab,
            R.id.bookings_tab,
            R.id.travel_info_tab
    };
    /**
     * Id of the tab last shown, or the boarding passes marker 2; it guards against reopening the
     * same tab. mCurrentTabPosition is that tab's order on the bar, from 1 for home to 5 for
     * travel info. It is -1 before any tab has been shown, which suppresses the slide animation
     * for the first fragment.
     */
    private int mCurrentTabId = -1;
    private int mCurrentTabPosition = -1;
    private String holidayPackageUrl;
    private boolean showPackageHoliday;
    private boolean showInboxMenu;
    private FrameLayout airshipLayout;
    /**
     * Drawer entry name that should be highlighted. onResume and onNegativeDialogButtonClick
     * restore the highlight from it after other code has moved it.
     */
    private String lastSelectedTab;
    private TextView tvMessageInboxCount;
    private List<SavedSearch> savedSearches;


    /**
     * Builds the shell in a fixed order: menu data and views first, then the side menu, then the
     * first tab. createSideMenu must run before showTabByPosition, because the latter calls
     * setSelectedItem on navigationDrawerAdapter, which only updateSideMenu creates. The home tab
     * is shown only on a fresh start; after recreation the FragmentManager restores the previous
     * fragments itself. mHub and mFragmentContainer are looked up after that first tab call. This
     * works because mHubShowing starts true, so the showHub call made for home does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Dynatrace instrumentation hook for this lifecycle event. Every lifecycle override in
        // this class calls its matching Callback method before the super call.
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both menu lists are loaded before createSideMenu, because updateSideMenu hands one of
        // them straight to the adapter.
        sideMenuData = SideMenuData.getMainSideMenu(this);
        mmbSideMenuData = SideMenuData.getMMBSideMenu(this);

//        To check expire browseSearch
        removeExpiredRecentSearchAirshipTagsAndAttribute();

        toolbar = findViewById(R.id.toolbar);
        mHeaderLogo = findViewById(R.id.header_logo);
        // Registers the toolbar as the action bar; getSupportActionBar below and in hideBackButton
        // relies on this having run.
        setSupportActionBar(toolbar);
        appBarContainer = findViewById(R.id.app_bar_container);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        expandableListView = findViewById(R.id.side_menu);
        drawerToggle = findViewById(R.id.drawer_toggle);


        // Creates mBackDrawable, the back arrow with a text label, which hideBackButton(false)
        // later installs as the up indicator.
        setupToolbarResources();

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        hideBackButton(true);

        //set back stack listener
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);

        mHeaderLabelContainer = findViewById(R.id.header_label_container);
        mHeaderLabelTextView = findViewById(R.id.header_label);
        mHeaderSubLabelTextView = findViewById(R.id.header_sublabel);
        mBoardingPassDotIndicator = findViewById(R.id.boarding_pass_dots);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Flights is the current hub context: the hub listener returns early for it, and the other
        // hub buttons fall back to it.
        mCurrentHubId = R.id.hub_flights_button;
        hubBar = (RadioGroup) findViewById(R.id.hub_navigation);
        hubBar.setOnCheckedChangeListener(mHubListener);

        bottomNavBar = (RadioGroup) findViewById(R.id.bottom_navigation);

        // Reacts only to a tab that differs from mCurrentTabId. Code that sets mCurrentTabId
        // before checking a button, such as the back stack listener, can therefore sync the bar
        // without rebuilding the fragment.
        bottomNavBar.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != mCurrentTabId) {

                showTabByPosition(checkedId);
                if (checkedId == R.id.search_tab) {
                    AnalyticsHelper.INSTANCE.sendClickEvent("BottomNav_Search", "Page_redirect", "Search", "Homepage");
                }
            }
        });

        navigationTabs = new BottomNavigationTab[4];
        navigationTabs[0] = findViewById(R.id.home_tab);
        navigationTabs[1] = findViewById(R.id.search_tab);
        navigationTabs[1] = findViewById(R.id.low_fare_finder_tab);
        navigationTabs[2] = findViewById(R.id.bookings_tab);
        navigationTabs[3] = findViewById(R.id.travel_info_tab);
        navigationHidden = false;
        bottomNavigationHidden = false;
        bottomNavBarHeight = -1;

        // Returns false so the touch is not consumed and the radio button still performs its
        // normal click and check.
        navigationTabs[1].setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mCurrentTabPosition == 2) {
                    Jet2BaseFragment currentFragment = getVisibleFragment();
                    boolean isFindFlightFragment = currentFragment.getClass().getSimpleName().contentEquals(WebContentFragment.class.getSimpleName());
                }
            }

            return false;
        });
        // Builds the drawer with the main menu list. This also creates navigationDrawerAdapter,
        // which showTabByPosition needs.
        createSideMenu(false);
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState == null) {

                showTabByPosition(R.id.home_tab);
            }
        }

        mHub = findViewById(R.id.hub);
        mHubHeight = getResources().getDimensionPixelSize(R.dimen.hub_height);
        mFragmentContainer = findViewById(R.id.fragment_container);

        // Copies every legacy booking into the BoardingPassHelper store, then deletes the legacy
        // copies; the delete runs only after the save call has returned.
        BoardingPassHelper.INSTANCE.saveBookingsFromList(LegacyDataMigration.getAllLegacyBookings(this));
        LegacyDataMigration.deleteAllLegacyBookings(this);


        //set airship inbox
        ImageView messageCentreTouchPoint = findViewById(R.id.message_centre_touch_point);
        tvMessageInboxCount = findViewById(R.id.inbox_count);
        airshipLayout = findViewById(R.id.airship_layout);

        // Opens the message centre with the CLEAR_TOP and CLEAR_TASK flags. Callback.onClick_ENTER
        // and onClick_EXIT bracket the click in try/finally, so the exit hook runs even if
        // startActivity throws.
        messageCentreTouchPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback.onClick_ENTER(v);
                try {
                    Intent i = new Intent(MainActivity.this, MessageCentreActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });

        // Runs last, so the first tab is already in place. With a connection it starts the upgrade
        // check; without one it shows the no-internet warning.
        setUpNetworkUI();

    }

    /**
     * Scrolls the hub strip to a fixed offset. post defers the scroll until the view has been laid
     * out. It also re-applies the drawer highlight from lastSelectedTab once the adapter exists.
     */
    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();

        HorizontalScrollView hScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_hub);

        hScrollView.post(() -> hScrollView.smoothScrollTo(ResourceUtils.dpToPixels(650), 0));

        if (navigationDrawerAdapter != null) {
            navigationDrawerAdapter.setSelectedItem(lastSelectedTab);
        }
    }

    /**
     * Looks for an existing warning fragment by its class simple name, which is the tag the
     * showFragment overloads use by default, so a recreated activity that already shows the
     * warning does not stack a second one. showTabByPosition(3, fragment) maps position 3 through
     * TAB_IDS to bookings_tab and pushes the warning onto the back stack.
     */
    private void setUpNetworkUI() {
        Fragment bookingsNoInternetWarningFragment = getSupportFragmentManager().findFragmentByTag(BookingsNoInternetWarningFragment.class.getSimpleName());
        boolean alreadyShowingWarning = (bookingsNoInternetWarningFragment != null && bookingsNoInternetWarningFragment instanceof BookingsNoInternetWarningFragment);

        boolean hasInternet = NetworkUtils.isOnline(this);


        if (hasInternet) {
            getUpgradeStatus();
        } else if (!alreadyShowingWarning) {
            showTabByPosition(3, new BookingsNoInternetWarningFragment());
        }
    }

    /**
     * Stores the inbox flag, rebuilds both menu lists and refreshes the drawer. When the flag is
     * on and the home panel is visible, it shows the inbox button, handles any deep link carried
     * by the launch intent, starts listening for inbox changes and draws the current unread count.
     * In every other case the button is made INVISIBLE, which keeps its space. The listener added
     * here is removed again in onPause.
     */
    public void isMessageNotificationEnabled(boolean isMessageNotificationEnabled) {

        this.showInboxMenu = isMessageNotificationEnabled;

        sideMenuData = SideMenuData.getMainSideMenu(this);
        mmbSideMenuData = SideMenuData.getMMBSideMenu(this);


        updateSideMenu();

        Jet2BaseFragment currentFrag = getVisibleFragment();
        String fragmentName = currentFrag.getClass().getSimpleName();
        if (isMessageNotificationEnabled && fragmentName.contentEquals(HomePanelFragment.class.getSimpleName())) {
            airshipLayout.setVisibility(View.VISIBLE);
            openAirshipNotification(getIntent());
            MessageCenter.shared().getInbox().addListener(inboxListener);
            showMessageInboxCount();
        } else
            airshipLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Rebuilds both menu lists from SideMenuData and refreshes the drawer. updateSideMenu installs
     * a new adapter whenever the active list is a different object from the adapter's.
     */
    public void setJet2ShopParams() {

        sideMenuData = SideMenuData.getMainSideMenu(this);
        mmbSideMenuData = SideMenuData.getMMBSideMenu(this);
        updateSideMenu();
    }

    /**
     * Stores the holiday package flag and URL, then rebuilds only the main menu. holidayPackageUrl
     * is what the no-argument launchFlightsApp opens when the holidays app is missing.
     */
    public void isPackageHolidayEnable(boolean isPackageHolidayEnable, String HOLIDAY_PACKAGE_URL) {
        this.holidayPackageUrl = HOLIDAY_PACKAGE_URL;
        this.showPackageHoliday = isPackageHolidayEnable;

        sideMenuData = SideMenuData.getMainSideMenu(this);
        updateSideMenu();
    }

    public boolean getMessageNotificationVisibility() {
        return showInboxMenu;
    }

    public boolean getPackageHolidayVisibility() {
        return showPackageHoliday;
    }

    /**
     * Stops inbox updates while paused. onResume does not register them again; only the next
     * isMessageNotificationEnabled call does.
     */
    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
        MessageCenter.shared().getInbox().removeListener(inboxListener);
    }

    /**
     * Fetches the remote config at most once per interval: the next allowed time is stored in
     * PreferenceHelper, and the call is skipped until the current time passes it. The request runs
     * on a new thread and the result is handled on the main thread. There, a needed upgrade logs
     * an analytics event, records whether the holidays app is installed and shows
     * ForcedUpgradeDialog. Errors are swallowed and leave the stored time unchanged, so the check
     * is tried again on a later start.
     */
    private void getUpgradeStatus() {
        DateTime nextUpdateTime = new DateTime(PreferenceHelper.getNextUpdateTime());
        DateTime nowDateTime = new DateTime();
        if (nowDateTime.isAfter(nextUpdateTime)) {
            final Disposable remoteSubscribe = Jet2Api.INSTANCE.getApi().getRemoteConfig()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(upgradeStatus -> {

                        if (upgradeStatus != null) {
                            if (upgradeNeeded(upgradeStatus)) {
                                sendAnalyticEvent(upgradeStatus);
                                SharedPrefUtils.INSTANCE.putPref("install_status", AppFrameworkUtils.checkIfAppInstalled(this, "com.callarix.holidays"));
                                ForcedUpgradeDialog.showDialog(this, upgradeStatus);
                            }
                            // A forced upgrade stores the earliest representable instant, so the
                            // isAfter test passes on every start. Otherwise the next check waits
                            // upgradeTime hours; for example, 12 stores now plus 12 hours.
                            if (upgradeStatus.forceUpgrade) {
                                // always check remote config again next time
                                PreferenceHelper.setNextUpdateTime(new DateTime(Long.MIN_VALUE).toDate());
                            } else {
                                // Next upgrade status will be fetched after given hours
                                PreferenceHelper.setNextUpdateTime(new DateTime().plusHours(upgradeStatus.upgradeTime).toDate());
                            }

                        }
                    }, (e) -> {
                    });
            // Tracked so onDestroy can dispose the request.
            allSubscriptions.add(remoteSubscribe);
        }
    }

    /**
     * Picks one of four prompt types from two flags, keeps it in prompt_type and reports the
     * prompt as visible. For example, singleAppForceUpgrade false with forceUpgrade true gives
     * flight_force_upgrade_prompt. The store link sent differs between the single-app case and the
     * flight case.
     */
    private void sendAnalyticEvent(UpgradeStatus upgradeStatus) {

        if (upgradeStatus.singleAppForceUpgrade) {
            prompt_type = upgradeStatus.forceUpgrade ? "single_app_force_upgrade_prompt" : "single_app_soft_upgrade_prompt";
            AnalyticsHelper.INSTANCE.sendClickEvent("download_prompt_visible", "market://details?id=com.callarix.app", "homepage", "airline.example", prompt_type, prompt_type, false, "no_booking", "");

        } else {
            prompt_type = upgradeStatus.forceUpgrade ? "flight_force_upgrade_prompt" : "flight_soft_upgrade_prompt";
            AnalyticsHelper.INSTANCE.sendClickEvent("download_prompt_visible", "market://details?id=com.callarix.holidays", "homepage", "airline.example", prompt_type, prompt_type, false, "no_booking", "");

        }
    }

    /**
     * Returns false at once when the hard-coded "6.3.1" begins with the released version, so "6.3"
     * or "6" never prompt. Otherwise everything from the first space onwards is dropped, and the
     * rest is compared with "6.3.1" through Utils.versionCompare; only a positive result means an
     * upgrade. For example, "6.4.0 beta" is cut to "6.4.0" before the comparison.
     */
    private boolean upgradeNeeded(UpgradeStatus upgradeStatus) {
        if ("6.3.1".startsWith(upgradeStatus.releaseVersion)) {
            return false;
        }
        String releaseVersion = upgradeStatus.releaseVersion;
        int spaceIndex = releaseVersion.indexOf(" ");
        String subString;
        if (releaseVersion.contains(" ")) {
            subString = releaseVersion.substring(0, spaceIndex);
        } else {
            subString = releaseVersion;
        }
        return Utils.versionCompare(subString, "6.3.1") > 0;
    }

    /**
     * Disposes the pending remote config request before the activity goes away, then ends the
     * Dynatrace user session.
     */
    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
        allSubscriptions.clear();
        DynatraceHelper.INSTANCE.endUserSession();
    }

    /**
     * Rebuilds the drawer for the main list or the MMB list. The drawer stays LOCKED_CLOSED except
     * while open, so users cannot swipe it open and only drawerToggle opens it; unlocking on open
     * lets it be swiped shut. This runs again on most tab changes, so each call replaces the
     * icons, the drawer listener, the toggle click handler and the action listener rather than
     * adding more.
     */
    private void createSideMenu(boolean isMMB) {

        this.isMMB = isMMB;
        mMenuIcon = TextDrawable.createIconWithTextDrawable(getResources(), getResources().getDrawable(R.drawable.burger_menu), "Menu", android.R.color.white);

        closeDrawerIcon = TextDrawable.createIconWithTextDrawable(getResources(), getResources().getDrawable(R.drawable.hub_cross_close), "", android.R.color.white);

        drawerToggle.setImageDrawable(mMenuIcon);
        mDrawerLayout.setDrawerElevation(0);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

                // STATE_SETTLING fires as the drawer starts moving after a tap or release. If it
                // is still open at that point it is closing, so the menu icon comes back.
                // Otherwise it is opening, and the close cross is shown with a small padding.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerToggle.setPadding(0, 0, 0, 0);

                        drawerToggle.setImageDrawable(mMenuIcon);
                    } else {
                        int padding = 5;
                        drawerToggle.setPadding(padding, padding, padding, padding);
                        drawerToggle.setImageDrawable(getResources().getDrawable(R.drawable.hub_cross_close));
                    }
                }
            }
        });

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        drawerToggle.setOnClickListener(v -> {
            Callback.onClick_ENTER(v);
            try {
                if (!mDrawerLayout.isDrawerOpen(Gravity.END)) {

                    mDrawerLayout.openDrawer(Gravity.END);
                } else {

                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            } finally {
                Callback.onClick_EXIT();
            }
        });
        // Only onRemoveItem does anything. It removes the entry from sideMenuData, the same list
        // object the adapter holds while the main menu is shown.
        drawerActionsListener = new DrawerActionsListener() {
            @Override
            public void onLogoutClick() {

            }

            @Override
            public void onCallButtonClick() {

            }

            @Override
            public void onLinkClick(String link) {
            }

            @Override
            public void onCrossButtonClick() {

            }

            @Override
            public void onRemoveItem(int pos) {
                sideMenuData.remove(pos);
            }
        };

        updateSideMenu();
    }

    /**
     * Installs the group click handler for the current list. Only when that list object differs
     * from the adapter's does it also install a fresh adapter with home highlighted. Rebuilding a
     * list through SideMenuData therefore forces a new adapter, while repeated calls with the same
     * list keep the current highlight. The handler captures the list chosen at call time, so
     * positions index into that list until the next call replaces the handler.
     */
    private void updateSideMenu() {

        List<BaseNavItem> items = isMMB ? mmbSideMenuData : sideMenuData;
        expandableListView.setOnGroupClickListener((parent, view, pos, id) -> {
            Log.i("", "");
            BaseNavItem tempItem = items.get(pos);
            // Non-expandable items become the highlighted entry, except the holiday package entry,
            // which leaves the highlight where it was.
            boolean isNonExpandableItem = tempItem instanceof NonExpandableItem;
            if (isNonExpandableItem) {
                NonExpandableItem item = (NonExpandableItem) tempItem;
                if (!item.getName().equals(getString(R.string.search_holiday_pack))) {
                    navigationDrawerAdapter.setSelectedItem(item.getName());
                }
            }

            // Every action type closes the drawer first, then routes the item by its link or URL.
            // OpenTab compares the link with string resources to pick a tab; ModalLink opens an
            // overlay; SearchPanel opens a web page over a tab; Browser leaves the app; ChangeUrl
            // reloads the shared web fragment; ChangeHolidayContext starts the holidays
            // cross-sell.
            switch (tempItem.getClickActionType()) {
                case OpenTab:

                    mDrawerLayout.closeDrawer(Gravity.RIGHT);

                    if (isNonExpandableItem) {
                        NonExpandableItem item = (NonExpandableItem) tempItem;

                        if (item.getLink().equals(getString(R.string.home))) {

                            showTabByPosition(R.id.home_tab);

                        } else if (item.getLink().equals(getString(R.string.findFlights))) {

                            AnalyticsHelper.INSTANCE.sendClickEvent("Menu_Search", "Page_redirect", "Search", "Menu");
                            showTabByPosition(R.id.search_tab, false);

                        } else if (item.getLink().equals(getString(R.string.nav_low_fare_finder))) {

                            showTabByPosition(R.id.low_fare_finder_tab);

                        } else if (item.getLink().equals(getString(R.string.nav_bookings))) {

                            showTabByPosition(R.id.bookings_tab, false);

                        } else if (item.getLink().equals(getString(R.string.nav_myjet2))) {

                            // The account entry opens the bookings tab with openWebMMB true, which
                            // loads the account variant of the login URL instead of the plain
                            // login page.
                            showTabByPosition(R.id.bookings_tab, true);

                        } else if (item.getLink().equals(getString(R.string.travel_information))) {

                            showTabByPosition(R.id.travel_info_tab);

                        } else if (item.getLink().equals(getString(R.string.inbox))) {

                            Intent i = new Intent(this, MessageCentreActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);

                        } else if (item.getLink().equals(getString(R.string.side_menu_boarding_pass_title))) {
                            // 2 is the boarding passes marker. It shows UsefulDocumentFragment and
                            // counts as bar position 1.
                            showTabByPosition(2);
                            AnalyticsHelper.INSTANCE.sendClickEvent("Boarding passes/useful documents", "Page_redirect", "Jet2_travel_documents", "Jet2_side_menu");
                        }


                    } else if (tempItem instanceof LinkItem) {
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                        LinkItem navItem = (LinkItem) tempItem;
                        if (navItem.getLinkUrl().equals(getString(R.string.travel_information))) {
                            showTabByPosition(R.id.travel_info_tab);
                        }
                    }

                    break;
                case ModalLink:

                    mDrawerLayout.closeDrawer(Gravity.RIGHT);

                    if (tempItem instanceof LinkItem) {
                        LinkItem navItem = (LinkItem) tempItem;
                        showModalWebView(navItem.getLinkUrl(), navItem.getLinkText());
                    } else if (isNonExpandableItem) {
                        NonExpandableItem item = (NonExpandableItem) tempItem;
                        if (item.getName().equals(getString(R.string.nav_help))) {
                            startActivity(new Intent(MainActivity.this, ActivityHelpPanel.class));
                        } else {
                            // Other modal items open in Jet2WebViewFragmentV2, using the item's
                            // link as URL and its name as title.
                            AnalyticsHelper.INSTANCE.sendClickEvent(this, "Jet2shop magazine", "Page_redirect", item.getLink(), "Menu");

                            Jet2WebViewFragmentV2.Companion.newInstance(item.getLink(), item.getName()).showAllowStateLoss(getSupportFragmentManager(), "Jet2shop magazine");
                        }
                    }

                    break;
                case SearchPanel:

                    mDrawerLayout.closeDrawer(Gravity.RIGHT);

                    // The first branch only sets the highlight: 0 (ski) and 1 (destination guides)
                    // create no fragment in showTabByPosition. Any other link opens the search tab
                    // first. In every case showWebFragment then pushes the page itself on top of
                    // whatever tab is current.
                    if (isNonExpandableItem) {
                        NonExpandableItem item = (NonExpandableItem) tempItem;
                        if (item.getLink().equals("https://app.airline.example/ski")) {
                            AnalyticsHelper.INSTANCE.sendClickEvent("Ski Search - Side Menu", "airline.example");
                            showTabByPosition(0);
                        } else if (item.getLink().equals("https://app.airline.example/destinations")) {
                            showTabByPosition(1);
                        } else
                            showTabByPosition(R.id.search_tab);
                        showWebFragment(item.getLink(), "");
                    }

                    break;
                case Browser:

                    mDrawerLayout.closeDrawer(Gravity.RIGHT);

                    if (isNonExpandableItem) {
                        NonExpandableItem item = (NonExpandableItem) tempItem;
                        openLinkInBrowser(item.getLink());
                    } else if (tempItem instanceof LinkItem) {
                        LinkItem navItem = (LinkItem) tempItem;
                        openLinkInBrowser(navItem.getLinkUrl());
                    }

                    break;
                case ChangeUrl:
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    // The stored scid value is appended as a query parameter to the link, and the
                    // result is loaded into the existing shared web fragment. No new fragment is
                    // pushed, so the page changes in place.
                    String scidCode = WebPreferenceHelper.INSTANCE.getPref("scid_pref", null);
                    if (tempItem instanceof LinkItem) {
                        LinkItem navItem = (LinkItem) tempItem;
                        String newUrl = ParamsHelper.INSTANCE.appendQueryParameter(navItem.getLinkUrl(), ParamsHelper.INSTANCE.getPARAM_SCID_KEY(), scidCode);
                        webContentFragment.loadWebViewUrl(newUrl);
                    }
                    break;
                // Sets the same fields the hub buttons use for the holidays cross-sell, with "Side
                // Menu" as the source, then defers to launchFlightsApp. The user's answer to its
                // dialog is handled in onPositiveDialogButtonClick or onNegativeDialogButtonClick.
                case ChangeHolidayContext:
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    mLaunchUrl = "https://links.airline.example/holidays";
                    mCategory = "Jet2Holidays";
                    crossSellSource = "Side Menu";
                    launchFlightsApp();
                    break;
            }

            // Returning true marks the click as handled, so the list does not expand or collapse
            // the group on its own.
            return true;
        });
        if (navigationDrawerAdapter == null || navigationDrawerAdapter.getData() != items) {
            navigationDrawerAdapter = new NavigationDrawerAdapter(this, items, R.color.jet2_red, drawerActionsListener);

            navigationDrawerAdapter.setSelectedItem(getString(R.string.home));
            expandableListView.setAdapter(navigationDrawerAdapter);
        }
    }

    /**
     * Asks before switching to the installed holidays app (OPEN_APP_DIALOG). If the app is absent,
     * it opens holidayPackageUrl, set by isPackageHolidayEnable, in a modal web view instead.
     */
    private void launchFlightsApp() {
        if (AppFrameworkUtils.checkIfAppInstalled(this, "com.callarix.holidays")) {
            ExtendedMessageDialogFragment.showDialog(getSupportFragmentManager(), OPEN_APP_DIALOG,
                    getString(R.string.open_holidays_app_message),
                    R.string.open_holidays_cancel,
                    R.string.open_holidays_continue,
                    this);
        } else {
            showModalWebView(holidayPackageUrl, getString(R.string.holiday_package_title));
        }
    }

    /**
     * ACTION_VIEW hands the link to whatever app handles it. With no handler installed, the
     * activity stays where it is and a toast reports the missing browser.
     */
    private void openLinkInBrowser(String link) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.no_browser_error, Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Builds the labelled back drawable and draws the underline drawable below the flights hub
     * button.
     */
    private void setupToolbarResources() {
        mBackDrawable = TextDrawable.createIconWithTextDrawable(getResources(), R.drawable.back_toolbar, R.string.back, android.R.color.white);
        RadioButton flightsButton = findViewById(R.id.hub_flights_button);
        flightsButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.topnav_line_jet2_red));
    }

    /**
     * android.R.id.home is the toolbar's up button. It first closes an open drawer. On the three
     * root panels it then collapses or expands the hub; elsewhere it behaves like the system back
     * button. The ENTER and EXIT hooks wrap the whole method in try/finally, so EXIT also runs on
     * the early returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Callback.onOptionsItemSelected_ENTER(item);
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                    if (mMenuItem != null) {
                        mMenuItem.setIcon(mMenuIcon);
                    }
                }


                //if we're on rootFragments clicking on the back button should bring us back to the hub
                Jet2BaseFragment currentFrag = getVisibleFragment();
                String fragmentName = currentFrag.getClass().getSimpleName();
                if (fragmentName.contentEquals(HomePanelFragment.class.getSimpleName())
                        || fragmentName.contentEquals(SearchPanelFragment.class.getSimpleName())
                        || fragmentName.contentEquals(SmartSearchFragment.class.getSimpleName())) {
                    hideShowHub(null);
                } else {
                    onBackPressed();
                }

                return true;
            }

            return super.onOptionsItemSelected(item);
        } finally {
            Callback.onOptionsItemSelected_EXIT();
        }
    }

    /**
     * Handles menu ids from a NavigationView. Tab ids go through showTabByPosition; partner links
     * open outside the app; manage-booking pages are loaded, with the scid parameter, into the
     * shared web fragment; policy pages open as modal web views. Whatever was chosen, the drawer
     * then closes and the menu item icon returns to the menu icon; returning true keeps the item
     * shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        String scidCode = WebPreferenceHelper.INSTANCE.getPref("scid_pref", null);
        if (id == R.id.nav_home) {

            showTabByPosition(R.id.home_tab);
        } else if (id == R.id.nav_search) {

            showTabByPosition(R.id.search_tab);
        } else if (id == R.id.nav_low_fare_finder) {

            showTabByPosition(R.id.low_fare_finder_tab);
        } else if (id == R.id.nav_livetimes) {

            showTabByPosition(R.id.travel_info_tab);
        } else if (id == R.id.nav_travelinsurance) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.insurance.example")));
        } else if (id == R.id.nav_bookings) {

            showTabByPosition(R.id.bookings_tab);
        } else if (id == R.id.nav_myjet2) {

            showTabByPosition(R.id.bookings_tab, true);
        } else if (id == R.id.nav_carhire) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carhire.example/?adplat=mobileappmenu&adcamp=mobileapp")));
        } else if (id == R.id.nav_travel_docs) {

            String USEFUL_DOCUMENTS_SCREEN_URL = ParamsHelper.INSTANCE.appendQueryParameter("https://app.airline.example/en/manage-my-booking/travel-documents", ParamsHelper.INSTANCE.getPARAM_SCID_KEY(), scidCode);
            webContentFragment.loadWebViewUrl(USEFUL_DOCUMENTS_SCREEN_URL);
        } else if (id == R.id.nav_flightOptions) {

            String FLIGHT_OPTIONS_SCREEN_URL = ParamsHelper.INSTANCE.appendQueryParameter("https://app.airline.example/en/manage-my-booking/flight-options", ParamsHelper.INSTANCE.getPARAM_SCID_KEY(), scidCode);
            webContentFragment.loadWebViewUrl(FLIGHT_OPTIONS_SCREEN_URL);
        } else if (id == R.id.nav_travel_essentials) {

            String TRAVEL_ESSENTIALS_SCREEN_URL = ParamsHelper.INSTANCE.appendQueryParameter("https://app.airline.example/en/manage-my-booking/travel-essentials", ParamsHelper.INSTANCE.getPARAM_SCID_KEY(), scidCode);
            webContentFragment.loadWebViewUrl(TRAVEL_ESSENTIALS_SCREEN_URL);
        } else if (id == R.id.nav_mmb) {

            String MMB_WEBPAGE_URL = ParamsHelper.INSTANCE.appendQueryParameter("https://app.airline.example/en/manage-my-booking", ParamsHelper.INSTANCE.getPARAM_SCID_KEY(), scidCode);
            webContentFragment.loadWebViewUrl(MMB_WEBPAGE_URL);
        } else if (id == R.id.nav_help) {

            startActivity(new Intent(MainActivity.this, ActivityHelpPanel.class));
        } else if (id == R.id.nav_cookies) {

            showModalWebView("https://app.airline.example/cookies", getString(R.string.cookies));
        } else if (id == R.id.nav_privacy) {

            showModalWebView("https://app.airline.example/privacy", getString(R.string.privacy_policy));
        } else if (id == R.id.nav_termsandconditions) {

            showModalWebView("https://app.airline.example/terms", getString(R.string.terms_and_conditions));
        } else if (id == R.id.nav_termsofuse) {

            showModalWebView("https://app.airline.example/termsofuse", getString(R.string.terms_of_use));
        } else if (id == R.id.nav_statements) {

            showModalWebView("https://app.airline.example/modern-slavery-act", getString(R.string.statements));
        }

        mDrawerLayout.closeDrawer(Gravity.END);
        if (mMenuItem != null) {
            mMenuItem.setIcon(mMenuIcon);
        }

        return true;
    }

    /**
     * On the home panel, back closes the activity. Otherwise the visible fragment gets the first
     * say through handleBackButton(false), and false means the normal back stack pop. When it
     * returns true, only the search panel and the booking pager get further handling here; other
     * fragments get none from this method.
     */
    @Override
    public void onBackPressed() {
        //if on home fragment close the app
        if (isShowingHomeFragment()) {
            finish();
        } else {

            Jet2BaseFragment currentFrag = getVisibleFragment();
            boolean doBackPress = currentFrag.handleBackButton(false);
            if (currentFrag == null || !doBackPress) {
                super.onBackPressed();
            } else {

                //search panel and booking pager move back to a tab instead
                if (currentFrag instanceof SearchPanelFragment) {
                    showTabByPosition(R.id.home_tab);
                } else if (currentFrag instanceof BookingPagerFragment) {
                    // Looks at the entry below the current one; with 4 entries, that is index 2.
                    // An index of 0 or less, or a web content entry at that index, sends the user
                    // to the home tab instead of popping. Any other entry is returned to with
                    // goBack.
                    int previousFrag = getSupportFragmentManager()
                            .getBackStackEntryCount() - 2;
                    if (previousFrag > 0) {
                        if (getSupportFragmentManager().getBackStackEntryAt(previousFrag).getName().equalsIgnoreCase(WebContentFragment.class.getSimpleName())) {
                            showTabByPosition(R.id.home_tab, false);
                        } else {
                            goBack();
                        }
                    } else {
                        showTabByPosition(R.id.home_tab, false);
                    }
                }
            }
        }
    }

    /**
     * Treats "no visible fragment" as home, so back then finishes the activity. Otherwise it
     * compares the visible fragment's simple class name with HomePanelFragment.
     */
    private boolean isShowingHomeFragment() {
        Jet2BaseFragment currentFrag = getVisibleFragment();
        if (currentFrag != null) {
            String fragmentName = currentFrag.getClass().getSimpleName();
            return currentFrag != null && fragmentName.contentEquals(HomePanelFragment.class.getSimpleName());
        } else {
            return true;
        }
    }

    /**
     * Walks the FragmentManager's fragments in order and returns the first visible one that is a
     * BaseFragment or a SmartSearchFragment. Other fragment types are skipped, and null means
     * nothing matched. Callers compare the result's simple class name to decide which root panel
     * is showing.
     */
    private Jet2BaseFragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof BaseFragment)
                    return (BaseFragment) fragment;
                if (fragment != null && fragment.isVisible() && fragment instanceof SmartSearchFragment)
                    return (SmartSearchFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Flips mHubShowing first, then over 250 ms animates the hub height between 0 and mHubHeight
     * while changing the container height by the opposite amount, so their total stays at its
     * starting value. Example with mHubHeight 150 and a 1000-pixel container: showing takes the
     * hub from 0 to 150 and the container to 1000 - (150 - 0) = 850. Hiding from 150 to 0 gives
     * 1000 - (0 - 150) = 1150. Either way, the visible fragment is notified through hubOpened.
     */
    private void hideShowHub(Animator.AnimatorListener listener) {

        mHubShowing = !mHubShowing;

        ValueAnimator animator = mHubShowing ? ValueAnimator.ofInt(0, mHubHeight) : ValueAnimator.ofInt(mHubHeight, 0);
        final int hubStartHeight = mHubShowing ? 0 : mHubHeight;
        // The container height is read once, before animating; a container not yet laid out reads
        // 0.
        final int containerStartHeight = mFragmentContainer != null ? mFragmentContainer.getHeight() : 0;

        animator.addUpdateListener(animation -> {

            int animatedValue = (int) animation.getAnimatedValue();

            if (mHub != null && mFragmentContainer != null) {
                ViewGroup.LayoutParams layoutParams = mHub.getLayoutParams();
                layoutParams.height = animatedValue;
                mHub.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams2 = mFragmentContainer.getLayoutParams();
                layoutParams2.height = containerStartHeight - (animatedValue - hubStartHeight);
                mFragmentContainer.setLayoutParams(layoutParams2);
            }
        });
        if (listener != null)
            animator.addListener(listener);
        animator.setDuration(250);
        animator.start();

        Jet2BaseFragment currentFrag = getVisibleFragment();
        if (currentFrag != null)
            currentFrag.hubOpened();
    }


    /**
     * All showFragment overloads end in the five-argument form. Those without a tag use the
     * fragment's simple class name, which becomes both the fragment tag and the back stack entry
     * name that other methods look up.
     */
    @Override
    public void showFragment(Fragment newFragment) {
        showFragment(newFragment, false, FORWARD);

    }

    @Override
    public void showFragment(Fragment newFragment, boolean resetStack) {
        showFragment(newFragment, resetStack, FORWARD, true);
    }

    public void showFragment(Fragment newFragment, boolean resetStack, int transition) {
        showFragment(newFragment, resetStack, transition, true);
    }

    @Override
    public void showFragment(Fragment newFragment, boolean resetStack, boolean addToBackStack) {
        showFragment(newFragment, resetStack, FORWARD, addToBackStack, newFragment.getClass().getSimpleName());
    }

    public void showFragment(Fragment newFragment, boolean resetStack, int transition, boolean addToBackStack) {
        showFragment(newFragment, resetStack, transition, addToBackStack, newFragment.getClass().getSimpleName());
    }

    @Override
    public void showFragment(Fragment fragment, boolean resetStack, boolean addToBackStack, String tag) {
        showFragment(fragment, resetStack, FORWARD, addToBackStack, tag);
    }

    /**
     * Replaces whatever is in fragment_container with the given fragment. transition picks the
     * enter, exit, pop-enter and pop-exit animations. commitAllowingStateLoss lets this run even
     * after the activity state has been saved, at the cost of losing the transaction if the
     * activity is then recreated.
     */
    public void showFragment(Fragment fragment, boolean resetStack, int transition, boolean addToBackStack, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (transition == FORWARD) {
            transaction.setCustomAnimations(
                    R.anim.push_left_in, R.anim.push_left_out,
                    R.anim.push_right_in, R.anim.push_right_out
            );
        } else if (transition == REVERSE) {
            transaction.setCustomAnimations(
                    R.anim.push_right_in, R.anim.push_right_out,
                    R.anim.push_left_in, R.anim.push_left_out
            );
        }

        // A UsefulDocumentFragment already in the manager under the same tag is popped first,
        // together with everything above it, so that screen appears on the back stack only once.
        if (fragment instanceof UsefulDocumentFragment && fragmentManager.findFragmentByTag(tag) != null) {
            fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        transaction.replace(R.id.fragment_container, fragment, tag);
        // resetStack pops back to before the first entry, emptying the back stack. Because this
        // pop is queued before the transaction is committed, the new fragment becomes the stack's
        // only entry.
        if (resetStack && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();


    }


    /**
     * Runs after every back stack change and resyncs the toolbar and tab bar with what is now
     * visible. Root panels hide the back button, re-check their bottom tab and reopen the hub;
     * other fragments decide through showBackButtonAsHome. mCurrentTabId is set before setChecked,
     * so the bottom bar listener sees an unchanged tab and builds no new fragment.
     */
    private final FragmentManager.OnBackStackChangedListener mBackStackListener = () -> {

        Jet2BaseFragment currentFrag = getVisibleFragment();
        if (currentFrag == null) {
            hideBackButton(true);

        } else {

            String fragmentName = currentFrag.getClass().getSimpleName();
            //Check if current fragment is first, if so show hide back button and show side menu
            boolean isFirstFragment =
                    fragmentName.contentEquals(HomePanelFragment.class.getSimpleName())
                            || fragmentName.contentEquals(SearchPanelFragment.class.getSimpleName())
                            || fragmentName.contentEquals(SmartSearchFragment.class.getSimpleName());
            if (isFirstFragment) {
                hideBackButton(true);


                if (fragmentName.contentEquals(HomePanelFragment.class.getSimpleName())) {
                    mCurrentTabId = R.id.home_tab;
                    mCurrentTabPosition = 1;
                    RadioButton tab = findViewById(R.id.home_tab);
                    tab.setChecked(true);
                    if (!mHubShowing) {
                        hideShowHub(null);
                    }
                }
                if (fragmentName.contentEquals(SearchPanelFragment.class.getSimpleName()) ||
                        fragmentName.contentEquals(SmartSearchFragment.class.getSimpleName())) {
                    mCurrentTabId = R.id.search_tab;
                    mCurrentTabPosition = 2;
                    RadioButton tab = findViewById(R.id.search_tab);
                    tab.setChecked(true);
                    if (!mHubShowing) {
                        hideShowHub(null);
                    }
                }
            } else {

                // The returned flag is passed as hide, so a fragment returning true gets no back
                // arrow.
                hideBackButton(currentFrag.showBackButtonAsHome());
            }
        }
    };

    /**
     * Pops one entry asynchronously; the back stack listener then updates the header and tabs.
     */
    @Override
    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Shows home and brings back both bars, which a web page may have hidden.
     */
    @Override
    public void returnToHome() {
        showTabByPosition(R.id.home_tab);
        hideNavigationBars(false);
        hideBottomNavigationBar(false);
    }

    /**
     * Pops to the entry named tag and keeps it (flag 0), so that screen becomes visible again; if
     * no entry has that name, nothing is popped.
     */
    @Override
    public void returnToTag(String tag) {
        getSupportFragmentManager().popBackStack(tag, 0);
    }

    /**
     * Turns the toolbar up arrow on or off; when it is shown, mBackDrawable is the indicator. An
     * exception, such as one from an action bar that is not yet set, is caught and logged.
     */
    @Override
    public void hideBackButton(boolean hide) {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(!hide);
            getResources().getBoolean(R.bool.isTablet);

            TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            a.getDimension(0, 0);
            a.recycle();

            if (!hide) {
                mHeaderLogo.setPadding(0, 0, 0, 0);
                getSupportActionBar().setHomeAsUpIndicator(mBackDrawable);
                getSupportActionBar().setHomeButtonEnabled(true);
            } else {
                getSupportActionBar().setHomeButtonEnabled(false);
                mHeaderLogo.setPadding(0, 0, 0, 0);
            }
        } catch (Exception e) {
            Log.d("SearchViewModel", e.getMessage());
        }
    }


    /**
     * Collapses the hub only when it is showing, and returns whether an animation started. The
     * listener is attached only in that case. showHub below mirrors this for expanding.
     */
    @Override
    public boolean hideHub(Animator.AnimatorListener listener) {
        if (mHubShowing) {
            hideShowHub(listener);
            return true;
        }
        return false;
    }

    @Override
    public boolean showHub(Animator.AnimatorListener listener) {
        if (!mHubShowing) {
            hideShowHub(listener);
            return true;
        }
        return false;
    }

    /**
     * Keeps the number for the permission callback, then lets AppFrameworkUtils handle the call
     * prompt under the PERMISSIONS_REQUEST_CALL request code.
     */
    @Override
    public void callNumber(String numberToCall, String subheading) {
        mNumberCalled = numberToCall;
        AppFrameworkUtils.callNumber(this, getSupportFragmentManager(), Constants.PERMISSIONS_REQUEST_CALL, numberToCall, subheading);
    }

    /**
     * When the call permission is granted, places the call with the number stored by callNumber,
     * parsed directly as the call URI. A denied or cancelled request (empty results) does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.PERMISSIONS_REQUEST_CALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(mNumberCalled));
                    startActivity(callIntent);
                }
                return;
        }
    }

    /**
     * The header shows either the logo or the label block, never both.
     */
    @Override
    public void showHeaderLogo(boolean hasHeaderLogo) {
        mHeaderLogo.setVisibility(hasHeaderLogo ? View.VISIBLE : View.GONE);
        mHeaderLabelContainer.setVisibility(hasHeaderLogo ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty sub-label becomes INVISIBLE and keeps its space, while the dot indicator is removed
     * with GONE. setDotPagerIndicatorVisible does the reverse, so the two share one header line.
     */
    @Override
    public void setHeaderLabels(String labelText, String subLabel) {
        toolbar.setTitle(null);
        mHeaderLabelTextView.setText(labelText);
        mBoardingPassDotIndicator.setVisibility(View.GONE);
        if (TextUtils.isEmpty(subLabel)) {
            mHeaderSubLabelTextView.setVisibility(View.INVISIBLE);
        } else {
            mHeaderSubLabelTextView.setVisibility(View.VISIBLE);
            mHeaderSubLabelTextView.setText(subLabel);
        }
    }

    @Override
    public DotPagerIndicator getDotPagerIndicator() {
        return mBoardingPassDotIndicator;
    }

    @Override
    public void setDotPagerIndicatorVisible(boolean isVisible) {
        mBoardingPassDotIndicator.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mHeaderSubLabelTextView.setVisibility(View.GONE);
    }

    /**
     * Updates the tab state and the drawer highlight to match a screen opened by other means,
     * without creating a fragment. Tab ids set mCurrentTabId and mCurrentTabPosition. The marker 2
     * counts as the home tab at position 1, while 0 and 1 change only the highlight. The inbox
     * button is always hidden and the current tab's button re-checked; since mCurrentTabId already
     * matches it, the bottom bar listener ignores that check.
     */
    @Override
    public void showTabSelected(int id) {
        // 2 = boarding passes, 0 = ski, 1 = destination guides
        if (id == 2) {
            lastSelectedTab = getString(R.string.home);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.side_menu_boarding_pass_title));
            mCurrentTabId = R.id.home_tab;
            mCurrentTabPosition = 1;
        } else if (id == R.id.bookings_tab) {
            lastSelectedTab = getString(R.string.nav_bookings);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.nav_bookings));
            mCurrentTabId = id;
            mCurrentTabPosition = 4;
        } else if (id == R.id.travel_info_tab) {
            lastSelectedTab = getString(R.string.travel_information);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.travel_information));
            mCurrentTabId = id;
            mCurrentTabPosition = 5;
        } else if (id == R.id.low_fare_finder_tab) {
            lastSelectedTab = getString(R.string.nav_low_fare_finder);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.nav_low_fare_finder));
            mCurrentTabId = id;
            mCurrentTabPosition = 3;
        } else if (id == R.id.search_tab) {
            lastSelectedTab = getString(R.string.findFlights);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.findFlights));
            airshipLayout.setVisibility(View.GONE);
            mCurrentTabId = id;
            mCurrentTabPosition = 2;
        } else if (id == 0) {
            lastSelectedTab = getString(R.string.ski);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.ski));
            airshipLayout.setVisibility(View.GONE);
        } else if (id == 1) {
            lastSelectedTab = getString(R.string.destination_guides);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.destination_guides));
            airshipLayout.setVisibility(View.GONE);
        }


        airshipLayout.setVisibility(View.GONE);

        RadioButton tab = findViewById(mCurrentTabId);
        if (tab != null) {
            tab.setChecked(true);
        }
    }

    /**
     * Skips the request when that tab is already current, so repeated taps or menu choices for the
     * same tab do not rebuild it. movetoCurrentFragment calls the two-argument form to bypass this
     * check.
     */
    @Override
    public void showTabByPosition(int index) {
        if (mCurrentTabId != index) {
            this.showTabByPosition(index, false);
        }
    }

    /**
     * Central tab switch. index is either a bottom tab id or a marker: 0 for ski, 1 for
     * destination guides, 2 for boarding passes. The first block sets lastSelectedTab and the
     * drawer highlight and hides the inbox button; the switch then builds the fragment and fixes
     * its bar position. Markers 0 and 1 produce no fragment, so only the highlight and bar changes
     * happen, and the caller opens the page itself. All web tabs reuse webContentFragment, loaded
     * with the tab's URL.
     */
    @Override
    public void showTabByPosition(int index, boolean openWebMMB) {
        // besides the tab ids: 0 = ski, 1 = destination guides, 2 = boarding passes
        if (index == R.id.home_tab) {
            lastSelectedTab = getString(R.string.home);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.home));

        } else if (index == R.id.search_tab) {
            lastSelectedTab = getString(R.string.findFlights);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.findFlights));
            airshipLayout.setVisibility(View.GONE);

        } else if (index == R.id.low_fare_finder_tab) {
            lastSelectedTab = getString(R.string.nav_low_fare_finder);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.nav_low_fare_finder));
            airshipLayout.setVisibility(View.GONE);

        } else if (index == R.id.bookings_tab) {
            lastSelectedTab = getString(R.string.nav_bookings);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.nav_bookings));
            airshipLayout.setVisibility(View.GONE);

        } else if (index == R.id.travel_info_tab) {
            lastSelectedTab = getString(R.string.travel_information);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.travel_information));
            airshipLayout.setVisibility(View.GONE);

        } else if (index == 0) {
            lastSelectedTab = getString(R.string.ski);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.ski));
            airshipLayout.setVisibility(View.GONE);

        } else if (index == 1) {
            lastSelectedTab = getString(R.string.destination_guides);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.destination_guides));
            airshipLayout.setVisibility(View.GONE);

        } else if (index == 2) {
            lastSelectedTab = getString(R.string.home_screen_boarding_pass_button_title);
            navigationDrawerAdapter.setSelectedItem(getString(R.string.side_menu_boarding_pass_title));
            airshipLayout.setVisibility(View.GONE);
        }
        // Only the home tab resets the back stack, so opening home through here leaves it as the
        // stack's only entry.
        boolean resetBackStack = false;
        boolean addToBackStack = true;
        int position = -1;
        Jet2BaseFragment fragment = null;
        Jet2BaseFragment currentFrag = getVisibleFragment();
        String fragmentName = currentFrag != null ? currentFrag.getClass().getSimpleName() : null;
        switch (index) {
            case R.id.home_tab:
                resetBackStack = true;
                fragment = new HomePanelFragment(drawerActionsListener);
                position = 1;
                break;
            case R.id.search_tab:

                if (isSmartSearchEnable) {
                    fragment = new SmartSearchFragment(this);
                } else {
                    fragment = new SearchPanelFragment();
                }
                position = 2;
                break;
            case R.id.low_fare_finder_tab: {

                position = 3;
                getWebContentFragment("https://app.airline.example/lff", "");
                fragment = webContentFragment;
                webContentFragment.showHomeButtonOnStart();
                webContentFragment.showLoadingDots(true);
                break;
            }
            case R.id.bookings_tab: {
                position = 4;
                String myBookingsUrl;
                if (!openWebMMB) {
                    myBookingsUrl = "https://app.airline.example/login";
                } else {
                    myBookingsUrl = "https://app.airline.example/login?refresh=#myjet2";
                }

                getWebContentFragment(myBookingsUrl, "");

                fragment = webContentFragment;
                webContentFragment.showHomeButtonOnStart();
                webContentFragment.showLoadingDots(true);
                AnalyticsHelper.INSTANCE.sendScreenName(this, "MMB Screen");
                // Whichever URL was chosen, the bookings branch then moves the drawer highlight to
                // the account entry.
                navigationDrawerAdapter.setSelectedItem(getString(R.string.nav_myjet2));
            }
            break;
            case R.id.travel_info_tab:
                position = 5;
                getWebContentFragment("https://app.airline.example/latest-travel-information", "");
                fragment = webContentFragment;
                webContentFragment.showHomeButtonOnStart();
                webContentFragment.showLoadingDots(true);
                break;
            case 2: {
                position = 1;
                fragment = new UsefulDocumentFragment();
                break;
            }
        }
        // Collapses the hub when leaving home for a target other than search or low fare finder;
        // the markers 0, 1 and 2 are such targets.
        if (mHubShowing && mCurrentTabId == R.id.home_tab && index != R.id.home_tab && index != R.id.search_tab && index != R.id.low_fare_finder_tab) {
            hideShowHub(null);
        }

        if (fragment != null) {

            boolean isFragmentCleared = false;
            // If the shared web fragment is already the visible one, replacing it with itself is
            // skipped. getWebContentFragment has already pointed it at the new URL, and it is
            // reloaded in place instead.
            if (currentFrag != null && fragmentName.equals(WebContentFragment.class.getSimpleName()) && fragment == webContentFragment) {
                webContentFragment.reload();
                isFragmentCleared = true;

            }
            // The slide direction follows bar order. From travel info (5) to home (1) is REVERSE;
            // from home to bookings (4) is FORWARD; the very first tab (-1) gets no animation.
            int direction = FORWARD;
            if (mCurrentTabPosition == -1) {
                direction = NO_TRANSITION;
            } else if (mCurrentTabPosition > position) {
                direction = REVERSE;
            }
            if (!isFragmentCleared) {
                showFragment(fragment, resetBackStack, direction, addToBackStack);
            }

            // The tab is recorded before its button is checked, so the resulting bottom bar event
            // matches mCurrentTabId and is ignored.
            mCurrentTabId = index;
            mCurrentTabPosition = position;

            RadioButton tab = findViewById(mCurrentTabId);
            if (tab != null) {
                tab.setChecked(true);
            }
        }
        // Closes any keyboard still open from the previous screen.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        //Disable bottom navigation tabs for 300 ms to not enable switching quickly between transitions.
        for (int i = 0; i < bottomNavigation.getChildCount(); i++) {
            bottomNavigation.getChildAt(i).setEnabled(false);
        }

        new Handler().postDelayed(() -> {
            for (int i = 0; i < bottomNavigation.getChildCount(); i++) {
                bottomNavigation.getChildAt(i).setEnabled(true);
            }
        }, 300);


        // Always brings back the app bar and bottom bar, which web pages or search results may
        // have hidden.
        this.hideNavigationBars(false);

        // Every target except bookings rebuilds the main drawer. Bookings keeps the current menu,
        // which may be the MMB list.
        if (index != R.id.bookings_tab) {
            createSideMenu(false);

        }

        // Home always ends with the hub expanded, bookings and travel info with it collapsed;
        // other targets leave it as the earlier check set it.
        if (index == R.id.home_tab) {
            this.showHub(null);
        } else if (index == R.id.bookings_tab || index == R.id.travel_info_tab) {

            this.hideHub(null);

        }
    }

    /**
     * Shows an arbitrary fragment as the content of a tab. position is a 0-based TAB_IDS index,
     * used both for the direction test and to check the tab; for example, 3 checks bookings_tab.
     * The hub is collapsed first, and mCurrentTabPosition is left unchanged.
     */
    @Override
    public void showTabByPosition(int position, Fragment fragment) {
        if (mHubShowing) {
            hideShowHub(null);
        }
        int direction = FORWARD;
        if (mCurrentTabPosition == -1) {
            direction = NO_TRANSITION;
        } else if (mCurrentTabPosition > position) {
            direction = REVERSE;
        }
        showFragment(fragment, false, direction, true);

        mCurrentTabId = TAB_IDS[position];
        RadioButton tab = findViewById(mCurrentTabId);
        if (tab != null) {
            tab.setChecked(true);
        }

    }

    /**
     * Points the shared web fragment at the login page, then makes it visible by popping. If an
     * entry tagged with the fragment's class name exists, the stack is popped back to it, and flag
     * 0 keeps it. Otherwise the stack is popped to its first entry, and 100 ms later the bookings
     * tab is opened, giving the asynchronous pop time to finish before the new fragment is added.
     */
    @Override
    public void showBookingTab() {
        getWebContentFragment("https://app.airline.example/login", "");
        webContentFragment.showHomeButtonOnStart();
        webContentFragment.showLoadingDots(true);
        String tag = webContentFragment.getClass().getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(tag) != null) {
            fragmentManager.popBackStack(tag, 0);
        } else {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTabByPosition(R.id.bookings_tab);
                }
            }, 100);
        }
    }

    /**
     * Hides or shows the app bar and bottom bar together over 250 ms. It runs on the UI thread, so
     * callers on other threads may use it. The bottom bar height is taken from its measured size
     * the first time, while bottomNavBarHeight is still -1. Example: hiding from visible,
     * navigationHidden is false, so both bars animate from full height to 0.
     */
    @Override
    public void hideNavigationBars(boolean shouldHide) {
        runOnUiThread(() -> {
            if (navigationHidden != shouldHide) {

                if (bottomNavBarHeight < 0) {
                    bottomNavBarHeight = bottomNavBar.getMeasuredHeight();
                }

                ValueAnimator bottomNavAnim = ValueAnimator.ofInt(navigationHidden ? 0 : bottomNavBarHeight, navigationHidden ? bottomNavBarHeight : 0);
                bottomNavAnim.addUpdateListener(animation -> {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams bottomNavBarParams = bottomNavBar.getLayoutParams();
                    bottomNavBarParams.height = animatedValue;
                    bottomNavBar.setLayoutParams(bottomNavBarParams);
                });

                int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.actionBarSize);
                ValueAnimator appBarAnim = ValueAnimator.ofInt(navigationHidden ? 0 : actionBarHeight, navigationHidden ? actionBarHeight : 0);
                appBarAnim.addUpdateListener(animation -> {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams appBarParams = appBarContainer.getLayoutParams();
                    appBarParams.height = animatedValue;
                    appBarContainer.setLayoutParams(appBarParams);
                });
                bottomNavAnim.setDuration(250);
                appBarAnim.setDuration(250);
                // The bottom bar is animated only when its own flag differs, so a bar already
                // hidden by hideBottomNavigationBar is not collapsed a second time. Both flags are
                // then set to the requested state.
                if (bottomNavigationHidden != shouldHide) {
                    bottomNavAnim.start();
                }

                appBarAnim.start();

                navigationHidden = shouldHide;
                bottomNavigationHidden = shouldHide;
            }
        });
    }

    @Override
    public void hideTopNavBar(boolean isHide) {

    }

    /**
     * Hides or shows only the bottom bar, keeping bottomNavigationHidden in step and leaving
     * navigationHidden alone. A height not yet read (0 or less) falls back to a fixed dp value
     * converted with ResourceUtils.
     */
    @Override
    public void hideBottomNavigationBar(boolean shouldHide) {
        runOnUiThread(() -> {
            if (shouldHide != bottomNavigationHidden) {

                if (bottomNavBarHeight <= 0) {
                    bottomNavBarHeight = ResourceUtils.dpToPixels(65);
                }

                ValueAnimator bottomNavAnim = ValueAnimator.ofInt(bottomNavigationHidden ? 0 : bottomNavBarHeight, bottomNavigationHidden ? bottomNavBarHeight : 0);
                bottomNavAnim.addUpdateListener(animation -> {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams bottomNavBarParams = bottomNavBar.getLayoutParams();
                    bottomNavBarParams.height = animatedValue;
                    bottomNavBar.setLayoutParams(bottomNavBarParams);
                });

                bottomNavAnim.setDuration(250);
                bottomNavAnim.start();
                bottomNavigationHidden = shouldHide;
            }
        });
    }

    /**
     * Hides the drawer toggle entirely with GONE, or shows it again.
     */
    @Override
    public void showMenu(boolean shouldShow) {
        if (drawerToggle != null)
            drawerToggle.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches the drawer between the MMB list (true) and the main list (false) by rebuilding it.
     */
    @Override
    public void showMmbMenu(boolean showMMBMenu) {
        createSideMenu(showMMBMenu);

    }

    /**
     * Reopens the current tab through the two-argument form, which bypasses the already-current
     * check in showTabByPosition(int) and so reloads or rebuilds it.
     */
    @Override
    public void movetoCurrentFragment() {
        showTabByPosition(mCurrentTabId, false);

    }

    /**
     * INVISIBLE keeps the inbox button's space in the toolbar.
     */
    @Override
    public void hideAirshipButton(boolean isHide) {
        if (isHide)
            airshipLayout.setVisibility(View.INVISIBLE);
        else
            airshipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the page as an overlay dialog fragment tagged "modal_web", without touching the
     * content back stack or the current tab.
     */
    @Override
    public void showModalWebView(String url, String title) {

        Jet2WebViewFragment.Companion
                .newInstance(url, title)
                .showAllowStateLoss(getSupportFragmentManager(), "modal_web");
    }

    /**
     * Same as showModalWebView, but uses Jet2WebViewFragmentV2 under the "jet2shop" tag; the shop
     * magazine deep link uses it.
     */
    public void showJet2ShopModal(String url, String title) {

        Jet2WebViewFragmentV2.Companion
                .newInstance(url, title)
                .showAllowStateLoss(getSupportFragmentManager(), "jet2shop");
    }

    /**
     * Loads url into the shared web fragment and pushes it as a new back stack entry. Safe-travel
     * pages also hide the inbox button.
     */
    @Override
    public void showWebFragment(String url, String title) {

        getWebContentFragment(url, title);

        showFragment(webContentFragment);

        if (url.contains("/flights/safe-travel")) {
            airshipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWebFragment(String url, String title, String cta) {
        getWebContentFragment(url, title, cta);

        showFragment(webContentFragment);

        if (url.contains("/flights/safe-travel")) {
            airshipLayout.setVisibility(View.GONE);
        }

    }

    private void getWebContentFragment(String url, String title) {
        getWebContentFragment(url, title, "");
    }

    /**
     * Creates the shared web fragment once, with a callback that receives each loaded URL and
     * keeps the bottom bar in step through checkCorrectBottomTab. Later calls reuse it: openNewUrl
     * switches the URL, title and cta, and reload applies them, so any call here changes the page
     * of the one instance wherever it is shown.
     */
    private void getWebContentFragment(String url, String title, String cta) {
        if (webContentFragment == null) {

            webContentFragment = WebContentFragment.newInstance(url, title, loadUrl -> {
                checkCorrectBottomTab(loadUrl);
            }, cta);
        } else {

            webContentFragment.openNewUrl(url, title, cta);
            webContentFragment.reload();
        }
    }


    /**
     * Maps a URL loaded inside the web fragment to the bottom tab it belongs to. Travel
     * information and low fare finder URLs check their own tabs; cheap-flights and destination
     * pages leave the bar alone. Manage-booking URLs check bookings, and login URLs do so only
     * when home is not already checked. For example, a page that links on to the low fare finder
     * URL checks that tab while the same fragment stays on screen.
     */
    private void checkCorrectBottomTab(String url) {


        RadioButton homeTab = findViewById(R.id.home_tab);
        RadioButton searchTab = findViewById(R.id.search_tab);
        RadioButton lowFareTab = findViewById(R.id.low_fare_finder_tab);

        RadioButton bookingTab = findViewById(R.id.bookings_tab);
        RadioButton travelTab = findViewById(R.id.travel_info_tab);

        // The tab is made current before it is checked, so the bar's listener does not open its start page.
        if (url.equals("https://app.airline.example/latest-travel-information")) {
            if (travelTab != null) {
                mCurrentTabId = R.id.travel_info_tab;
                travelTab.setChecked(true);
            }
        } else if (url.contains("https://app.airline.example/lff") || url.equals("/low-fare-finder")) {
            if (lowFareTab != null) {
                mCurrentTabId = R.id.low_fare_finder_tab;
                lowFareTab.setChecked(true);
            }
        } else if (url.startsWith("https://app.airline.example/en/cheap-flights") || url.startsWith("https://app.airline.example/destinations")) {
        } else if (url.contains("https://app.airline.example/en/manage-my-booking") || url.contains("https://app.airline.example/login")) {
            if (url.contains("https://app.airline.example/login")) {
                if (!homeTab.isChecked()) {
                    mCurrentTabId = R.id.bookings_tab;
                    bookingTab.setChecked(true);
                }
            } else {
                if (bookingTab != null) {
                    mCurrentTabId = R.id.bookings_tab;
                    bookingTab.setChecked(true);
                }
            }

        }

    }

    /**
     * Stores the launch URL and category for the dialog callbacks, then asks either to open the
     * installed holidays app or to download it. The OPEN_APP_DIALOG and INSTALL_APP_DIALOG tags
     * tell the two apart in the callbacks.
     */
    private void launchFlightsApp(String mLaunchUrl, String mCategory) {

        this.mLaunchUrl = mLaunchUrl;
        this.mCategory = mCategory;

        // check first if install
        if (AppFrameworkUtils.checkIfAppInstalled(this, "com.callarix.holidays")) {
            ExtendedMessageDialogFragment.showDialog(getSupportFragmentManager(), OPEN_APP_DIALOG,
                    getString(R.string.open_holidays_app_message),
                    R.string.open_holidays_cancel,
                    R.string.open_holidays_continue,
                    this);
        } else {
            ExtendedMessageDialogFragment.showDialog(getSupportFragmentManager(), INSTALL_APP_DIALOG,
                    getString(R.string.open_holidays_download_message),
                    R.string.open_holidays_cancel,
                    R.string.open_holidays_download_now,
                    this);
        }
    }

    /**
     * Like the two-argument form, but also records the cross-sell source for analytics. Without
     * the holidays app, it opens Constants.HOLIDAY_PACKAGE_URL in a modal instead of offering the
     * download.
     */
    private void launchFlightsApp(String holidayLaunchUrl, String category, String crossSellSource) {

        this.mLaunchUrl = holidayLaunchUrl;
        this.mCategory = category;
        this.crossSellSource = crossSellSource;

        // Check if already install
        if (AppFrameworkUtils.checkIfAppInstalled(this, "com.callarix.holidays")) {
            ExtendedMessageDialogFragment.showDialog(getSupportFragmentManager(), OPEN_APP_DIALOG,
                    getString(R.string.open_holidays_app_message),
                    R.string.open_holidays_cancel,
                    R.string.open_holidays_continue,
                    this);
        } else {
            showModalWebView(Constants.HOLIDAY_PACKAGE_URL, getString(R.string.holiday_package_title));
        }
    }

    /**
     * Asks for confirmation before leaving the app, as launchInsurance below does too. The
     * positive answer, identified by its tag, opens the matching website.
     */
    private void launchCarHire() {
        ExtendedMessageDialogFragment.showDialog(getSupportFragmentManager(), OPEN_CARHIRE_WEBSITE,
                getString(R.string.open_carhire_website_message),
                R.string.open_carhire_cancel,
                R.string.open_carhire_continue,
                this);
    }

    private void launchInsurance() {
        ExtendedMessageDialogFragment.showDialog(getSupportFragmentManager(), OPEN_INSURANCE_WEBSITE,
                getString(R.string.open_insurance_website_message),
                R.string.open_insurance_cancel,
                R.string.open_insurance_continue,
                this);
    }

    /**
     * Whatever the dialog, the flights hub button is toggled after 2 seconds so the hub shows
     * flights again. For the holidays dialogs, the answer is reported with the stored category and
     * source, which are then cleared so a later cancel is not reported against them. OPEN_APP deep
     * links into the installed app with mLaunchUrl. INSTALL opens the store listing through a
     * market URI and falls back to the web listing when no app handles that URI.
     */
    @Override
    public void onPositiveDialogButtonClick(int tag, int which) {
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(() -> {
            RadioButton hubFlights = findViewById(R.id.hub_flights_button);
            hubFlights.toggle();

        }, 2000);

        if (tag == OPEN_APP_DIALOG) {
            if (crossSellSource != null) {
                AnalyticsHelper.INSTANCE.sendClickEvent("Continue to App", mCategory, crossSellSource);//for on click event
            } else {
                AnalyticsHelper.INSTANCE.sendClickEvent("Continue to App", mCategory, "");//for on click event
            }
            mCategory = null;
            crossSellSource = null;
            AppFrameworkUtils.launchAppIfInstalled(this, "com.callarix.holidays", mLaunchUrl);//for actual deeplink
        } else if (tag == INSTALL_APP_DIALOG) {
            if (crossSellSource != null) {
                AnalyticsHelper.INSTANCE.sendClickEvent("Continue to App", mCategory, crossSellSource);//for on click event
            } else {
                AnalyticsHelper.INSTANCE.sendClickEvent("Continue to App", mCategory, "");//for on click event
            }
            mCategory = null;
            crossSellSource = null;
            // try to launch the target app's Play Store page
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.callarix.holidays")));
            } catch (ActivityNotFoundException anfe) {
                // the Play Store app is not available or disabled on this device, launch the web page
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.callarix.holidays")));
            }
        } else if (tag == OPEN_CARHIRE_WEBSITE) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carhire.example/?adplat=mobileappmenu&adcamp=mobileapp")));
        } else if (tag == OPEN_INSURANCE_WEBSITE) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.open_insurance_website_uri))));
        }
    }

    /**
     * Reports the cancel only while a cross-sell category is pending, then clears it;
     * crossSellSource may be null here. It then toggles the flights hub button at once and
     * restores the drawer highlight from lastSelectedTab, since the clicked drawer item may have
     * taken it.
     */
    @Override
    public void onNegativeDialogButtonClick(int tag, int which) {
        if (mCategory != null) {
            AnalyticsHelper.INSTANCE.sendClickEvent("Cancel", mCategory, crossSellSource);//for on click event
            mCategory = null;
        }
        RadioButton hubFlights = findViewById(R.id.hub_flights_button);
        hubFlights.toggle();
        if (navigationDrawerAdapter != null) {
            navigationDrawerAdapter.setSelectedItem(lastSelectedTab);
        }

    }

    /**
     * Acts on a deep link carried in the intent under isDeepLink and key_deep_link. Shop magazine
     * links open the text after the first '=' in a modal; with no '=' at all, indexOf gives -1 and
     * the whole link is used. Other known links open a tab, sometimes followed by a web page, and
     * most branches remove both extras first so a later call with the same intent does not repeat
     * the navigation. Unknown links do nothing.
     */
    private void openAirshipNotification(Intent intent) {


        if (intent != null && intent.getBooleanExtra("isDeepLink", false)) {

            String deepLink = intent.getStringExtra("key_deep_link");

            if (deepLink.contains("app://jet2shop_magazine")) {
                String url = deepLink.substring(deepLink.indexOf("=") + 1);
                if (!url.isEmpty()) {
                    showJet2ShopModal(url, getString(R.string.jet2_shop_magazine));
                }
            } else {
                switch (deepLink) {
                    case "app://home_panel":
                        intent.removeExtra("isDeepLink");
                        intent.removeExtra("key_deep_link");
                        showTabByPosition(R.id.home_tab, false);
                        break;
                    case "app://low_fare_finder":
                        intent.removeExtra("isDeepLink");
                        intent.removeExtra("key_deep_link");
                        showTabByPosition(R.id.low_fare_finder_tab, false);
                        break;
                    case "app://ski_flight":
                        intent.removeExtra("isDeepLink");
                        intent.removeExtra("key_deep_link");
                        // Marker 0 only moves the highlight to ski; showWebFragment then pushes
                        // the ski page.
                        showTabByPosition(0);
                        showWebFragment("https://app.airline.example/ski", "");
                        break;
                    case "app://search_panel":
                        getIntent().removeExtra("isDeepLink");
                        getIntent().removeExtra("key_deep_link");
                        showTabByPosition(R.id.search_tab, false);
                        break;
                    case "app://mmb_login":
                        intent.removeExtra("isDeepLink");
                        intent.removeExtra("key_deep_link");
                        showTabByPosition(R.id.bookings_tab, false);
                        break;
                    case "app://safe_travel":
                        intent.removeExtra("isDeepLink");
                        intent.removeExtra("key_deep_link");
                        showTabByPosition(R.id.home_tab, false);
                        showWebFragment("https://app.airline.example/flights/safe-travel", "");
                        break;
                    case "app://travel_info":

                        intent.removeExtra("isDeepLink");
                        intent.removeExtra("key_deep_link");
                        showTabByPosition(R.id.travel_info_tab, false);
                        break;
                    case "app://travel_requirements":

                        showModalWebView("https://app.airline.example/en/flights/safe-travel/travel-requirements", "Travel requirements");
                        break;
                }
            }
        } else {
            Log.d("Push Airship", "openAirshipNotification No intent found: ");
        }
    }

    /**
     * Shows the inbox's unread count on the badge, capped at MAX_NOTIFICATION_COUNT: any count at
     * or above the cap shows the cap itself. With no unread messages, the badge is removed with
     * GONE.
     */
    private void showMessageInboxCount() {


        int unReadMessage = MessageCenter.shared().getInbox().getUnreadCount();

        if (unReadMessage > 0) {

            if (unReadMessage >= ConstantsAirship.MAX_NOTIFICATION_COUNT) {

                tvMessageInboxCount.setVisibility(View.VISIBLE);
                tvMessageInboxCount.setText(String.valueOf(ConstantsAirship.MAX_NOTIFICATION_COUNT));

            } else {

                tvMessageInboxCount.setVisibility(View.VISIBLE);
                tvMessageInboxCount.setText(String.valueOf(unReadMessage));
            }

        } else {
            tvMessageInboxCount.setVisibility(View.GONE);
        }
    }

    /**
     * Reads every saved search from ObjectBox. For each one expired at the current time, it clears
     * the recent search attribute and removes the departure and destination tags named after its
     * airports. The saved searches themselves are not deleted here, and the attribute is removed
     * once per expired search.
     */
    private void removeExpiredRecentSearchAirshipTagsAndAttribute() {
        savedSearches = ObjectBox.savedsearchBox.getAll();
        for (SavedSearch search : savedSearches) {
            if (search.hasExpired(System.currentTimeMillis())) {
                Log.d("Expired Search", search.getFromAirport().name);
                // remove expired tags from airship
                AirshipAttributeManager.removeRecentSearchAttribute();
                AirshipTagManager.removeTag("recent_search_departure_airport", search.getFromAirport().name);
                AirshipTagManager.removeTag("recent_search_destination", search.getToAirport().name);
            }

        }


    }

    /**
     * Affects only the next build of the search tab; an existing search fragment is not replaced.
     */
    public void setSmartSearchFeatureEnable(boolean isSmartSearchEnable) {
        this.isSmartSearchEnable = isSmartSearchEnable;
    }

    /**
     * Called with the results URL built by the smart search module. It opens the URL in the shared
     * web fragment and gives the page the whole screen by hiding the bottom bar and the hub.
     */
    @Override
    public void searchUrlGenerated(String searchUrl) {
        showWebFragment(searchUrl, "");
        hideBottomNavigationBar(true);
        hideHub(null);
    }

    /**
     * Handles taps on the hub's cross-sell buttons. The flights button is the current context and
     * is ignored. Insurance and car hire show their confirmation dialogs and re-toggle the
     * mCurrentHubId button after 2 seconds. The remaining buttons pick a deep link and an
     * analytics category, and unknown ids fall to the default holidays pair.
     */
    private final RadioGroup.OnCheckedChangeListener mHubListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.hub_flights_button) {
                return;
            }
            String launchUrl;
            String category;
            switch (checkedId) {
                default:
                    launchUrl = "https://links.airline.example/holidays";
                    category = "Jet2Holidays";
                    break;
                case R.id.hub_villas_button:
                    launchUrl = "https://links.airline.example/villas";
                    category = "Jet2Villas";
                    break;
                case R.id.hub_on_tour_button:
                    launchUrl = "https://links.airline.example/holidays_on_tour";
                    category = "VIBE";
                    break;
                case R.id.hub_city_button:
                    launchUrl = "https://links.airline.example/city-breaks";
                    category = "Jet2CityBreaks";
                    break;
                case R.id.hub_indulgent_escapes_button:
                    launchUrl = "https://links.airline.example/holidays_indulgent_escapes";
                    category = "IndulgentEscapes";
                    break;
                case R.id.hub_insurance_button:
                    launchInsurance();
                    new Handler().postDelayed(() -> {

                        RadioButton hubInsurance = findViewById(mCurrentHubId);
                        if (hubInsurance != null)
                            hubInsurance.toggle();

                    }, 2000);

                    return;

                case R.id.hub_carhire_button:
                    launchCarHire();
                    new Handler().postDelayed(() -> {

                        RadioButton hubCarhire = findViewById(mCurrentHubId);
                        if (hubCarhire != null)
                            hubCarhire.toggle();

                    }, 2000);
                    return;
            }

            // Taps within TIMER_BETWEEN_CLICK of the last accepted one are dropped. For example,
            // taps at 5000 ms and then 5600 ms are 600 ms apart, under 1000, so the second is
            // ignored. mLastClickTime moves only on accepted taps, and insurance and car hire
            // return before this check.
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - mLastClickTime < TIMER_BETWEEN_CLICK) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // A non-null HOLIDAY_PACKAGE_URL selects the variant that records TopNav as the source
            // and opens that URL when the app is missing; otherwise the user is offered the
            // download.
            if (Constants.HOLIDAY_PACKAGE_URL != null) {
                launchFlightsApp(launchUrl, category, "TopNav");
            } else {
                launchFlightsApp(launchUrl, category);

            }

            // Unchecks the tapped hub button once the dialog has been requested.
            RadioButton selectedHub = findViewById(group.getCheckedRadioButtonId());
            selectedHub.setChecked(false);
        }
    };

    /**
     * The remaining lifecycle overrides only add the Dynatrace Callback hook before the super
     * call.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        super.onStop();
    }

}
