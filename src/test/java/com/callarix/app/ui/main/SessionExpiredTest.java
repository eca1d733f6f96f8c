/*
 * Checks the reaction to an UnexpectedDataErrorEvent. The event is posted straight onto the
 * default EventBus while the search results are up; the session-expired dialog must appear, and
 * accepting it must bring back home.
 */
package com.callarix.app.ui.main;

import static org.junit.Assert.assertTrue;

import com.callarix.app.ui.Screen;
import com.callarix.app.ui.Trips;
import com.callarix.jet2flightshybrid.Machine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SessionExpiredTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /**
     * When a booking screen finds the data it needs gone, the user is told the session expired and taken back to
     * Home. No path of the app's own gets there while MainActivity listens (from onResume on): a killed process
     * comes back with the session from the saved state, and MainActivity starts again on Home before it listens.
     * So the event is posted here as the results screen posts it when the search has lost its airports.
     */
    @Test
    public void lostBookingDataSaysTheSessionExpiredAndGoesHome() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        // search leaves the results screen up and MainActivity resumed, so it is listening when
        // the event is posted.
        Trips.search(screen);

        EventBus.getDefault().post(new UnexpectedDataErrorEvent());
        screen.await("Your session has expired. Please start again.", 2_000);
        // button1 is the dialog's positive button.
        screen.tap(android.R.id.button1);
        String shown = Screen.text(screen.await("Find flights", 2_000));
        // Home has replaced the results, so the outbound heading is gone from the shown text.
        assertTrue(shown, !shown.contains("Choose outbound"));
    }
}
