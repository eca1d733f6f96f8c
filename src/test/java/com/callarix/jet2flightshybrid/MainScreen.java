/*
 * Holds the steps the UI tests share for the main screen. start launches the splash entry and
 * waits for a ready MainActivity. rows and tap read and click the side-menu list by the text its
 * rows show. shown and address find a fragment and read the last URL its web view loaded, and
 * nextStarted pops the app's started-intent queue. All of these are static and work on whatever
 * activity the caller passes in, so one test can mix them freely.
 */
package com.callarix.jet2flightshybrid;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.BaseNavItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.LinkItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.NonExpandableItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.NavigationDrawerAdapter;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.Host;

/** Test steps on the main screen, as a user takes them: start from the launcher, tap side-menu rows. */
public final class MainScreen {

    private MainScreen() {
    }

    /** Starts the launcher entry and runs until the main screen shows the menu the stand-in's config fills. */
    public static MainActivity start(Host host) throws Exception {
        host.launch("SplashScreenActivity");
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, 30_000);
        assertNotNull("main screen", main);
        long end = System.currentTimeMillis() + 15_000;
        // The message-notification flag is used as the sign that the menu has been filled. The
        // loop gives up after 15 s without failing, and the extra 500 ms settle then lets pending
        // UI work finish.
        while (!main.getMessageNotificationVisibility() && System.currentTimeMillis() < end) {
            Host.settle(200);
        }
        Host.settle(500);
        return main;
    }

    /** The side menu's rows as the drawer shows them now. */
    public static List<BaseNavItem> rows(MainActivity main) {
        ExpandableListView list = main.findViewById(R.id.side_menu);
        return ((NavigationDrawerAdapter) list.getExpandableListAdapter()).getData();
    }

    /** Taps the side-menu row with the given text, as the drawer's list reports a tap. */
    public static void tap(MainActivity main, String text) throws InterruptedException {
        ExpandableListView list = main.findViewById(R.id.side_menu);
        List<BaseNavItem> rows = rows(main);
        for (int i = 0; i < rows.size(); i++) {
            BaseNavItem row = rows.get(i);
            // Only NonExpandableItem and LinkItem rows have text; any other row type yields null
            // and never matches.
            String name = row instanceof NonExpandableItem ? ((NonExpandableItem) row).getName()
                    : row instanceof LinkItem ? ((LinkItem) row).getLinkText() : null;
            if (text.equals(name)) {
                // Passes i as both position and id and uses getChildAt(i) as the row view. This
                // matches the data index only while the list is scrolled to the top and no group
                // above it is expanded.
                list.performItemClick(list.getChildAt(i), i, i);
                Host.settle(300);
                return;
            }
        }
        // Failing with an AssertionError makes a missing row fail the calling test with the row's
        // text.
        throw new AssertionError("No side-menu row " + text);
    }

    /** The fragment shown under the given tag, or in the tab container when tag is null. */
    public static Fragment shown(FragmentActivity activity, String tag) {
        // Fragments in the tab area are found by container id, and modals by the tag they were
        // shown under.
        return tag == null ? activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                : activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The address the fragment's web view was last told to load. */
    public static String address(Fragment fragment) {
        View view = fragment.getView();
        assertNotNull(fragment + " has no view", view);
        // The web view's id comes from the com.callarix.app R class, not from this package's R.
        WebView web = view.findViewById(com.callarix.app.R.id.main_webview);
        // Robolectric's WebView shadow records each loadUrl, so this is the address requested
        // last, whether or not anything loaded.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The next intent the app asked the system to start, or null. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns, so callers drain the queue with a loop until
        // null before an action whose intent they want to read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
