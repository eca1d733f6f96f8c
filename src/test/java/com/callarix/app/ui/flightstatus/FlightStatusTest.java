/*
 * Checks the departures board from the drawer: Leeds is picked as the airport and the board must
 * list a flight to Alicante with a CX number and a known state.
 */
package com.callarix.app.ui.flightstatus;

import static org.junit.Assert.assertTrue;

import com.callarix.app.R;
import com.callarix.app.ui.Screen;
import com.callarix.jet2flightshybrid.Machine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlightStatusTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /** From the drawer: today's departures from Leeds Bradford, each with its destination, number and state. */
    @Test
    public void departuresOfAnAirport() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        screen.menu("Flight status");
        screen.tap(R.id.from_SBV);
        screen.pick(R.id.airports_LV, "Leeds");
        screen.tap(R.id.flight_status_B);
        // await returns the view in which Alicante appeared, and that view's whole text is
        // checked.
        String shown = Screen.text(screen.await("Alicante", 10_000));
        // (?s) lets .* cross line breaks, so the number and the state may sit on any line of the
        // board.
        assertTrue(shown, shown.matches("(?s).*CX\\d+.*"));
        assertTrue(shown, shown.matches("(?s).*(Scheduled|Check-in open|Boarding|Departed).*"));
    }
}
