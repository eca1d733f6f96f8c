/*
 * Checks the recent search kept on home. A search is kept once its flights are chosen, and home's
 * widget then lists it. Its change button must reopen the form with the kept route, and its find
 * button must rerun the search and reach the results.
 */
package com.callarix.app.ui.savedsearches;

import static org.junit.Assert.assertTrue;

import com.callarix.app.R;
import com.callarix.app.ui.Screen;
import com.callarix.app.ui.Trips;
import com.callarix.jet2flightshybrid.Machine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SavedSearchesTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /**
     * A search is kept when its flights are chosen; from home's recent-search widget it is listed, its
     * change button fills the search form again, and its find button shows its flights.
     */
    @Test
    public void aKeptSearchIsChangedAndFindsItsFlights() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        Trips.search(screen);
        // Choosing both flights is what keeps the search, so pickFlights runs before going home.
        Trips.pickFlights(screen);

        screen.menu("Home");
        screen.tap(R.id.recent_search_widget);
        String listed = Screen.text(screen.await("Alicante", 5_000));
        assertTrue(listed, listed.contains("Leeds Bradford"));
        // change_search opens the search form with the kept route filled in.
        screen.tap(R.id.change_search);
        String form = Screen.text(screen.await("Search flights", 10_000));
        assertTrue(form, form.contains("Alicante") && form.contains("Leeds Bradford"));

        screen.menu("Home");
        screen.tap(R.id.recent_search_widget);
        screen.await("Alicante", 5_000);
        // Reached from the widget again, find_flight_button runs the kept search directly.
        screen.tap(R.id.find_flight_button);
        screen.await("Choose outbound", 10_000);
        // The ':' wait follows the heading, as pickFlights does before it picks a flight.
        screen.await(":", 10_000);
    }
}
