/*
 * Runs the home panel as the app shows it after a splash-screen launch and checks the config's
 * cards, travel-safety block, passenger-locator prefs and scrolling KPI strip. The helpers share
 * one MainActivity between them: start launches the app, tapCard waits for the carousel and taps a
 * card, shown reads the fragment in R.id.fragment_container, and home presses back. Each card test
 * taps a card, checks where it led, then returns home before tapping the next. assertRolledBackBy
 * sets a system property naming a different config file for the whole run and clears it in
 * finally, so later tests see the default config again.
 */
package com.callarix.jet2flightshybrid.UI.homepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils;
import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.searchpanel.SearchPanelFragment;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebViewFragment;
import com.callarix.jet2flightshybrid.UI.web.WebContentFragment;
import com.callarix.smart_search.ui.main.SmartSearchFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;

/** The home panel, as the program opens it after the splash screen, from the stand-in's config-android_v1.json. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomePanelFragmentTest {

    @BeforeClass
    public static void machine() {
        // Runs once before any test in the class.
        Machine.assumeObjectBoxLoads();
    }

    static MainActivity start() throws Exception {
        Host host = new Host();
        host.launch("SplashScreenActivity");
        // The 30_000 limit given here is much longer than the 5_000 allowed for later screens,
        // because this wait covers the whole splash-to-main launch.
        return (MainActivity) host.runUntil(MainActivity.class, 30_000);
    }

    /** Waits for the config to fill the carousel, then taps the card at the position. */
    static Fragment tapCard(MainActivity main, int position) throws Exception {
        RecyclerView cards = main.findViewById(R.id.recyclerViewSearchCards);
        long end = System.currentTimeMillis() + 15_000;
        // Polls every 200 ms until the carousel has an adapter with at least one item, or until 15
        // 000 ms have passed; the loop ends quietly on timeout.
        while ((cards.getAdapter() == null || cards.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            Host.settle(200);
            cards = main.findViewById(R.id.recyclerViewSearchCards);
        }
        // findViewHolderForAdapterPosition only returns a holder for a position that is laid out,
        // so the card is scrolled to and given 500 ms first.
        cards.scrollToPosition(position);
        Host.settle(500);
        cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.touchable_button).performClick();
        Host.settle(1_500);
        // The fragment returned is whatever fills the container after 1 500 ms, which is the
        // screen the tapped card opened.
        return shown(main);
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Back to the home panel, as the back key takes the user there from a card's screen. */
    static void home(MainActivity main) throws Exception {
        // The back press leaves the home panel in fragment_container again; the second after it
        // lets the pop finish before the next tap.
        main.onBackPressed();
        Host.settle(1_000);
    }

    @Test
    public void homePanelShowsTheConfigAndEachCardDoesWhatItsIdentifierSays() throws Exception {
        MainActivity main = start();
        // Card 0 is checked first, while the carousel is known to be loaded; the panel's own
        // contents are then read after returning home.
        assertTrue(tapCard(main, 0) instanceof SmartSearchFragment);     // flight_search, smart search switched on
        home(main);

        View home = shown(main).getView();
        RecyclerView cards = home.findViewById(R.id.recyclerViewSearchCards);
        // The four cards correspond to positions 0 to 3, and each is tapped further down.
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals("Search flights", ((TextView) cards.getChildAt(0).findViewById(R.id.card_text)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_travel_safety).getVisibility());
        assertEquals("Travelling safely", ((TextView) home.findViewById(R.id.tv_travel_safety_title)).getText().toString());
        // The PLF alert and switches the panel keeps for the boarding passes.
        assertEquals("Passenger locator form", SharedPrefUtils.INSTANCE.getPref("plf_alert_title", ""));
        assertEquals("Complete the passenger locator form before you fly.", SharedPrefUtils.INSTANCE.getPref("plf_alert_message", ""));
        // The false defaults mean these two checks pass only if the panel actually stored true.
        assertTrue(SharedPrefUtils.INSTANCE.getPref("plf_status", false));
        assertTrue(SharedPrefUtils.INSTANCE.getPref("plf_enable_flag", false));

        // The KPI strip moves on by itself.
        RecyclerView kpi = home.findViewById(R.id.kpi_scroller);
        Host.settle(2_500);
        // No scroll call is made in the test, so a first visible position of 2 or more after 2 500
        // ms shows the strip moved on its own.
        assertTrue(((LinearLayoutManager) kpi.getLayoutManager()).findFirstVisibleItemPosition() >= 2);

        Fragment lff = tapCard(main, 1);                                   // low_fare_finder
        assertEquals("https://app.airline.example/lff", lff.getArguments().getString(WebContentFragment.ARG_LAST_URL));
        home(main);

        // This card does not replace fragment_container; it opens a modal tagged "modal_web", so
        // tapCard's return value is not used.
        tapCard(main, 2);                                                  // search_holiday_package, no holidays app
        Jet2WebViewFragment modal = (Jet2WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("modal_web");
        assertEquals("https://app.callarix.com/package-holidays", modal.getOpeningUrl());
        // The modal is closed with dismiss rather than home, so no back press is spent before
        // tapping card 3.
        modal.dismiss();
        Host.settle(500);

        Fragment ski = tapCard(main, 3);                                   // sky_flight
        assertEquals("https://app.airline.example/ski", ski.getArguments().getString(WebContentFragment.ARG_LAST_URL));
        home(main);

        // The travel-safety block is clicked on the panel shown after home, not on the view read
        // before the card taps.
        shown(main).getView().findViewById(R.id.linear_travel_safety).performClick();
        Host.settle(1_000);
        assertEquals("https://app.callarix.com/flights/safe-travel",
                shown(main).getArguments().getString(WebContentFragment.ARG_LAST_URL));
    }

    @Test
    public void aVersionTheConfigRollsBackGetsTheClassicSearchAndNoPlf() throws Exception {
        // The rolled-back config has to switch card 0 back to the classic search and turn the PLF
        // flag off.
        assertRolledBackBy("config-android_rolled-back.json");
    }

    /** A config without the safety card and the check-in duration still applies the rest of it. */
    @Test
    public void aConfigWithoutTheSafetyCardStillRollsBack() throws Exception {
        assertRolledBackBy("config-android_rolled-back_no-safety-card.json");
    }

    private static void assertRolledBackBy(String config) throws Exception {
        // The property stays set for the whole start and tap; finally clears it even when an
        // assertion fails, so it cannot leak into other tests.
        System.setProperty("standin.config.config-android_v1.json", config);
        try {
            MainActivity main = start();
            assertTrue(tapCard(main, 0) instanceof SearchPanelFragment);
            // The default of true means this passes only when plf_enable_flag was stored as false,
            // not when it is simply missing.
            assertFalse(SharedPrefUtils.INSTANCE.getPref("plf_enable_flag", true));
        } finally {
            System.clearProperty("standin.config.config-android_v1.json");
        }
    }
}
