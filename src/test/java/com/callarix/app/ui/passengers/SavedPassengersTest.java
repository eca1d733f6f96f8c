/*
 * Checks that a passenger saved on one booking is offered on the next. The first booking goes
 * through Trips.book, whose name step ticks the save box for Ann alone. The second booking stops
 * at the passengers, fills the first form from the saved list and types the second form by hand,
 * then finishes through Trips.confirm. The check reads the stored booking to see Ann as its first
 * passenger.
 */
package com.callarix.app.ui.passengers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Passenger;
import com.callarix.app.ui.Screen;
import com.callarix.app.ui.Trips;
import com.callarix.app.ui.passengers.widgets.PassengerDetailsView;
import com.callarix.app.ui.passengers.widgets.SavedPassengerView;
import com.callarix.jet2flightshybrid.Machine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SavedPassengersTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /**
     * The passenger saved on a first booking is offered on the next one: chosen, her details fill the first
     * passenger, the second is typed, and the booking is made in her name.
     */
    @Test
    public void aPassengerSavedOnOneBookingFillsTheNext() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        Trips.search(screen);
        Trips.book(screen);
        // next_B returns home for the second search.
        screen.tap(R.id.next_B);

        Trips.search(screen);
        // toPassengers is used here instead of book, because the first form is filled from the
        // saved list rather than by name.
        Trips.toPassengers(screen);
        screen.tap(R.id.choose_saved_passengers_button);
        List<SavedPassengerView> saved = screen.shownAll(SavedPassengerView.class);
        // There is exactly one saved passenger, because only the first form had its save box
        // ticked.
        assertEquals(1, saved.size());
        screen.await("Mrs Ann O'Hara", 1_000);
        // A check box answers a tap by its change listener, not a click listener.
        CheckBox ann = saved.get(0).findViewById(R.id.saved_passenger_check);
        ann.performClick();
        // The count now shows one of the two adults filled.
        screen.await("Adults (1 of 2)", 1_000);
        screen.tap(R.id.confirm_passengers_button);

        List<PassengerDetailsView> passengers = screen.shownAll(PassengerDetailsView.class);
        assertEquals("Mrs Ann O'Hara", passengers.get(0).getTitle() + " " + passengers.get(0).getForename()
                + " " + passengers.get(0).getSurname());
        // Only the second form is typed; the first came from the saved passenger.
        PassengerDetailsView second = passengers.get(1);
        screen.tap(second, R.id.title_SBV);
        screen.popup("Mr");
        screen.type(second, R.id.forename_ET, "Bob");
        screen.type(second, R.id.surname_ET, "O'Hara");
        screen.tap(R.id.continue_B);
        // confirm starts from the payment screen that continue leads to.
        String reference = Trips.confirm(screen);
        assertTrue(reference, reference.matches("[A-Z0-9]{6}"));
        // The stored booking's first passenger has Ann's saved title and names.
        Passenger first = User.getDefault().getBooking().getPassengers().get(0);
        assertEquals("Mrs Ann O'Hara", first.getTitle() + " " + first.getFirstName() + " " + first.getSurname());
    }
}
