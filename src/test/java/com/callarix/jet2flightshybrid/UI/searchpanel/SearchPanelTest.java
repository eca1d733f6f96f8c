/*
 * Exercises the older search panel. smartSearchOff copies the served data into a temporary
 * directory and edits its configuration so the app's version is listed without the smart search.
 * The tests then drive the airport, date and passenger pickers, each a separate activity that
 * finishes with a result. back forwards that result to the main activity, and searchManTenerife
 * builds a whole search and returns the results address the panel loads into its web view. The
 * saved-searches test reuses that address to check that a saved search reloads it. The data
 * property is set per test and cleared after each one.
 */
package com.callarix.jet2flightshybrid.UI.searchpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.ActivitySavedSearches;
import com.callarix.jet2flightshybrid.ActivitySelectAirport;
import com.callarix.jet2flightshybrid.ActivitySelectDate;
import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.R;
import com.callarix.smart_search.Screens;
import com.callarix.smart_search.ui.passenger.ActivitySelectPassengers;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;

import host.Host;

/** The older search panel, shown when the configuration turns the smart search off for this version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchPanelTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /** The stand-in serves a copy of its data whose configuration lists this version (6.3.1) as without the smart search. */
    static void smartSearchOff() throws Exception {
        // Every file of the data directory is copied to a fresh temporary directory so the edit
        // below never touches the checked-in files.
        Path dir = Files.createTempDirectory("standin-data");
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), dir.resolve(file.getName()));
        }
        Path config = dir.resolve("config-android_v1.json");
        // The replacement matches the literal text exactly, empty list and spacing included; if it
        // does not match, the configuration stays as it was and the older-panel assertion in
        // searchManTenerife fails.
        Files.writeString(config, Files.readString(config).replace("\"disable_smart_search_feature\": []",
                "\"disable_smart_search_feature\": [\"6.3.1\"]"));
        // Points the served data at the edited copy for the rest of this test; dataBack removes
        // the property afterwards.
        System.setProperty("standin.data", dir.toString());
    }

    @After
    public void dataBack() {
        // Cleared after every test, including ones that never set it, so each test starts from the
        // default data.
        System.clearProperty("standin.data");
    }

    /** Hands the result the screen in front finished with to the activity that asked for it. */
    static void back(Host host, Activity parent, Activity child) throws Exception {
        // The child must already be finishing after setting its result; its start intent, result
        // code and result data are then handed to the parent as an activity result.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.settle(1500);
    }

    /** Manchester to Tenerife, one way, on the first day offered, 3 adults; Find flights. Returns the results address. */
    static String searchManTenerife(Host host, Activity main) throws Exception {
        View panel = main.findViewById(R.id.departure_selector);
        // The null check comes first so a missing panel fails the assertion instead of throwing.
        assertTrue("the older panel", panel != null && panel.isShown());

        panel.performClick();
        ActivitySelectAirport airports = (ActivitySelectAirport) host.runUntil(ActivitySelectAirport.class, 10_000);
        // The tabs are checked before picking: Alicante is offered in the third tab, Cyprus in the
        // second, and Alicante is absent from the first list, where Manchester is picked.
        Screens.tap(airports, R.id.third_tab);
        assertNotNull(Screens.text(airports.findViewById(R.id.third_list), "Alicante ALC"));
        Screens.tap(airports, R.id.second_tab);
        assertNotNull(Screens.text(airports.findViewById(R.id.second_list), "Cyprus"));
        Screens.tap(airports, R.id.first_tab);
        RecyclerView uk = airports.findViewById(R.id.first_list);
        assertNull(Screens.text(uk, "Alicante ALC"));
        Screens.tapRow(uk, "Manchester MAN");
        back(host, main, airports);

        Screens.tap(main, R.id.destination_selector);
        airports = (ActivitySelectAirport) host.runUntil(ActivitySelectAirport.class, 10_000);
        // From Manchester, Jersey must not be offered as a destination while Tenerife is.
        assertNull(Screens.text(airports.findViewById(R.id.second_list), "Jersey JER"));
        Screens.tapRow(airports.findViewById(R.id.second_list), "Tenerife TFS");
        back(host, main, airports);

        Screens.tap(main, R.id.leaving_selector);
        ActivitySelectDate dates = (ActivitySelectDate) host.runUntil(ActivitySelectDate.class, 10_000);
        Host.settle(500);
        // Searches the calendar pager for a tappable day later than now; if this month has none,
        // the next month is shown and searched once more. If that also finds none, day stays null
        // and getTag throws.
        View day = firstOpenDay(dates.findViewById(R.id.calendar_pager));
        if (day == null) {
            // This month's flights are over: the next month.
            Screens.tap(dates, R.id.next_month_button);
            day = firstOpenDay(dates.findViewById(R.id.calendar_pager));
        }
        // The tapped cell carries its Calendar as its tag; it is kept to build the expected
        // results address.
        Calendar leaving = (Calendar) day.getTag();
        int dow = leaving.get(Calendar.DAY_OF_WEEK);
        // Manchester - Tenerife flies Mondays, Wednesdays, Thursdays and Saturdays (timetable.csv).
        assertTrue(dow == Calendar.MONDAY || dow == Calendar.WEDNESDAY || dow == Calendar.THURSDAY || dow == Calendar.SATURDAY);
        day.performClick();
        back(host, main, dates);

        Screens.tap(main, R.id.one_way_trip);
        Screens.tap(main, R.id.passengers_selector);
        ActivitySelectPassengers passengers = (ActivitySelectPassengers) host.runUntil(ActivitySelectPassengers.class, 10_000);
        // Started for result, as the system records it (the host starts activities without a caller).
        shadowOf(passengers).setCallingActivity(main.getComponentName());
        Screens.choose(passengers, com.callarix.smart_search.R.id.adultPicker, 3);
        Screens.tap(passengers, com.callarix.smart_search.R.id.btnDone);
        back(host, main, passengers);

        Screens.tap(main, R.id.search_panel_button);
        Host.settle(1000);
        String url = shadowOf(Screens.find(main.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // %tF formats the leaving Calendar as year-month-day with hyphens, so the address must
        // carry exactly the tapped day, the two cities and three adults.
        assertEquals(String.format("https://flights.example/en/cheap-flights/manchester/tenerife/?from=%tF&adults=3", leaving), url);
        return url;
    }

    @Test
    public void searchPanelFindsFlightsOnTheRoutesFlyDays() throws Exception {
        smartSearchOff();
        Host host = new Host();
        // smartSearchOff runs before the Host is built so the app starts against the edited data.
        searchManTenerife(host, Screens.searchTab(host));
    }

    @Test
    public void savedSearchesChangeFindAndClose() throws Exception {
        smartSearchOff();
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        String url = searchManTenerife(host, main);
        WebView web = Screens.find(main.getWindow().getDecorView(), WebView.class);
        // The web view is blanked before going back so that a later identical address can only
        // come from a new load.
        web.loadUrl("about:blank");
        main.onBackPressed();
        Host.settle(500);

        // The recent-search count opens the saved searches; change_search returns to the panel
        // with the saved fields filled, so searching again must produce the same address.
        Screens.tap(main, R.id.recent_search_count);
        Activity saved = host.runUntil(ActivitySavedSearches.class, 10_000);
        Host.settle(500);
        Screens.tap(saved, R.id.change_search);
        back(host, main, saved);
        Screens.tap(main, R.id.search_panel_button);
        Host.settle(1000);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        web.loadUrl("about:blank");
        main.onBackPressed();
        Host.settle(500);

        Screens.tap(main, R.id.recent_search_count);
        saved = host.runUntil(ActivitySavedSearches.class, 10_000);
        // Closing without choosing keeps the one saved search, so the count still reads "1".
        saved.findViewById(com.callarix.app.R.id.close_button).performClick();
        back(host, main, saved);
        assertEquals("1", ((TextView) main.findViewById(R.id.recent_search_count)).getText().toString());

        Screens.tap(main, R.id.recent_search_count);
        saved = host.runUntil(ActivitySavedSearches.class, 10_000);
        Host.settle(500);
        // find_flight_button runs the saved search directly, and the panel's web view must load
        // the same address as the original search.
        assertTrue(saved.findViewById(R.id.find_flight_button).isShown());
        Screens.tap(saved, R.id.find_flight_button);
        back(host, main, saved);
        assertEquals(url, shadowOf(Screens.find(main.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    /** The first day after today of the shown month pages that can be tapped. */
    static View firstOpenDay(View view) {
        // A match must be shown, clickable and tagged with a Calendar later than the current time,
        // so past days fail; otherwise children are searched depth first and null is returned when
        // none match.
        if (view.isShown() && view.hasOnClickListeners() && view.getTag() instanceof Calendar
                && ((Calendar) view.getTag()).getTimeInMillis() > System.currentTimeMillis()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstOpenDay(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
