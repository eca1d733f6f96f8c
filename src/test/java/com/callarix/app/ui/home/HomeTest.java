/*
 * Checks what home and its drawer start. The launcher-started intents are recorded in
 * host.outside, and the tests read its last entry. Holidays behaves in two ways: if the holidays
 * package is not installed, a page offering it loads in a WebView; if it is installed, it is
 * launched while home stays in place. The installed case builds the package in Robolectric's
 * package manager so that it resolves as a launchable app.
 */
package com.callarix.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.ui.Screen;
import com.callarix.app.ui.main.MainActivity;
import com.callarix.jet2flightshybrid.Machine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The package that the drawer's Holidays looks for; holidaysWithTheAppOpensIt installs a
     * package under this name.
     */
    private static final String HOLIDAYS = "com.callarix.holidays";

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void carHireOpensTheRentalSiteInTheBrowser() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        screen.tap(R.id.flight_status_B);
        // The last entry in host.outside is the intent the tap has just started.
        Intent site = screen.host.outside.get(screen.host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.vehiclerental.example", site.getDataString());
    }

    /** Without the holidays app the drawer's Holidays shows the page that offers it. */
    @Test
    public void holidaysWithoutTheAppShowsThePageOfferingIt() throws Exception {
        Screen screen = new Screen();
        Activity main = screen.launch();
        screen.menu(main.getString(R.string.drawer_menu_holidays));
        WebView page = Screen.view(main, R.id.holidays_WV);
        // The shadow records the last URL the page was told to load, which is what is compared
        // here.
        assertEquals(Constants.URL_XSELL_WEB_CONTENT, shadowOf(page).getLastLoadedUrl());
    }

    /** With the holidays app installed the drawer's Holidays opens it, and home stays behind. */
    @Test
    public void holidaysWithTheAppOpensIt() throws Exception {
        Screen screen = new Screen();
        Activity main = screen.launch();
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = HOLIDAYS;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = HOLIDAYS;
        packages.installPackage(app);
        // A package alone cannot be launched, so it also gets an activity with a MAIN and LAUNCHER
        // filter, making it resolve as that package's launcher.
        ComponentName launcher = new ComponentName(HOLIDAYS, HOLIDAYS + ".Start");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        screen.menu(main.getString(R.string.drawer_menu_holidays));
        Intent opened = screen.host.outside.get(screen.host.outside.size() - 1);
        assertEquals(launcher, opened.getComponent());
        // Home stays in fragment_holder, because the holidays app opened outside without replacing
        // it.
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_holder)
                instanceof HomeFragment);
    }
}
