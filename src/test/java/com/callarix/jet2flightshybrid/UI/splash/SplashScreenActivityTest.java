/*
 * Boots the app from the launcher activity through the host and waits for MainActivity. It then
 * checks that the splash filled both airport stores and that the home panel shows the server's
 * cards and safety title.
 */
package com.callarix.jet2flightshybrid.UI.splash;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Core.Helpers.ObjectBox;
import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.smart_search.provider.SmartSearchDataProvider;

import host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void launcherBootsThroughTheServerToTheFilledHomePanel() throws Exception {
        Host host = new Host();
        host.launch("SplashScreenActivity");
        // runUntil waits for MainActivity, and the extra settle lets the home panel's cards bind
        // before they are counted.
        Activity main = host.runUntil(MainActivity.class, 30_000);
        Host.settle(2_000);

        assertEquals(MainActivity.class, main.getClass());
        // The splash loaded the airports from the server into both stores.
        assertEquals(18, ObjectBox.airportBox.count());
        assertEquals(18, SmartSearchDataProvider.INSTANCE.getAirportInformationList().size());
        // The home panel shows the server's cards and safety call to action.
        RecyclerView cards = main.findViewById(R.id.recyclerViewSearchCards);
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals("Travelling safely", ((TextView) main.findViewById(R.id.tv_travel_safety_title)).getText().toString());
    }
}
