package com.callarix.app.ui.bookflights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.client.requests.xml.serializers.PaymentDetailsSerializer;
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

    /**
     * The payment refuses a two-digit security code and sends one with a leading zero as typed; the second
     * passenger chosen as the booking contact leads the booking that is made, with the contact details typed for
     * them.
     */
    @Test
    public void aShortSecurityCodeIsRefusedAndTheChosenContactLeadsTheBooking() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        Trips.search(screen);
        Trips.toPassengers(screen);
        Trips.name(screen);
        screen.await("Payment details", 5_000);
        Trips.pay(screen);
        screen.tap(R.id.booking_contact_SBV);
        screen.popup("Bob");
        screen.type(R.id.email_address_ET, "bob@example.com");
        screen.type(R.id.confirm_email_address_ET, "bob@example.com");
        screen.type(R.id.card_verification_number_ET, "12");
        screen.tap(R.id.continue_B);
        screen.settle(2_000);
        assertFalse(Screen.text(screen.host.front()).contains("Booking reference"));

        screen.type(R.id.card_verification_number_ET, "012");
        screen.tap(R.id.continue_B);
        screen.await("Booking reference", 15_000);
        assertEquals("Bob", User.getDefault().getBooking().getPassengers().get(0).getFirstName());
        assertEquals("bob@example.com", User.getDefault().getBooking().getPassengers().get(0).getEmailAddress());
        // The security code goes as typed, its leading zero kept.
        assertTrue(PaymentDetailsSerializer.serialize(User.getDefault().getBooking()).contains("<CCV>012</CCV>"));
    }
}
