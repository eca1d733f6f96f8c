package com.callarix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.callarix.app.Jet2Application;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.providers.DataProvider;
import com.callarix.app.services.security.SecurityService;
import com.callarix.app.ui.home.HomeFragment;
import com.callarix.app.ui.main.MainActivity;
import com.callarix.app.ui.main.NavigationMenuItem;
import com.callarix.jet2flightshybrid.Machine;
import com.squareup.picasso.Picasso;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void launcherEntryGetsTokenAndReferenceDataThenShowsHomeInTheDrawer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity front = new Screen().launch();

        assertTrue("in front: " + front, front instanceof MainActivity);
        // One Application serves both apps: the old screens reach it as Jet2Application, its fonts loaded.
        assertSame(app, Jet2Application.getApplication());
        assertTrue(Jet2Application.FONTS.size() > 0);
        assertNotNull(User.getDefault().getToken());

        // Departure airports in the server's order (UK first), and the sectors from them.
        List<String> currencies = column(app, DataProvider.uriAirports(app), "airports_currency_code", "airports_order");
        assertTrue(currencies.size() > 1);
        assertEquals("GBP", currencies.get(0));
        assertTrue(column(app, DataProvider.uriFlightSectors(app), "flight_sectors_server_id", null).contains("MANALC"));
        assertTrue(column(app, DataProvider.uriCountries(app), "countries_server_id", null).contains("1"));
        assertTrue(column(app, DataProvider.uriBaggageTypes(app), "baggage_types_server_id", null).contains("7"));
        assertTrue(column(app, DataProvider.uriCardTypes(app), "card_types_percent", null).contains("2.5"));
        assertTrue(Booking.getMealTypes().length > 0);

        // The drawer's menu with Home checked, Home's screen in the holder.
        ListView menu = front.findViewById(R.id.drawer_menu);
        assertEquals(NavigationMenuItem.Home.position, menu.getCheckedItemPosition());
        TextView home = menu.getChildAt(NavigationMenuItem.Home.position).findViewById(R.id.menu_item_TV);
        assertEquals(front.getString(R.string.drawer_menu_home), home.getText().toString());
        assertTrue(((MainActivity) front).getSupportFragmentManager().findFragmentById(R.id.fragment_holder)
                instanceof HomeFragment);
    }

    /** Another window pausing the splash while its requests run: the token is asked for once, and the splash goes on. */
    @Test
    public void aSplashPausedWhileItsRequestsRunAsksOnceAndGoesOn() throws Exception {
        Screen screen = new Screen();
        screen.open();
        screen.host.started.get(0).pause().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(intent -> intent.getComponent().getClassName().equals(SecurityService.class.getName())).count());
        assertTrue(screen.host.runUntil(PromoActivity.class, 30_000) instanceof PromoActivity);
    }

    /** Back pressed while the banner loads: the closed splash opens no screen when the banner comes. */
    @Test
    public void aSplashClosedWhileTheBannerLoadsOpensNothing() throws Exception {
        Screen screen = new Screen();
        Activity splash = screen.open();
        // The requests run with the clock in small steps; Picasso hands a fetched image on after 200 ms of it, so the
        // banner is still on its way once Picasso is first asked.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        long end = System.currentTimeMillis() + 30_000;
        while (picasso.get(null) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            screen.host.startServices();
            Thread.sleep(20);
        }
        assertNotNull("the banner is asked for", picasso.get(null));
        splash.onBackPressed();
        assertNull(screen.host.runUntil(PromoActivity.class, 5_000));
        assertEquals(1, screen.host.started.size());
    }

    /** Offline, the splash offers a retry; back from the background and still offline, a retry offers it again. */
    @Test
    public void aSplashBackFromTheBackgroundOffersRetryAgainOffline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screen screen = new Screen();
        screen.open();
        screen.await("No network connection", 5_000);
        screen.host.started.get(0).pause().saveInstanceState(new Bundle()).stop().restart().resume();
        screen.tap(android.R.id.button3);
        screen.await("No network connection", 2_000);

        shadowOf(connectivity).setActiveNetworkInfo(up);
        screen.tap(android.R.id.button3);
        assertTrue(screen.host.runUntil(PromoActivity.class, 30_000) instanceof PromoActivity);
    }

    private static List<String> column(Context context, Uri uri, String column, String sort) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, sort)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
