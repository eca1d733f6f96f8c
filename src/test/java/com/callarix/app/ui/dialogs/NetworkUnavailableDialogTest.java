/*
 * Checks the no-network path of the flight search. The form is filled while the network is up; the
 * active network is then removed just for the search, and put back before retry is tapped. Passing
 * means the retry, and not a fresh search, reaches the outbound results.
 */
package com.callarix.app.ui.dialogs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callarix.app.R;
import com.callarix.app.ui.Screen;
import com.callarix.app.ui.Trips;
import com.callarix.jet2flightshybrid.Machine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetworkUnavailableDialogTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /**
     * A search with no network up asks the user to check the settings and offers a retry; once the network is back,
     * retry searches and the outbound flights are shown.
     */
    @Test
    public void searchWithoutNetworkRetriesOnceItIsBack() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        Trips.fill(screen);
        // fill runs before the network is dropped, so the form's airport lists still load; only
        // the search meets the missing network.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The current network info is kept so that the same object can be restored later.
        NetworkInfo up = connectivity.getActiveNetworkInfo();
        // With a null active network, getActiveNetworkInfo returns null, which the app reads as
        // being offline.
        network.setActiveNetworkInfo(null);

        screen.tap(R.id.search_flights_B);
        screen.await("No network connection", 2_000);
        network.setActiveNetworkInfo(up);
        // button3 is an AlertDialog's neutral button, which here is the retry.
        screen.tap(android.R.id.button3);
        screen.await("Choose outbound", 10_000);
        // The ':' wait follows the heading, just as pickFlights waits before it picks a flight.
        screen.await(":", 10_000);
    }
}
