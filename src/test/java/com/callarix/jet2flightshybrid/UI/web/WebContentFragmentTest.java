/*
 * Checks the web tabs without serving a page. Each test boots through the splash, taps a bottom
 * tab and takes the WebViewClient and JavaScript interface the fragment installed on its real web
 * view. The client is fed a separate Page whose evaluateJavascript only records scripts and
 * callbacks, so the test answers script results by hand and reads back what was injected. Chrome
 * is judged by the action bar's display options and by layout-param heights, where 0 means a bar
 * is collapsed. Interface calls run on a thread named JavaBridge, and Host.settle lets the UI work
 * they post finish before the assertions.
 */
package com.callarix.jet2flightshybrid.UI.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.NavigationDrawerAdapter;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.SideMenuData;
import com.callarix.jet2flightshybrid.UI.homepanel.HomePanelFragment;
import com.callarix.jet2flightshybrid.UI.passes.BookingPagerFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/**
 * The web tabs: each bottom tab's address in WebContentFragment, the chrome that Jet2WebViewClient sets from the
 * addresses a page goes through, and the page's calls into Jet2WebInterface. No page is served: the test calls
 * what the web view would call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebContentFragmentTest {

    /** A page: keeps the scripts the client runs in it and their callbacks. */
    static final class Page extends WebView {
        /**
         * Scripts and callbacks are appended together, so index i of each list belongs to the same
         * call; no script is ever run.
         */
        final List<String> scripts = new ArrayList<>();
        final List<ValueCallback<String>> callbacks = new ArrayList<>();

        Page(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            callbacks.add(callback);
        }
    }

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /**
     * Same boot path as the splash test, with a shorter settle before the tabs are used.
     */
    private static MainActivity start() throws Exception {
        Host host = new Host();
        host.launch("SplashScreenActivity");
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, 30_000);
        Host.settle(1_000);
        return main;
    }

    /** Taps a bottom tab; returns the web view of the page it shows. */
    private static WebView tab(MainActivity main, int tabId, String address) throws Exception {
        main.findViewById(tabId).performClick();
        Host.settle(1_000);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof WebContentFragment);
        WebView web = shown.getView().findViewById(com.callarix.app.R.id.main_webview);
        // The fragment loads the tab's own address into its web view, and the test compares the
        // last loaded address with the expected one.
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /** The page's call, on the web view's bridge thread as on a device. */
    private static void onBridge(Runnable call) throws Throwable {
        // A one-element array lets the lambda hand its failure back to the test thread; after join
        // it is rethrown so a failing call fails the test.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    private static boolean backShown(MainActivity main) {
        // The up arrow shows only when the DISPLAY_HOME_AS_UP bit is set in the display options.
        return (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private static int height(MainActivity main, int id) {
        // Reads the layout-param height rather than the measured one, since collapsing a bar here
        // means setting this height to 0.
        return main.findViewById(id).getLayoutParams().height;
    }

    @Test
    public void bottomTabsOpenTheirPagesAndTheClientSetsTheChromeFromTheAddress() throws Exception {
        MainActivity main = start();
        Page page = new Page(main);

        // The same client sees successive addresses: the finder page keeps the drawer toggle and
        // the hub, while a booking step shows back and collapses the tabs and the hub.
        WebViewClient client = shadowOf(tab(main, R.id.low_fare_finder_tab, "https://app.airline.example/lff")).getWebViewClient();
        client.onPageStarted(page, "https://app.airline.example/lff", null);
        Host.settle(500);
        assertFalse(backShown(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_toggle).getVisibility());
        assertTrue(height(main, R.id.hub) > 0);
        client.onPageStarted(page, "https://app.airline.example/booking/passenger-details", null);
        Host.settle(500);
        assertTrue(backShown(main));
        assertEquals(0, height(main, R.id.bottom_navigation));
        assertEquals(0, height(main, R.id.hub));

        client = shadowOf(tab(main, R.id.bookings_tab, "https://app.airline.example/login")).getWebViewClient();
        // Leaving a booking page, the client keeps its scid and the reference and surname typed in its form.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://app.airline.example/en/manage-my-booking/overview?scid=S42"));
        page.callbacks.get(0).onReceiveValue("\"AB12CD\"");
        page.callbacks.get(1).onReceiveValue("\"SMITH\"");
        // The scid is kept both as the latest value and under the booking reference typed into the
        // form.
        assertEquals("S42", WebPreferenceHelper.INSTANCE.getPref("scid_pref", null));
        assertEquals("S42", WebPreferenceHelper.INSTANCE.getBookingSCID("AB12CD"));
        client.onPageStarted(page, "https://app.airline.example/login", null);
        Host.settle(500);
        assertTrue(height(main, R.id.bottom_navigation) > 0);
        assertFalse(backShown(main));
        // Back at the login page, its form is filled from them.
        page.scripts.clear();
        client.onPageFinished(page, "https://app.airline.example/login");
        assertTrue(page.scripts.contains("document.getElementById('booking_reference').value = \"AB12CD\""));
        assertTrue(page.scripts.contains("document.getElementById('surname').value = \"SMITH\""));
        // Logged in, the booking pages get the booking-management menu.
        client.onPageStarted(page, "https://app.airline.example/en/manage-my-booking", null);
        Host.settle(500);
        assertTrue(backShown(main));
        // Once logged in, the side menu's adapter must hold the booking-management groups rather
        // than the main menu's.
        NavigationDrawerAdapter menu = (NavigationDrawerAdapter) ((ExpandableListView) main.findViewById(R.id.side_menu)).getExpandableListAdapter();
        assertEquals(SideMenuData.getMMBSideMenu(main).size(), menu.getGroupCount());
        assertTrue(menu.getGroupCount() != SideMenuData.getMainSideMenu(main).size());

        WebView travel = tab(main, R.id.travel_info_tab, "https://app.airline.example/latest-travel-information");
        client = shadowOf(travel).getWebViewClient();
        client.onPageStarted(page, "https://app.airline.example/latest-travel-information", null);
        client.onPageFinished(page, "https://app.airline.example/latest-travel-information");
        Host.settle(500);
        assertFalse(backShown(main));
        assertTrue(height(main, R.id.bottom_navigation) > 0);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.travel_info_tab)).isChecked());
        // The page moves to another tab's address: that tab lights up and the page stays.
        client.onPageStarted(page, "https://app.airline.example/lff?from=EMA&to=FAO", null);
        Host.settle(500);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.low_fare_finder_tab)).isChecked());
        assertEquals("https://app.airline.example/latest-travel-information", shadowOf(travel).getLastLoadedUrl());
    }

    @Test
    public void thePageCallsTheInterfaceTheFragmentRegisters() throws Throwable {
        MainActivity main = start();
        WebView web = tab(main, R.id.low_fare_finder_tab, "https://app.airline.example/lff");
        // The fragment registers the interface under its TAG, so it can be read back from the
        // shadow by that name.
        Jet2WebInterface js = (Jet2WebInterface) shadowOf(web).getJavascriptInterface(Jet2WebInterface.TAG);

        // These tracking calls have no visible effect to check; they must only finish without
        // throwing on the bridge thread.
        onBridge(() -> js.trackEvent("search", "[{\"from\":\"LBA\"},{\"to\":\"ALC\"}]"));
        onBridge(() -> js.logEvent("page_view", "{\"page\":\"lff\",\"count\":2,\"flag\":true}"));
        onBridge(() -> js.setUserProperty("tier", "gold"));

        // showModal(true) collapses the app bar to height 0; showModal(false) restores it and the
        // bottom tabs.
        onBridge(() -> js.showModal(true));
        Host.settle(500);
        assertEquals(0, height(main, R.id.app_bar_container));
        onBridge(() -> js.showModal(false));
        Host.settle(500);
        assertTrue(height(main, R.id.app_bar_container) > 0);
        assertTrue("the tabs come back", height(main, R.id.bottom_navigation) > 0);

        // viewBoardingPasses swaps the container to the booking pager, and showSearchPanel brings
        // a web content fragment back.
        onBridge(() -> js.raiseHybridEvent("viewBoardingPasses"));
        Host.settle(1_000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BookingPagerFragment);
        onBridge(() -> js.showSearchPanel());
        Host.settle(1_000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WebContentFragment);

        // HybridCheckIn shows a custom toast and returns to the home panel; after six more seconds
        // the toast view must be gone.
        onBridge(() -> js.raiseHybridEvent("HybridCheckIn"));
        Host.settle(1_000);
        assertNotNull(main.findViewById(R.id.toast_layout_root));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomePanelFragment);
        Host.settle(6_000);
        assertNull(main.findViewById(R.id.toast_layout_root));
    }
}
