package com.callarix.app.ui.bookflights;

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
public class BookFlightTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /**
     * From the launcher: search, both flights, a bag, passengers, card and postcode address, the terms on the
     * way, booked with a new reference at the quoted price (two seats each way, two bag legs, 2.5% card fee),
     * then home.
     */
    @Test
    public void bookAFlightFromSearchToConfirmationAndHome() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        Trips.search(screen);
        String reference = Trips.book(screen);
        assertTrue(reference, reference.matches("[A-Z0-9]{6}"));
        String shown = Screen.text(screen.host.front());
        assertTrue(shown, shown.contains("Booking confirmed"));
        assertTrue(shown, shown.contains("£50.00"));
        screen.tap(R.id.next_B);
        screen.await("Find flights", 5_000);
    }
}
