/*
 * Covers My bookings, the manage-booking screens. One test books through Trips, finds the booking
 * again, adds a bag and pays for it, then reloads the booking to see that the change was stored.
 * The others feed unknown bookings until the call-centre link appears, and open the holidays tab's
 * website link. Links are read as ClickableSpans and clicked directly; the intents they start are
 * taken from Robolectric's started-activity records.
 */
package com.callarix.app.ui.myflights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.ui.Screen;
import com.callarix.app.ui.Trips;
import com.callarix.app.utils.CurrencyUtils;
import com.callarix.jet2flightshybrid.Machine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyFlightsTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /**
     * A booking made in the app is found again by its reference and surname (typed in lower case), a second bag
     * is quoted (£25 a leg), paid for, and is on the booking when it is loaded once more.
     */
    @Test
    public void loadABookingAddABagAndPayForIt() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        Trips.search(screen);
        String reference = Trips.book(screen);
        // next_B leaves the confirmation for home, which is where find starts.
        screen.tap(R.id.next_B);

        find(screen, reference);
        // The total before the amendment is formatted just as the confirmation shows it, so the
        // two strings can be compared directly.
        String before = total(User.getDefault().getBooking());
        screen.tap(R.id.amend_B);
        screen.await("1 bag (22kg)", 5_000);
        screen.tap(R.id.bags_SBV);
        screen.popup("2 bags");
        screen.tap(R.id.next_B);
        // £50.00 is the added bag on both legs: £25 × 2.
        screen.await("£50.00", 10_000);
        screen.tap(R.id.continue_B);
        screen.await("Payment details", 5_000);
        Trips.pay(screen);
        // pay fills the payment form again for the extra charge, and continue then pays it.
        screen.tap(R.id.continue_B);
        screen.await(reference, 15_000);
        // The confirmation shows the amended booking, as loading it again does.
        String confirmed = ((TextView) Screen.view(screen.host.front(), R.id.summary_total)).getText().toString();
        assertNotEquals(before, confirmed);
        screen.tap(R.id.next_B);

        find(screen, reference);
        // Reloading gives the same total as the confirmation, so the amendment was stored and not
        // only shown.
        assertEquals(total(User.getDefault().getBooking()), confirmed);
        screen.tap(R.id.amend_B);
        // At 22kg a bag, two bags read 44kg.
        screen.await("2 bags (44kg)", 5_000);
    }

    /**
     * Formats the stored total with the booking's own currency, the way the screens display it.
     */
    private static String total(Booking booking) {
        return CurrencyUtils.format(booking.getCurrencyCode(), booking.getTotalAmount());
    }

    /**
     * A reference the service does not know marks the fields; after three such tries the page offers the call
     * centre, whose link asks for CALL_PHONE first and, once it is granted, dials the number.
     */
    @Test
    public void unknownBookingThreeTimesOffersTheCallCentre() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        // The settle lets the launch finish before the first tap.
        screen.settle(1_000);
        screen.tap(R.id.my_flights_B);
        screen.tap(R.id.mmb_maintab_flightsbutton);
        screen.type(R.id.booking_reference_TFF, "NOSUCH");
        screen.type(R.id.surname_TFF, "Nobody");
        screen.type(R.id.email_address_TFF, "nobody@example.com");
        // The fields stay filled between tries, so the same unknown reference is sent three times.
        // Each try waits and settles before the next tap, and the top error view is looked up
        // after each one.
        for (int i = 0; i < 3; i++) {
            screen.tap(R.id.find_booking_B);
            screen.await("", 3_000);
            screen.settle(1_500);
            Screen.view(screen.host.front(), R.id.mmb_search_error_top);
        }
        TextView help = Screen.view(screen.host.front(), R.id.mmb_repetitive_error_message);
        // The first clickable span in the message is the call-centre link.
        ClickableSpan call = ((Spanned) help.getText()).getSpans(0, help.length(), ClickableSpan.class)[0];
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());

        // Without CALL_PHONE, the first click starts the permission request instead of a call.
        call.onClick(help);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                Shadows.shadowOf(screen.host.front()).getNextStartedActivity().getAction());
        app.grantPermissions(Manifest.permission.CALL_PHONE);
        call.onClick(help);
        // getNextStartedActivity removes each intent as it is read, so after the grant the next
        // one read is the dial.
        Intent dial = Shadows.shadowOf(screen.host.front()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:01632960000", dial.getDataString());
    }

    /** Holiday bookings are not managed in the app: their tab says so and links to the website. */
    @Test
    public void holidayBookingsAreSentToTheWebsite() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        screen.tap(R.id.my_flights_B);
        screen.tap(R.id.mmb_maintab_holidaysbutton);
        screen.await("Managing holiday bookings in this app is coming soon.", 2_000);
        TextView link = Screen.view(screen.host.front(), R.id.mmb_holidays_linktext);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // This link is started through the application, so the application's shadow is the one
        // that holds the intent.
        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.airline.example", web.getDataString());
    }

    /**
     * Opens My bookings from the menu and finds the booking with the reference and surname in
     * lower case, so the lookup must ignore case. The booking must show with its reference and a
     * CX flight.
     */
    private static void find(Screen screen, String reference) throws Exception {
        screen.await("My bookings", 5_000);
        screen.menu("My bookings");
        screen.tap(R.id.mmb_maintab_flightsbutton);
        // For example, AB12CD is typed as ab12cd.
        screen.type(R.id.booking_reference_TFF, reference.toLowerCase());
        screen.type(R.id.surname_TFF, "o'hara");
        screen.type(R.id.email_address_TFF, "ann@example.com");
        screen.tap(R.id.find_booking_B);
        String shown = Screen.text(screen.await(reference, 10_000));
        assertTrue(shown, shown.contains("CX"));
    }
}
