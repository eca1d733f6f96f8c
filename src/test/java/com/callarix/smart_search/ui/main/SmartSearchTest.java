/*
 * Drives the smart search end to end under Robolectric: each test builds a Host, opens the search
 * tab through Screens and taps through the departure, destination, calendar, passenger and
 * recent-search screens, checking what each offers and what ends up in SearchDataManager.INSTANCE
 * or in the address a WebView loads. The static helpers chain in a fixed order: openDeparture
 * feeds chooseManTenerife, whose calendar activity feeds pickDates, which also records the tapped
 * return day in the static returnPicked. SearchDataManager.INSTANCE is shared state, so newSearch
 * resets it before every test. The default locale, a system property and the Joda clock offset are
 * changed by some tests and restored in finally blocks.
 */
package com.callarix.smart_search.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Machine;
import com.callarix.smart_search.R;
import com.callarix.smart_search.Screens;
import com.callarix.smart_search.model.SearchData;
import com.callarix.smart_search.provider.SearchDataManager;
import com.callarix.smart_search.repo.InvokeSmartSearchRepoModule;
import com.callarix.smart_search.ui.calendar.CalendarActivity;
import com.callarix.smart_search.ui.departure.DepartureActivity;
import com.callarix.smart_search.ui.departure.adapter.DepartureListAdapter;
import com.callarix.smart_search.ui.departure.model.DepartureData;
import com.callarix.smart_search.ui.destination.activity.DestinationActivity;
import com.callarix.smart_search.ui.passenger.ActivitySelectPassengers;
import com.callarix.smart_search.ui.recentSearch.RecentSearchActivity;
import com.callarix.storage.database.SmartSearchDB;

import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import host.Host;

/** The smart search, each job from the program's start against the stand-in's timetable. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartSearchTest {

    /** Manchester - Tenerife flies Mondays, Wednesdays, Thursdays and Saturdays all year (timetable.csv). */
    static final EnumSet<DayOfWeek> MAN_TFS = EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY,
            DayOfWeek.SATURDAY);

    /**
     * Runs once for the whole class, before the per-test reset and before any test.
     */
    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /** The search state lives in an object, once per sandbox: each test starts from a new search, as a new process would. */
    @Before
    public void newSearch() {
        // The repo is set up first, then a fresh selected search is put in place and the history
        // list emptied, so no choice or recent entry from an earlier test carries over.
        InvokeSmartSearchRepoModule.Companion.initRepo(RuntimeEnvironment.getApplication(), SearchDataManager.INSTANCE);
        SearchDataManager.INSTANCE.setSelectedSearchData(new SearchData(1));
        SearchDataManager.INSTANCE.getSearchDataList().clear();
    }

    /** From the search tab: the departure screen, settled. */
    static Activity openDeparture(Host host, Activity main) throws Exception {
        // Tapping the from panel starts DepartureActivity; runUntil hands back that activity once
        // it is running, and the settle lets its list fill before callers read rows.
        Screens.tap(main, R.id.from_panel);
        Activity departure = host.runUntil(DepartureActivity.class, 10_000);
        Host.settle(500);
        return departure;
    }

    /** Search tab, departure MAN, destination Tenerife: returns the calendar screen the chain ends on. */
    static Activity chooseManTenerife(Host host, Activity main) throws Exception {
        Activity departure = openDeparture(host, main);
        // Rows are picked by the text they show, here the bracketed airport code.
        Screens.tapRow(departure.findViewById(R.id.destination_airport_list), "(MAN)");
        Screens.tap(departure, R.id.btnDone);
        // Done on departure leads to DestinationActivity; the wait and settle let the country list
        // load before a row is tapped.
        Activity destination = host.runUntil(DestinationActivity.class, 10_000);
        Host.settle(500);
        Screens.tapRow(destination.findViewById(R.id.country_list), "Tenerife (TFS)");
        Screens.tap(destination, R.id.btnDone);
        // Done on destination leads straight to the calendar, which is returned unsettled;
        // pickDates settles it before reading days.
        return host.runUntil(CalendarActivity.class, 10_000);
    }

    /**
     * Set by every pickDates call to the return day it tapped.
     * findFlightsOpensTheResultsOfTheSearch reads it for the expected to= value, so it holds
     * whatever the latest call chose.
     */
    static LocalDate returnPicked;

    /** Picks the first and, for a return, a later day the calendar offers; Done. Returns the days offered first. */
    static List<LocalDate> pickDates(Host host, Activity calendar) throws Exception {
        // The long settle lets the calendar load its offered days before they are read.
        Host.settle(1500);
        RecyclerView view = calendar.findViewById(R.id.calendar_view);
        List<LocalDate> outbound = Screens.days(view);
        // Fails with a readable message when the schedule gives no days, before get(0) would
        // throw.
        assertFalse("days offered", outbound.isEmpty());
        Screens.tapDay(view, outbound.get(0));
        // The view is read again after the outbound tap, because it now offers the days for the
        // return.
        Host.settle(1500);
        List<LocalDate> inbound = Screens.days(view);
        // The return is the first offered day strictly after the outbound: with MAN_TFS, an
        // outbound on a Monday gives the Wednesday after it. get() throws when no later day is
        // offered.
        LocalDate back = inbound.stream().filter(d -> d.isAfter(outbound.get(0))).findFirst().get();
        Screens.tapDay(view, back);
        returnPicked = back;
        Screens.tap(calendar, R.id.btnDone);
        // The outbound days are returned, not the return days, so callers compare against the
        // first of them.
        return outbound;
    }

    /**
     * Checks both modes of the departure list: UK airports shows BFS, by country shows Cyprus with
     * LCA, and after switching back MAN is picked and becomes the recent search's first departure.
     */
    @Test
    public void departureOffersUkAirportsAndByCountryAndLeadsToDestinations() throws Exception {
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        Activity departure = openDeparture(host, main);
        RecyclerView list = departure.findViewById(R.id.destination_airport_list);
        assertNotNull(Screens.text(list, "(BFS)"));
        Screens.tap(departure, R.id.radio_by_country);
        assertNotNull(Screens.text(list, "Cyprus"));
        assertNotNull(Screens.text(list, "(LCA)"));
        Screens.tap(departure, R.id.radio_uk_airports);
        Screens.tapRow(list, "(MAN)");
        Screens.tap(departure, R.id.btnDone);
        assertTrue(host.runUntil(DestinationActivity.class, 10_000) instanceof DestinationActivity);
        // The choice is read from getRecentSearchData, whose departure list holds MAN as its first
        // entry.
        assertEquals("MAN", SearchDataManager.INSTANCE.getRecentSearchData().getDepartureDataList().get(0).getAirportCode());
    }

    /** Location allowed and on, the device at Leeds: the nearest airports within 90 miles, three at most, then all. */
    @Test
    public void departureOffersTheAirportsNearestTheDevice() throws Exception {
        // Rows come back as their shown text: a visible heading gives the heading, other rows give
        // code and distance. The Leeds fix yields LBA, MAN and EMA under the heading and then the
        // See all row; subList keeps only those five.
        assertEquals(Arrays.asList("Nearest airports", "(LBA) 6 miles", "(MAN) 42 miles", "(EMA) 67 miles",
                "See all airports"), departureRowsAt(53.8008, -1.5491).subList(0, 5));
    }

    /** A fix the geocoder cannot place in the UK or Ireland (Paris) gives the UK airports by name, without distances. */
    @Test
    public void departureListsUkAirportsByNameForAFixThatCannotBePlaced() throws Exception {
        // With no distances the miles text is blank and trim drops the joining space, so rows are
        // bare codes; the first four come in alphabetical order.
        assertEquals(Arrays.asList("(BFS)", "(BHX)", "(BRS)", "(EMA)"), departureRowsAt(48.8566, 2.3522).subList(0, 4));
    }

    /** Under a locale that writes a decimal comma, an airport half a mile from the device lists with its distance. */
    @Test
    public void departureListsAnAirportUnderAMileAwayInADecimalCommaLocale() {
        // The default locale is saved so finally can put it back; the other tests format numbers
        // under it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            DepartureData leeds = new DepartureData();
            leeds.setAirportCode("LBA");
            leeds.setMiles(0.5f);
            // The adapter is exercised on its own, built with null and no activity around it.
            DepartureListAdapter adapter = new DepartureListAdapter(null);
            adapter.updateAirportList(Collections.singletonList(leeds));
            // A FrameLayout serves as the parent the row is inflated into, with view type 0.
            DepartureListAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.bindViewHolder(row, 0);
            // Under German formatting 0.5 is written 0,5, and below one mile the unit reads
            // singular, unlike the 6 miles of the Leeds test.
            assertEquals("0,5 mile", row.getTvMiles().getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * With location allowed and on and the device's fix here, opens the departure screen: its rows as shown. Play
     * services' fused location and the geocoder are the test-side stand-ins (host/, robolectric.properties).
     */
    static List<String> departureRowsAt(double latitude, double longitude) throws Exception {
        // The permission is granted on the application's shadow before the host starts, so the
        // departure screen finds location allowed when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the permission and the enabled flag are set, giving the allowed and on state the
        // callers describe.
        shadowOf(manager).setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is placed as the GPS provider's last known location.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        Activity departure = openDeparture(host, main);
        // An extra settle after the screen opens lets the location lookup finish and the list
        // rebuild with distances.
        Host.settle(1000);
        RecyclerView list = departure.findViewById(R.id.destination_airport_list);
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, so rows outside the viewport are absent; callers
        // take leading sublists.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView heading = list.getChildAt(i).findViewById(R.id.tv_section_heading);
            TextView code = list.getChildAt(i).findViewById(R.id.tv_departure_airport_code);
            TextView miles = list.getChildAt(i).findViewById(R.id.tv_miles);
            // Each row layout carries heading, code and miles views, and the heading's visibility
            // decides which kind of row it is.
            rows.add(heading.getVisibility() == View.VISIBLE ? heading.getText().toString()
                    : (code.getText() + " " + miles.getText()).trim());
        }
        return rows;
    }

    @Test
    public void destinationsAreThoseOfTheDepartureByCountry() throws Exception {
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        Activity departure = openDeparture(host, main);
        // Belfast is chosen so the destinations are limited to its few routes.
        Screens.tapRow(departure.findViewById(R.id.destination_airport_list), "(BFS)");
        Screens.tap(departure, R.id.btnDone);
        Activity destination = host.runUntil(DestinationActivity.class, 10_000);
        Host.settle(500);
        RecyclerView countries = destination.findViewById(R.id.country_list);
        // Belfast flies to Alicante, Palma and Faro only.
        assertNotNull(Screens.text(countries, "Portugal"));
        // Cyprus and Tenerife are absent because Belfast does not fly there.
        assertEquals(null, Screens.text(countries, "Cyprus"));
        assertEquals(null, Screens.text(countries, "Tenerife (TFS)"));
        // Typed a letter at a time, three letters find the airport.
        android.widget.EditText search = destination.findViewById(R.id.txtSearch);
        // Letters are appended one at a time with a short settle after each, so each text change
        // is handled on its own, as typing would be.
        for (char c : "Far".toCharArray()) {
            search.append(String.valueOf(c));
            Host.settle(200);
        }
        // Faro is tapped in the filtered result list, a separate RecyclerView from the country
        // list.
        Screens.tapRow(destination.findViewById(R.id.rvAllDestinationFilter), "Faro (FAO)");
        // Clearing the search field brings the country list back, where Spain is then chosen as a
        // whole.
        Screens.tap(destination, R.id.imgClear);
        Screens.tapRow(countries, "Spain");
        Screens.tap(destination, R.id.btnDone);
        assertTrue(host.runUntil(CalendarActivity.class, 10_000) instanceof CalendarActivity);
        // Three destinations: Faro from the search plus Spain's two airports, Alicante and Palma.
        assertEquals(3, SearchDataManager.INSTANCE.getRecentSearchData().getDestinationDataList().size());
    }

    @Test
    public void calendarOffersTheScheduleDaysAndKeepsThemAnHour() throws Exception {
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        Activity calendar = chooseManTenerife(host, main);
        List<LocalDate> offered = pickDates(host, calendar);
        // Every offered day must fall on a MAN_TFS weekday.
        for (LocalDate day : offered) {
            assertTrue(day + " is not a flying day", MAN_TFS.contains(day.getDayOfWeek()));
        }
        SearchData search = SearchDataManager.INSTANCE.getRecentSearchData();
        // String.valueOf is compared with LocalDate.toString, so the kept outbound date must read
        // in the ISO year-month-day form.
        assertEquals(offered.get(0).toString(), String.valueOf(search.getDepartDateSelected()));
        assertNotNull(search.getReturnDateSelected());
        // Opens the store directly to read the kept schedule's timestamp.
        SmartSearchDB.SmartSearchDao store = new SmartSearchDB(RuntimeEnvironment.getApplication()).smartSearchDao();
        // This updatedAt is the baseline the refetch after the hour is checked against.
        long kept = store.getValueByKey("outbound_man_tfs").getUpdatedAt();

        // Within the hour the calendar answers from the store, with the server gone quiet.
        File empty = Files.createTempDirectory("no-data").toFile();
        // The property points at a freshly made empty directory, so the calendar's first day
        // matching the earlier one shows it was filled from the kept copy.
        System.setProperty("standin.data", empty.getPath());
        try {
            // Waits to be back on the main activity after the calendar closed.
            host.runUntil(main.getClass(), 5_000);
            Screens.tap(main, R.id.depart_date_panel);
            Activity again = host.runUntil(CalendarActivity.class, 10_000);
            Host.settle(1500);
            assertEquals(offered.get(0), Screens.days(again.findViewById(R.id.calendar_view)).get(0));
            // Closed with the close button rather than Done, so no dates are picked again.
            Screens.tap(again, R.id.close_button);
        } finally {
            // Cleared in finally so the next step and later tests fetch schedules normally.
            System.clearProperty("standin.data");
        }

        // Past the hour on the clock the expiry reads (Joda's), the schedule is fetched and kept again.
        DateTimeUtils.setCurrentMillisOffset(TimeUnit.MINUTES.toMillis(61));
        try {
            host.runUntil(main.getClass(), 5_000);
            Screens.tap(main, R.id.depart_date_panel);
            host.runUntil(CalendarActivity.class, 10_000);
            Host.settle(1500);
        } finally {
            // Removing the offset in finally keeps later tests on the real clock even if a wait
            // throws.
            DateTimeUtils.setCurrentMillisSystem();
        }
        // A strictly later updatedAt shows the row was written again.
        assertTrue(store.getValueByKey("outbound_man_tfs").getUpdatedAt() > kept);
    }

    @Test
    public void passengersChosenWithChildAgesReachThePanel() throws Exception {
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        Screens.tap(main, R.id.guests_panel);
        ActivitySelectPassengers passengers = (ActivitySelectPassengers) host.runUntil(ActivitySelectPassengers.class, 10_000);
        // One adult and two children; the first child's age, Under 2, is what makes it an infant.
        Screens.choose(passengers, R.id.adultPicker, 1);
        Screens.choose(passengers, R.id.childPicker, 2);
        Screens.childAge(passengers, 0, "Under 2");
        Screens.childAge(passengers, 1, "7");
        Screens.tap(passengers, R.id.btnDone);
        // isFinishing shows Done closed the screen, so the choice passed validation.
        assertTrue(passengers.isFinishing());
        com.callarix.smart_search.ui.passenger.model.Passengers chosen = SearchDataManager.INSTANCE.getRecentSearchData().getPassengers();
        assertEquals(1, chosen.getMAdultCount());
        assertEquals(2, chosen.getMChildCount());
        // The infant count is 1 while the child count stays 2, so the infant is counted among the
        // children; index 1 of the ages holds 7.
        assertEquals(1, chosen.getMInfantCount());
        assertEquals(7, chosen.getChildAges()[1]);
    }

    @Test
    public void tooManyPassengersOffersThePhoneNumberAndTheGroupBookingForm() throws Exception {
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        Screens.tap(main, R.id.guests_panel);
        Activity passengers = host.runUntil(ActivitySelectPassengers.class, 10_000);
        // Nineteen adults and one child make twenty passengers, and Done shows a dialog instead of
        // closing the screen.
        Screens.choose(passengers, R.id.adultPicker, 19);
        Screens.choose(passengers, R.id.childPicker, 1);
        Screens.childAge(passengers, 0, "5");
        Screens.tap(passengers, R.id.btnDone);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is found by its formatted text, with 19 filled into both placeholders.
        TextView message = Screens.text(dialog.getWindow().getDecorView(), passengers.getString(R.string.guest_selector_validation_too_many_passengers, 19, 19));
        // A resolver for this dial intent is registered so starting it succeeds and is recorded;
        // its number must match the one the span dials.
        Intent dial = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel: +440000000000"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel: +440000000000", call.getDataString());

        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Host.settle(500);
        WebView form = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals("https://app.example/groups", shadowOf(form).getLastLoadedUrl());
    }

    @Test
    public void findFlightsOpensTheResultsOfTheSearch() throws Exception {
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        // pickDates returns the outbound days, while returnPicked holds the return it tapped.
        List<LocalDate> offered = pickDates(host, chooseManTenerife(host, main));
        host.runUntil(main.getClass(), 5_000);
        Screens.tap(main, R.id.search_panel_button);
        Host.settle(1000);
        WebView results = Screens.find(main.getWindow().getDecorView(), WebView.class);
        // Outbound and return go into from and to in ISO form; a fresh search has two adults and
        // no infants, and no children parameter appears.
        assertEquals("https://app.flights.example/en/cheap-flights/manchester/tenerife?from=" + offered.get(0)
                + "&to=" + returnPicked + "&adults=2&infants=0&preselect=true",
                shadowOf(results).getLastLoadedUrl());

        // Searched again with other children: only theirs go into the address, and one Find opens one page.
        assertTrue(find(host, main, "Under 2", "9").contains("&adults=2&children=9&infants=1&"));
        // A single child of 14 replaces the earlier two, giving children=14 and infants=0.
        assertTrue(find(host, main, "14").contains("&adults=2&children=14&infants=0&"));
    }

    /** An infant chosen before leaving the search tab is cleared with the other passengers: the next search has none. */
    @Test
    public void leavingTheSearchTabClearsAnInfantToo() throws Exception {
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        chooseChildren(host, main, "Under 2");
        // Leaving for the home tab and returning is the step expected to clear the passengers
        // chosen before.
        Screens.tap(main, R.id.home_tab);
        Host.settle(500);
        Screens.tap(main, R.id.search_tab);
        Host.settle(500);
        pickDates(host, chooseManTenerife(host, main));
        host.runUntil(main.getClass(), 5_000);
        Screens.tap(main, R.id.search_panel_button);
        Host.settle(1000);
        String url = shadowOf(Screens.find(main.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The address is passed as the failure message so a wrong query shows in the report.
        assertTrue(url, url.contains("&adults=2&infants=0&"));
    }

    /** Back on the search panel, chooses children of the given ages and finds flights: the results page's address. */
    private static String find(Host host, Activity main, String... ages) throws Exception {
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager();
        // Back leaves the results page for the search panel.
        main.onBackPressed();
        Host.settle(500);
        // The back stack is counted after Back and before the new search, so exactly one page more
        // is expected after Find.
        int pages = fragments.getBackStackEntryCount();
        chooseChildren(host, main, ages);
        Screens.tap(main, R.id.search_panel_button);
        Host.settle(1000);
        assertEquals("one results page", pages + 1, fragments.getBackStackEntryCount());
        return shadowOf(Screens.find(main.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /** From the search panel, chooses children of the given ages and is back on the panel. */
    private static void chooseChildren(Host host, Activity main, String... ages) throws Exception {
        Screens.tap(main, R.id.guests_panel);
        Activity passengers = host.runUntil(ActivitySelectPassengers.class, 10_000);
        // The child count is set first, so an age picker exists for each index filled below.
        Screens.choose(passengers, R.id.childPicker, ages.length);
        for (int i = 0; i < ages.length; i++) {
            Screens.childAge(passengers, i, ages[i]);
        }
        Screens.tap(passengers, R.id.btnDone);
        // Waits to be back on main before the caller taps the search button.
        host.runUntil(main.getClass(), 5_000);
    }

    @Test
    public void recentSearchIsKeptAndFoundAgain() throws Exception {
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        String url = searchAndReadTheHistoryBack(host, main);
        Activity recent = openRecentSearches(host, main);
        // Tapping the entry's Find flights row must load the same address the original search did.
        Screens.tapRow(recent.findViewById(R.id.rvRecentSearchList), recent.getString(R.string.ss_find_flights));
        Host.settle(1000);
        assertEquals(url, shadowOf(Screens.find(main.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    /** A recent search taken up to edit, then the search tab left: the history keeps that search's passengers. */
    @Test
    public void aRecentSearchTakenUpToEditKeepsItsPassengersWhenTheSearchTabIsLeft() throws Exception {
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        searchAndReadTheHistoryBack(host, main, "9");
        Activity recent = openRecentSearches(host, main);
        // The edit row takes the search up; leaving through home_tab must keep its one child.
        Screens.tapRow(recent.findViewById(R.id.rvRecentSearchList), recent.getString(R.string.ss_or_edit_search));
        host.runUntil(main.getClass(), 5_000);
        Screens.tap(main, R.id.home_tab);
        Host.settle(500);
        // The only history entry still has one child, the one aged 9.
        assertEquals(1, SearchDataManager.INSTANCE.getSearchDataList().get(0).getPassengers().getMChildCount());
    }

    /**
     * Finds flights Manchester - Tenerife with children of the given ages, then reads the history back from the
     * store, as when the program starts again: one search. Returns the results page's address.
     */
    private static String searchAndReadTheHistoryBack(Host host, Activity main, String... ages) throws Exception {
        pickDates(host, chooseManTenerife(host, main));
        host.runUntil(main.getClass(), 5_000);
        // With no ages given the passengers stay at the search's defaults.
        if (ages.length > 0) {
            chooseChildren(host, main, ages);
        }
        Screens.tap(main, R.id.search_panel_button);
        Host.settle(1000);
        String url = shadowOf(Screens.find(main.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // A further settle lets the search be stored before the in-memory list is cleared.
        Host.settle(1000);
        // Clearing the list and then refreshing reloads it from the store, so the count checks
        // what was kept, not what stayed in memory.
        SearchDataManager.INSTANCE.getSearchDataList().clear();
        SearchDataManager.INSTANCE.refreshAndGetSearchDataHistory();
        Host.settle(1000);
        // Exactly one entry: the search was kept once, not twice.
        assertEquals(1, SearchDataManager.INSTANCE.getSearchDataList().size());
        return url;
    }

    /** From the results page: back on the search panel, the recent searches. */
    private static Activity openRecentSearches(Host host, Activity main) throws Exception {
        // Back from the results page to the panel, where the recent search button lives.
        main.onBackPressed();
        Host.settle(500);
        Screens.tap(main, R.id.bt_recent_search);
        Activity recent = host.runUntil(RecentSearchActivity.class, 10_000);
        Host.settle(500);
        return recent;
    }
}
