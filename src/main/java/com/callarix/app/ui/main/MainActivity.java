/*
 * Hosts the app's main screen: a navigation drawer, a toolbar whose content changes with the
 * visible page, and a single fragment holder that every page is swapped into. Drawer clicks,
 * home-screen buttons and fragment listener callbacks all end in showFragment, which replaces the
 * holder's fragment and may add it to the back stack. A back stack listener then reads the new
 * fragment's titles and sets the toolbar text, the back icon and the drawer lock to match. Shared
 * flight, booking and amendment data lives in User.getDefault(), so fragments pass no results to
 * each other directly. Failed flight-date loads are retried through a retry dialog and event bus
 * messages, up to three times.
 */
package com.callarix.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.Passenger;
import com.callarix.app.services.flights.events.GetFlyDatesEvent;
import com.callarix.app.ui.AbstractActivity;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.Jet2FragmentNavigation;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.adapters.NavigationMenuAdapter;
import com.callarix.app.ui.airports.AirportSelectFragment;
import com.callarix.app.ui.bookflights.FlightSearchFragment;
import com.callarix.app.ui.bookflights.FlightSearchResultsFragment;
import com.callarix.app.ui.bookflights.SeatSelectionFragment;
import com.callarix.app.ui.bookflights.SeatSelectionSummaryFragment;
import com.callarix.app.ui.dates.DateSelectFragment;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.dialogs.RetryMessageDialogFragment;
import com.callarix.app.ui.flightstatus.FlightStatusSearchFragment;
import com.callarix.app.ui.flightstatus.FlightStatusSearchResultsFragment;
import com.callarix.app.ui.home.FeedbackActivity;
import com.callarix.app.ui.home.HomeFragment;
import com.callarix.app.ui.myflights.AmendBookingExtrasFragment;
import com.callarix.app.ui.myflights.AmendPassengerDetailsFragment;
import com.callarix.app.ui.myflights.AmendmentSummaryFragment;
import com.callarix.app.ui.myflights.BookingEntryFragment;
import com.callarix.app.ui.myflights.BookingHolidaysFragment;
import com.callarix.app.ui.myflights.BookingSearchFragment;
import com.callarix.app.utils.AppFrameworkUtils;
import com.callarix.app.utils.PrefsUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MainActivity extends AbstractActivity implements AdapterView.OnItemClickListener, HomeFragment.IHomeFragmentListener, FlightSearchFragment.IFlightSearchFragmentListener,
        FlightStatusSearchFragment.IFlightStatusFragmentListener, AmendBookingExtrasFragment.IAmendBookingFragmentListener,
        AmendPassengerDetailsFragment.IAmendPassengerDetailsFragmentListener, SeatSelectionFragment.ISeatSelectionFragmentListener,
        SeatSelectionSummaryFragment.ISeatSelectionSummaryFragmentListener, BookingEntryFragment.IBookingEntryFragmentListener,
        ActivityCompat.OnRequestPermissionsResultCallback, Jet2FragmentNavigation {

    /**
     * Tags the retry dialog shown when flight dates fail to load, so the retry event handler can
     * tell which request to repeat.
     */
    private static final int RETRY_API_GET_FLIGHTDAYS = R.id.retry_api_get_flight_days;

    /**
     * Preference key recording that the drawer's holidays bubble has already been shown once.
     */
    private static final String SHOW_HOLIDAY_MESSAGE_PREFS = "holidayMessage";

    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    private NavigationMenuAdapter menuAdapter;
    private DrawerLayout drawerLayout;
    private ListView menu;
    private ActionBarDrawerToggle toggle;
    private FrameLayout menuHolder;
    /**
     * Promotional bubble inside the drawer, animated in on the first drawer opening only; tapping
     * it acts like choosing the holidays menu entry.
     */
    private FrameLayout holidaysBubble;
    private TextView toolbarTitle;
    private TextView toolbarSubTitle;
    /**
     * Container for the two route labels below; it is shown instead of the plain subtitle when a
     * fragment supplies a route pair.
     */
    private View toolbarRouteSubTitle;
    private TextView toolbarRouteFromTitle;
    private TextView toolbarRouteToTitle;
    private ImageView toolbarLogo;
    private TranslateAnimation animBounceUp;
    /**
     * Loaded from preferences in onPostCreate and set in onDrawerOpened, so the bubble animation
     * runs at most once across launches.
     */
    private boolean shownHolidayMessage;
    /**
     * Stays -1 until checkMenuItem first records a drawer position.
     */
    private int currentCheckedItemPosition = -1;
    /**
     * Counts the retries of the flight-dates request that the user has asked for; at 3 a final
     * error is shown and the count is reset to 0.
     */
    private int retryFlightDatesCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(null); // remove title from toolbar, we now have our title textview for changed titles

        menuHolder = (FrameLayout) drawerLayout.findViewById(R.id.drawer_holder_layout);

        // Pushes the drawer contents down by the status bar height so they are not drawn under it.
        int statusBarHeight = getStatusBarHeight();
        menuHolder.setPadding(menuHolder.getPaddingLeft(), menuHolder.getPaddingTop() + statusBarHeight, menuHolder.getPaddingRight(), menuHolder.getPaddingBottom());

        // The toggle drives both the hamburger icon and the back arrow; the overrides below also
        // show or hide the holidays bubble.
        toggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // The options menu is rebuilt so that it matches the new drawer state.
                MainActivity.this.invalidateOptionsMenu();
                syncState();
                // The bubble is only removed after it has been shown once; before that it keeps
                // its layout visibility.
                if (shownHolidayMessage) {
                    holidaysBubble.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                MainActivity.this.invalidateOptionsMenu();
                syncState();

                // Runs only while the bubble has not been shown yet, so it plays on the first
                // opening of the drawer.
                if (!shownHolidayMessage) {
                    int top = holidaysBubble.getTop();
                    int height = menuHolder.getHeight();
                    // Distance from the bubble's top edge to the bottom of the drawer. For
                    // example, a 1800 px drawer with the bubble at top 1500 gives 300, so the
                    // bubble starts 300 px lower and bounces up into place.
                    int offset = height - top;

                    animBounceUp = new TranslateAnimation(0, 0, offset, 0);
                    animBounceUp.setDuration(1500);
                    animBounceUp.setInterpolator(getBaseContext(),
                            android.R.anim.bounce_interpolator);
                    animBounceUp.setFillAfter(false);
                    animBounceUp.setAnimationListener(new Animation.AnimationListener()
                    {
                        public void onAnimationStart(Animation animation)
                        {
                            // The bubble becomes visible and clickable only once the animation
                            // starts, so it is never seen at its final place before it slides in.
                            holidaysBubble.setVisibility(View.VISIBLE);
                            holidaysBubble.setClickable(true);
                            holidaysBubble.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Clears the old checked row and checks the holidays row
                                    // first, because menuItemClicked reads the checked position
                                    // rather than the position passed in.
                                    menu.clearChoices();
                                    menu.setItemChecked(NavigationMenuItem.Jet2Holidays.position, true);
                                    onItemClick(null, null, NavigationMenuItem.Jet2Holidays.position, NavigationMenuItem.Jet2Holidays.position);
                                }
                            });
                        }
                        public void onAnimationEnd(Animation animation)
                        {
                        }
                        public void onAnimationRepeat(Animation animation)
                        {
                        }
                    });

                    holidaysBubble.startAnimation(animBounceUp);


                    // Set and saved straight after starting the animation, so closing and
                    // reopening the drawer will not play it again.
                    shownHolidayMessage = true;

                    SharedPreferences preferences = PrefsUtils.getPrefs(MainActivity.this.getApplicationContext());
                    SharedPreferences.Editor e = preferences.edit();

                    e.putBoolean(SHOW_HOLIDAY_MESSAGE_PREFS, shownHolidayMessage);

                    // apply the changes
                    e.commit();

                }

            }
        };

        drawerLayout.addDrawerListener(toggle);
        // Enables the up affordance; the toggle switches it between the drawer icon and the back
        // arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toggle calls this only while the drawer indicator is disabled, that is, on pages
        // other than home. The fragment first gets the chance to handle the press (true marks it
        // as the toolbar arrow), and the system back behaviour runs only if it declines.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFragment fragment = getVisibleFragment();

                if (fragment == null || !fragment.handleBackButton(true)) {
                    onBackPressed();
                }
            }
        });
        toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        toggle.setDrawerIndicatorEnabled(true);
        toggle.syncState();

        menu = (ListView) drawerLayout.findViewById(R.id.drawer_menu);
        menu.setOnItemClickListener(this);
        // Single-choice mode lets the drawer keep one highlighted row, which menuItemClicked and
        // the back stack listener read and set.
        menu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        menuAdapter = new NavigationMenuAdapter(this);
        menu.setAdapter(menuAdapter);

        TextView versionlbl = (TextView)menuHolder.findViewById(R.id.versionLbl);

        try {
            // The app's own package is always installed, so the catch should not run in practice;
            // if it does, the label keeps its layout text.
            final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionlbl.setText("v" + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // From here on, every fragment change updates the toolbar and drawer through
        // mBackStackListener.
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);

        // On recreation the fragment manager restores the existing fragments, so home is only
        // added on a fresh start. It is added to the back stack under HomeFragment's simple name,
        // which is the entry later pops return to.
        if (savedInstanceState == null) {
            checkMenuItem(NavigationMenuItem.Home.position);

            showFragmentFromMenu(NavigationMenuItem.Home.fragmentFactory.getFragment(), true);
        }

        // These views are looked up after the home transaction is committed; a commit runs later
        // on the main thread, so the back stack listener that reads them fires after they are
        // assigned.
        holidaysBubble = (FrameLayout) drawerLayout.findViewById(R.id.holidays_bubble);
        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarSubTitle = (TextView)findViewById(R.id.toolbar_sub_title);
        toolbarLogo = (ImageView)findViewById(R.id.toolbar_logo);
        toolbarRouteSubTitle = findViewById(R.id.toolbar_to_sub_title);
        toolbarRouteFromTitle = (TextView) findViewById(R.id.toolbar_to_from_airport);
        toolbarRouteToTitle = (TextView) findViewById(R.id.toolbar_to_to_airport);

        rotateBackground();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        toggle.syncState();

        FragmentManager fm = getSupportFragmentManager();
        // The first managed fragment is checked for home so the rate-app prompt appears only when
        // the activity opens on the home page.
        final Fragment frag = fm.getFragments().get(0);

        if (frag instanceof HomeFragment) {
            HomeFragment home = (HomeFragment) frag;
            home.showRateAppDialog();
        }

        // Read here, after onCreate, so the drawer callbacks see the saved flag before the user
        // can open the drawer.
        shownHolidayMessage = PrefsUtils.getPrefs(this).getBoolean(SHOW_HOLIDAY_MESSAGE_PREFS, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // These registrations are undone in onPause, so retry, cancel and data-error events reach
        // this activity only while it is in the foreground.
        eventBus.register(this, UnexpectedDataErrorEvent.class);
        EventBus.getDefault().register(this, RetryMessageDialogFragment.RetryMessageDialogCancelEvent.class);
        EventBus.getDefault().register(this, RetryMessageDialogFragment.RetryMessageDialogRetryEvent.class);
    }

    @Override
    public void onPause() {
        eventBus.unregister(this, UnexpectedDataErrorEvent.class);
        EventBus.getDefault().unregister(this, RetryMessageDialogFragment.RetryMessageDialogCancelEvent.class);
        EventBus.getDefault().unregister(this, RetryMessageDialogFragment.RetryMessageDialogRetryEvent.class);
        super.onPause();
    }

    /**
     * @return Height of the status bar set by android os.
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status bar dimension by name; if no such resource is found
        // the id is 0 and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // On home the activity closes instead of popping, because popping the home back stack
        // entry would leave the fragment holder empty.
        if (isShowingHomeFragment()) {
            finish();
        } else {
            AbstractFragment fragment = getVisibleFragment();

            // The fragment may take over the system back press (false marks it as not from the
            // toolbar); otherwise the back stack is popped.
            if (fragment == null || !fragment.handleBackButton(false)) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // The home item toggles the drawer open or closed; every other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(menuHolder)) {
                drawerLayout.closeDrawer(menuHolder);
            } else {
                drawerLayout.openDrawer(menuHolder);
            }

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // menuItemClicked runs before the drawer closes, so the new fragment transaction is queued
        // while the drawer animates shut.
        menuItemClicked(position);
        drawerLayout.closeDrawer(menuHolder);

    }

    @Override
    protected void onDestroy() {
        // The background is detached before its bitmap is recycled, so the layout never draws a
        // recycled bitmap.
        Drawable previousDrawable = drawerLayout.getBackground();
        drawerLayout.setBackgroundDrawable(null);

        //free the memory
        if (previousDrawable != null && previousDrawable instanceof BitmapDrawable) {
            // remove the callback and recycle the bitmap
            BitmapDrawable bmpDrawable = ((BitmapDrawable)previousDrawable);
            Bitmap bmp = bmpDrawable.getBitmap();

            if (bmp != null) {
                bmp.recycle();
            }

            // Clearing the callback drops the drawable's reference back to the view.
            bmpDrawable.setCallback(null);
        }

        System.gc();
        System.gc();

        super.onDestroy();
    }

    /**
     * Shows one of four asset backgrounds per launch, cycling through them. The stored number
     * picks the file to load and is then advanced for next time: a stored 4 loads
     * background_home_4.jpg and saves 1.
     */
    private void rotateBackground() {

        SharedPreferences preferences = PrefsUtils.getPrefs(this);
        int bkgNumber = preferences.getInt("background", 1);


        DisplayMetrics displaymetrics = new DisplayMetrics();

        // The screen size in pixels is used as the target size, so the image is decoded no larger
        // than needed.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        try {
            // Set Background image.
            final AssetManager assets = getResources().getAssets();
            final InputStream inputStream = new BufferedInputStream(assets.open("background_home_" + Integer.toString(bkgNumber) + ".jpg"));

            final Bitmap bm = loadResourceImageForSize(displaymetrics.widthPixels, displaymetrics.heightPixels, inputStream);
            inputStream.close();

            final BitmapDrawable backgroundDrawable = new BitmapDrawable(bm);
            drawerLayout.setBackgroundDrawable(backgroundDrawable);
        } catch (IOException ioe) {
            Log.e(LOG_TAG, "Issue loading background", ioe);
        }

        // Wraps after 4, so the stored value always lies between 1 and 4.
        bkgNumber++;
        if (bkgNumber > 4){
            bkgNumber = 1;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("background", bkgNumber);
        editor.commit();

    }

    /**
     * Decodes a bitmap scaled down by a power of two to roughly fit reqWidth by reqHeight. The
     * stream must support mark and reset for scaling, because it is read twice: once for the size
     * only and once for the pixels. A stream without mark support is decoded at full size. If
     * reading fails, null is returned.
     */
    private static Bitmap loadResourceImageForSize(int reqWidth, int reqHeight, InputStream inputStream) {
        Bitmap bitmap = null;


        try {
            /**
             * Only shrink the bitmap if we support marking the stream.
             */
            if (inputStream.markSupported()) {
                // Marking with the largest limit keeps the mark valid however many bytes the first
                // bounds pass reads, so reset can rewind to the start.
                inputStream.mark(Integer.MAX_VALUE);

                // First, decode just the bitmap size
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inPurgeable = true;
                options.inInputShareable = true;

                /**
                 * Calculate the size we need. This will depend on the size of
                 * the screen and on the size of the image bitmap.
                 */
                BitmapFactory.decodeStream(inputStream, null, options);
                // For example, a 4000 by 3000 image on a 720 by 1280 screen gives a sample size of
                // 2, so the image decodes at 2000 by 1500.
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

                // The second pass must decode real pixels, not only the size.
                options.inJustDecodeBounds = false;

                inputStream.reset();
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (IOException e) {

        }

        return bitmap;
    }

    /**
     * This will work out an appropriate in sample size to load the bitmap at.
     * Note, this may not actually be the size of the image that gets returned.
     * Do not use this as the image size itself, it is only for sizing purposes.
     *
     * @param options
     *            the bitmaps options
     * @param reqWidth
     *            the width of the area we want to display the image
     * @param reqHeight
     *            the height of the area we want to display the image
     * @return the sample size of the image to load the file as
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // Sizes come from the bounds-only decode, so they are the full image size before sampling.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits in both dimensions keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                // Doubling stops as soon as either half-dimension, divided by the sample size,
                // falls to the requested size or below. For example, with half sizes 2000 wide and
                // 1500 tall and a request of 720 by 1280: at 1 both exceed, so it becomes 2; at 2,
                // 750 is not above 1280, so 2 is returned.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    public void showBookFlight() {
        // These three home-screen actions also check the matching drawer row, so the drawer
        // highlight follows the page.
        showNextFragment(NavigationMenuItem.BookFlight);
    }

    @Override
    public void showMyFlights() {
        showNextFragment(NavigationMenuItem.MyFlights);
    }

    @Override
    public void showFlightStatus() {
        showNextFragment(NavigationMenuItem.FlightStatus);
    }

    @Override
    public void showFeedback() {
        // Feedback opens as its own activity, not as a fragment in this holder, with a slide-up
        // entry animation.
        FeedbackActivity.startActivity(this);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_out);
    }

    @Override
    public AbstractFragment selectDateDeparting() {
        AbstractFragment fragment = null;


        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        // Today is the lower bound unless the search's earliest flight date is later.
        Calendar minDate = new GregorianCalendar();
        Calendar maxDate = null;
        Calendar earliestDate = flightSearch.getFlightDatesStartDate();

        if (flightSearch.flightDaysOutbound == null || flightSearch.flightDaysOutbound.size() == 0) {

            // Reached with 3 or more only if the count was left at 3 or more; the final error
            // replaces the retry dialog and the count starts over.
            if (retryFlightDatesCounter >= 3) {

                MessageDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.error_unable_to_retrieve_flight_dates_final));
                retryFlightDatesCounter = 0;
            } else {
                RetryMessageDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.error_unable_to_retrieve_flight_dates_retry), RETRY_API_GET_FLIGHTDAYS);
                // Returning here skips the fallthrough return; both error branches give null.
                return fragment;
            }
        } else {

            // A successful load means later failures start a fresh round of retries.
            retryFlightDatesCounter = 0;

            if (earliestDate.after(minDate)) {
                minDate = earliestDate;
            }

            Calendar selectedDate = flightSearch.departureDate;
            // The opposite date is passed only for round trips, so the picker can mark the return
            // date.
            Calendar oppositeDate = flightSearch.isRoundTrip ? flightSearch.returnDate : null;

            fragment = selectDate(DateSelectFragment.DateSelectType.flightSearchDeparture, minDate, maxDate, selectedDate, oppositeDate);
        }

        return fragment;
    }

    @Override
    public AbstractFragment selectDateReturning() {
        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        // The return date cannot be before departure, or before today when no departure is chosen
        // yet.
        Calendar minDate = flightSearch.departureDate == null ? new GregorianCalendar() : flightSearch.departureDate;
        Calendar maxDate = null;
        Calendar selectedDate = flightSearch.returnDate;
        Calendar oppositeDate = flightSearch.departureDate;

        return selectDate(DateSelectFragment.DateSelectType.flightSearchReturn, minDate, maxDate, selectedDate, oppositeDate);
    }

    public void onEventMainThread(RetryMessageDialogFragment.RetryMessageDialogCancelEvent event) {
        // Cancelling the retry dialog ends the round, so the next failure offers retry again from
        // zero.
        retryFlightDatesCounter = 0;
    }

    public void onEventMainThread(RetryMessageDialogFragment.RetryMessageDialogRetryEvent event) {

        // Counted before the request is sent, so the result handler sees a non-zero count and
        // knows the result answers a retry.
        retryFlightDatesCounter++;

        switch (event.id) {
            case RETRY_API_GET_FLIGHTDAYS:
                FlightSearch flightSearch = User.getDefault().getFlightSearch();
                AbstractFragment frag = getVisibleFragment();

                if (frag != null) {
                    frag.displayProgressDialog(getString(R.string.retrieving_flight_dates));
                }

                // The result arrives as a GetFlyDatesEvent, handled below.
                API.getFlightDays(getApplicationContext(), flightSearch.departureAirport.code, flightSearch.arrivalAirport.code);
                break;
        }

    }

    public void onEventMainThread(GetFlyDatesEvent event) {

        // The base class handles the shared work-event processing first.
        onWorkEvent(event);

        if (event.isFinished()) {
            // A zero count means the load was not started from a retry, so no dialog or picker is
            // driven from here. For example, failures after retries 1 and 2 show the retry dialog
            // again, and a failure after retry 3 shows the final error.
            if (retryFlightDatesCounter > 0) {

                AbstractFragment frag = getVisibleFragment();

                if (frag != null) {
                    frag.hideProgressDialog();
                }

                if (frag instanceof FlightSearchFragment) {
                    if (event.isSuccessful()) {
                        ((FlightSearchFragment) frag).showSelectDateDeparture();
                    } else if (retryFlightDatesCounter >= 3) {
                        MessageDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.error_unable_to_retrieve_flight_dates_final));
                        retryFlightDatesCounter = 0;
                    } else {
                        RetryMessageDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.error_unable_to_retrieve_flight_dates_retry), RETRY_API_GET_FLIGHTDAYS);
                    }
                }
            }
        }
    }

    @Override
    protected WorkActivity.EventToTrack[] getEventsToTrack() {
        // Only the flight-dates event is tracked for this activity; the flags are passed as the
        // base class expects.
        WorkActivity.EventToTrack getFlyDatesEvent = new WorkActivity.EventToTrack(new GetFlyDatesEvent(null), true, true, false);
        return new WorkActivity.EventToTrack[] { getFlyDatesEvent };
    }

    @Override
    public void showFlightSearchResults() {
        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        // Baggage and equipment counts are reset to 0 before a new outbound search, so extras from
        // an earlier search are not carried over.
        flightSearch.bagCount = 0;
        flightSearch.skiCount = 0;
        flightSearch.golfBagCount = 0;

        Fragment frag = new FlightSearchResultsFragment();
        frag.setArguments(FlightSearchResultsFragment.getBundle(FlightSearch.FlightSearchType.OUTBOUND, null, null, false));
        showNextFragment(frag);
    }

    @Override
    public void seatSelectionComplete(Flight flight) {
        Fragment frag = new SeatSelectionSummaryFragment();
        frag.setArguments(SeatSelectionSummaryFragment.getBundle(flight));
        showNextFragment(frag);
    }

    @Override
    public void seatSelectionNextFlight(Flight flight) {
        // Moves on to the return flight's seat map only when both flights exist, the return flight
        // offers seat reservation, and the finished flight is the outbound one; otherwise nothing
        // happens.
        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        if (flightSearch.outboundFlight != null && flightSearch.returnFlight != null) {
            if (flightSearch.returnFlight.hasSeatReservationAvailable()) {
                if (flight.getFlightId().contentEquals(flightSearch.outboundFlight.getFlightId())) {
                    showSeatSelection(flightSearch.returnFlight);
                }
            }
        }
    }

    @Override
    public void resetSeatSelection(Flight flight) {
        Booking booking = User.getDefault().getBooking();
        // The booking's first flight is taken as the outbound one; any other flight id clears the
        // return seats instead.
        boolean isOutboundflight = flight.getFlightId().contentEquals(booking.getFlights().get(0).getFlightId());
        List<Passenger> passengers = booking.getPassengers();

        for (Passenger passenger : passengers) {

            if (isOutboundflight) {
                passenger.setOutboundSeat(null);
            } else {
                passenger.setReturnSeat(null);
            }
        }

        // Pops back to the previous page once the seats are cleared.
        showFragmentFromBack();
    }

    @Override
    public void showFlightStatus(Cursor cursor, boolean isDeparture, String airport) {
        //result of search is saved to USER so the new fragment can read it
        User.getDefault().setFlightStatusSearchResult(cursor);
        // The results fragment gets only the direction and airport in its arguments; it reads the
        // cursor from User.
        Fragment frag = new FlightStatusSearchResultsFragment();
        frag.setArguments(FlightStatusSearchResultsFragment.getBundle(isDeparture, airport));
        showNextFragment(frag);
    }

    @Override
    public void showBookingSearch() {
        showNextFragment(new BookingSearchFragment());
    }

    @Override
    public void showBookingHolidays() {
        showNextFragment(new BookingHolidaysFragment());
    }

    @Override
    public void amendPassengerDetailsComplete() {
        showNextFragment(new AmendmentSummaryFragment());
    }

    @Override
    public void amendBookingExtrasComplete() {

        User user = User.getDefault();
        Amendment amendment = user.getAmendment();

        // Moving on needs at least one baggage change; otherwise an error dialog is shown and the
        // page stays.
        if (amendment.hasBaggageChanges()) {
            showNextFragment(new AmendmentSummaryFragment());
        } else {
            MessageDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.error_you_must_make_an_amendment_to_proceed));
        }
    }

    public void onEventMainThread(UnexpectedDataErrorEvent event) {

        // On home the event is ignored; elsewhere the user is told the session expired and is sent
        // back home.
        if (!isShowingHomeFragment()) {
            MessageDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.error_session_expired));

            Fragment frag = NavigationMenuItem.findByPosition(NavigationMenuItem.Home.position).fragmentFactory.getFragment();
            // With animate false the new home fragment replaces the page after popping to the home
            // entry, and is not added to the back stack itself.
            showFragmentFromMenu(frag, false);
        }
    }

    /**
     * Shows the date picker as a dialog fragment tagged "selectDate" and returns it, so the caller
     * can keep a reference.
     */
    private AbstractFragment selectDate(DateSelectFragment.DateSelectType type, Calendar minDate, Calendar maxDate, Calendar selectedDate, Calendar oppositeDate) {
        Bundle bundle = DateSelectFragment.getBundle(type, minDate, maxDate, selectedDate, oppositeDate);

        AbstractFragment dialog = new DateSelectFragment();
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "selectDate");

        return dialog;
    }
    /**
     * Keeps the list highlight and the stored position in step.
     */
    private void checkMenuItem(int position) {
        menu.setItemChecked(position, true);
        currentCheckedItemPosition = position;
    }

    private void menuItemClicked(int position) {

        // The list has already moved its check to the tapped row by the time the click listener
        // runs, and the bubble path checks the row itself, so this is the row being opened.
        int selected = menu.getCheckedItemPosition();

        // Intercept and check if this needs to be a redirect to Jet2holidays App
        if (selected == NavigationMenuItem.Jet2Holidays.position) {

            // If the separate holidays app is installed it is launched and no page changes here;
            // otherwise the click is tracked and the in-app holidays page is shown.
            if (AppFrameworkUtils.launchAppIfInstalled(this, "com.callarix.holidays")) {
                return;
            }

            googleAnalyticsHelper.trackClickEvent("Jet2holidays: App Store: Navigation", "Cross Sell");
        }

        checkMenuItem(position);

        Fragment frag = NavigationMenuItem.findByPosition(position).fragmentFactory.getFragment();

        // From home the new page is pushed with a slide so back returns home. From any other page
        // the stack is first cut back to home and the page fades in; choosing home itself is not
        // added to the back stack.
        boolean isHomeFragment = isShowingHomeFragment();

        if (isHomeFragment) {
            showNextFragment(frag);
        } else {
            showFragmentFromMenu(frag, NavigationMenuItem.Home.position != position);
        }
    }

    private void showFragmentFromBack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Menu navigation always clears back to the home entry, so at most home and one menu page sit
     * on the stack.
     */
    private void showFragmentFromMenu(Fragment frag, boolean animate) {
        showFragment(frag, R.anim.fade_in, R.anim.fade_out, true, animate);
    }

    private void showNextFragment(NavigationMenuItem navigationMenuItem) {
        checkMenuItem(navigationMenuItem.position);
        showNextFragment(navigationMenuItem.fragmentFactory.getFragment());
    }

    private void showNextFragment(Fragment frag) {
        showNextFragment(frag, false);
    }

    private void showNextFragment(Fragment frag, boolean clearBackStack) {
        showNextFragment(frag, clearBackStack, true);
    }

    /**
     * All forward navigation uses the push-left animation; the overloads only default
     * clearBackStack to false and animate to true.
     */
    private void showNextFragment(Fragment frag, boolean clearBackStack, boolean animate) {
        showFragment(frag, R.anim.push_left_in, R.anim.push_left_out, clearBackStack, animate);
    }

    @Override
    public void showFragment(Fragment frag, int enterAnim, int exitAnim, boolean clearBackStack, boolean animate) {
        FragmentManager fm = getSupportFragmentManager();

        if (clearBackStack) {
            // Pops to the entry named after HomeFragment; flag 0 keeps that entry, so home stays
            // on the stack. If no entry has that name, nothing is popped.
            fm.popBackStack(HomeFragment.class.getSimpleName(), 0);
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim, R.anim.push_right_in, R.anim.push_right_out);
        ft.replace(R.id.fragment_holder, frag);
        // Only animated transitions are added to the back stack, named by the fragment's simple
        // class name; others cannot be undone with back.
        if (animate) {
            ft.addToBackStack(frag.getClass().getSimpleName());
        }
        ft.commit();
    }

    @Override
    public void returnToHome() {
        FragmentManager fm = getSupportFragmentManager();
        // Besides popping to home, the shared booking is replaced with an empty one and the
        // amendment cleared, so the next flow starts from fresh state.
        fm.popBackStack(HomeFragment.class.getSimpleName(), 0);
        User.getDefault().setBooking(new Booking(new Date(), 0));
        User.getDefault().setAmendment(null);
    }

    /**
     * Runs after every back stack change and sets the toolbar and drawer from whatever fragment is
     * now visible.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {

            AbstractFragment fragment = getVisibleFragment();

            // Home, or no visible page, shows the logo, unlocks the drawer and restores the
            // hamburger icon.
            if (fragment == null || fragment.getClass().getSimpleName().contentEquals(HomeFragment.class.getSimpleName())) {
                menu.setItemChecked(NavigationMenuItem.Home.position, true);
                toolbarTitle.setVisibility(View.GONE);
                toolbarSubTitle.setVisibility(View.GONE);
                toolbarRouteSubTitle.setVisibility(View.GONE);
                toolbarLogo.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                toggle.setDrawerIndicatorEnabled(true);
                toggle.syncState();

            } else {

                // A null title leaves the toolbar's previous text in place.
                if (fragment.getTitle() != null) {
                    toolbarTitle.setText(fragment.getTitle());
                }
                boolean showTitle = false;
                boolean showRouteTitle = false;
                // A subtitle takes priority; the route labels are used only when there is no
                // subtitle and at least two route parts. For example, a route array of two airport
                // names fills the from and to labels.
                if (fragment.getSubTitle() != null) {
                    toolbarSubTitle.setText(fragment.getSubTitle());
                    showTitle = true;
                } else {
                    String[] routeTitle = fragment.getRouteSubTitle();
                    if (routeTitle != null && routeTitle.length >= 2) {
                        toolbarRouteFromTitle.setText(routeTitle[0]);
                        toolbarRouteToTitle.setText(routeTitle[1]);
                        showRouteTitle = true;
                    }
                }

                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarLogo.setVisibility(View.GONE);
                toolbarSubTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
                toolbarRouteSubTitle.setVisibility(showRouteTitle ? View.VISIBLE : View.GONE);
                // Inner pages lock the drawer shut and show a back icon, which the fragment may
                // supply itself, so the toolbar arrow goes back instead of opening the menu.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if (fragment.getBackButtonDrawable() != null) {
                    toggle.setHomeAsUpIndicator(fragment.getBackButtonDrawable());
                } else {
                    toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
                }
                toggle.setDrawerIndicatorEnabled(false);
                toggle.syncState();
            }
        }
    };

    @Override
    public void updateTitle(String title, boolean showTitleText)
    {
        // Lets a fragment change the title after it is shown, outside the back stack listener.
        toolbarTitle.setVisibility(showTitleText?View.VISIBLE:View.GONE);
        toolbarTitle.setText(title);
    }

    private AbstractFragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            // Returns the first visible fragment of the app's base type, or null when there is
            // none.
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible() && fragment instanceof AbstractFragment)
                    return (AbstractFragment) fragment;
            }
        }
        return null;
    }

    private boolean isShowingHomeFragment() {
        AbstractFragment fragment = getVisibleFragment();

        // Compares by simple class name; with no visible page this counts as home, so back
        // finishes the activity and the session-expired handler does nothing.
        return fragment != null ? fragment.getClass().getSimpleName().contentEquals(HomeFragment.class.getSimpleName()) : true;
    }


    /**
     * Opens the airport picker as a pushed page, built from a picker type or from ready-made
     * arguments.
     */
    private void selectAirport(AirportSelectFragment.AirportSelectType type) {
        Bundle bundle = AirportSelectFragment.getBundle(type);
        selectAirport(bundle);
    }

    private void selectAirport(Bundle bundle) {
        Fragment fragment = new AirportSelectFragment();
        fragment.setArguments(bundle);
        showNextFragment(fragment);
    }

    private void showSeatSelection(Flight flight) {
        // Opens the seat map for one flight as a pushed page.
        Fragment frag = new SeatSelectionFragment();
        frag.setArguments(SeatSelectionFragment.getBundle(flight));
        showNextFragment(frag);
    }

    /**
     * Helper that starts this activity from any context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // For request code 11, the call is placed only when the first permission in the result
            // was granted; an empty result counts as declined.
            case 11: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, place the call.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL dials at once without the dialer screen, which is why it runs
                    // only after the permission grant.
                    callIntent.setData(Uri.parse("tel:01632960000"));
                    startActivity(callIntent);

                }
                break;
            }
        }
    }

}
