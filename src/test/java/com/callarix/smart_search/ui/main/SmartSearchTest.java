package com.callarix.smart_search.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Machine;
import com.callarix.smart_search.R;
import com.callarix.smart_search.Screens;
import com.callarix.smart_search.provider.SearchDataManager;
import com.callarix.smart_search.ui.departure.DepartureActivity;
import com.callarix.smart_search.ui.destination.activity.DestinationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartSearchTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void departureListsUkAirportsAndByCountryAndDoneGoesToDestinations() throws Exception {
        Host host = new Host();
        Activity main = Screens.searchTab(host);
        Screens.tap(main, R.id.from_panel);
        Activity departure = host.runUntil(DepartureActivity.class, 10_000);
        assertTrue(departure instanceof DepartureActivity);
        Host.settle(1000);
        Host.screenshot(departure, "i6-departure");
        RecyclerView list = departure.findViewById(R.id.destination_airport_list);
        Screens.tapRow(list, "(MAN)");
        Screens.tap(departure, R.id.btnDone);
        Activity destination = host.runUntil(DestinationActivity.class, 10_000);
        assertTrue(destination instanceof DestinationActivity);
        assertEquals("MAN", SearchDataManager.INSTANCE.getRecentSearchData().getDepartureDataList().get(0).getAirportCode());
        Host.screenshot(destination, "i6-destination");
    }
}
