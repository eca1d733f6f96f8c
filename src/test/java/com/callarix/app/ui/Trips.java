/*
 * Drives the app through its booking screens with taps, picks and typing on a Screen. Each method
 * covers one stretch of the journey, so tests can stop partway or reuse a single stretch. search
 * runs fill and then starts the search; book chains toPassengers, name and confirm; toPassengers
 * begins with pickFlights and confirm begins with pay. Each method expects the screen that the
 * step before it left up, because it starts by tapping or waiting on that screen's views.
 */
package com.callarix.app.ui;

import com.callarix.app.R;
import com.callarix.app.ui.passengers.widgets.PassengerDetailsView;

import java.util.Calendar;

/** A user's trips through the old app's booking screens, from its home screen. */
public final class Trips {

    private Trips() {
    }

    /** Days from today to the outbound flight, and the stay. */
    public static final int DAYS_AHEAD = 10;
    /**
     * Both values are calendar days, and STAY is added on top of DAYS_AHEAD, so the return falls
     * 10 + 7 = 17 days from today.
     */
    public static final int STAY = 7;

    /** Searches Leeds Bradford to Alicante and back for two adults, and waits for the outbound results. */
    public static void search(Screen screen) throws Exception {
        fill(screen);
        screen.tap(R.id.search_flights_B);
        // Returns only once the outbound heading is up, which is where pickFlights and
        // toPassengers start.
        screen.await("Choose outbound", 10_000);
    }

    /** Fills in the search form: Leeds Bradford to Alicante and back for two adults. */
    public static void fill(Screen screen) throws Exception {
        screen.menu("Book a flight");
        screen.tap(R.id.from_SBV);
        screen.pick(R.id.airports_LV, "Leeds");
        screen.tap(R.id.to_SBV);
        screen.pick(R.id.airports_LV, "Alicante");
        // The arrival list closes once the route's flying days are in, which may take a while.
        screen.await("Arriving at\nAlicante", 10_000);
        // Calendar.add rolls over month and year ends: the 25th of a 31-day month plus 10 days
        // gives the 4th of the next month.
        Calendar out = Calendar.getInstance();
        out.add(Calendar.DAY_OF_MONTH, DAYS_AHEAD);
        // The clone lets STAY move only the return date; adding STAY to out itself would shift the
        // outbound day as well.
        Calendar back = (Calendar) out.clone();
        back.add(Calendar.DAY_OF_MONTH, STAY);
        screen.tap(R.id.leaving_SBV);
        screen.day(out);
        screen.tap(R.id.returning_SBV);
        screen.day(back);
        screen.tap(R.id.adult_PCV);
        // Two adults here is why name fills two passenger forms and why its names array has two
        // entries.
        screen.popup("2");
    }

    /**
     * From the outbound results on: picks both flights, one hold bag, names the passengers (the first saved for
     * next time), pays by credit card with the address found by postcode, reading the terms on the way, and waits
     * for the confirmation. Returns the booking reference.
     */
    public static String book(Screen screen) throws Exception {
        toPassengers(screen);
        name(screen);
        return confirm(screen);
    }

    /** Names the passengers Ann and Bob O'Hara (Ann saved for next time) and continues to the payment. */
    public static void name(Screen screen) throws Exception {
        String[] names = {"Ann", "Bob"};
        // n both indexes names and marks the first form. Because n++ == 0 tests before it
        // increments, only the first form gets Mrs, Ann and the save box. More than two forms
        // would run past names and throw ArrayIndexOutOfBoundsException.
        int n = 0;
        for (PassengerDetailsView passenger : screen.shownAll(PassengerDetailsView.class)) {
            screen.tap(passenger, R.id.title_SBV);
            screen.popup(n == 0 ? "Mrs" : "Mr");
            screen.type(passenger, R.id.forename_ET, names[n]);
            screen.type(passenger, R.id.surname_ET, "O'Hara");
            if (n++ == 0) {
                screen.tap(passenger, R.id.passenger_detail_save_CB);
            }
        }
        screen.tap(R.id.continue_B);
    }

    /** From the outbound results on: picks both flights and one hold bag, and goes on to the passengers. */
    public static void toPassengers(Screen screen) throws Exception {
        pickFlights(screen);
        screen.tap(R.id.bags_SBV);
        screen.popup("1");
        screen.tap(R.id.continue_B);
        screen.await("Summary", 10_000);
        screen.tap(R.id.continue_B);
    }

    /** From the outbound results on: picks the first outbound and return flights, up to the hold bags. */
    public static void pickFlights(Screen screen) throws Exception {
        // The same wait and tap runs once for each direction. Awaiting "return" between the two
        // keeps the second tap from landing on the outbound page that is still shown.
        screen.await(":", 10_000);
        screen.tapOnPage(R.id.results_VP, ":");
        screen.tap(R.id.continue_B);
        screen.await("return", 10_000);
        screen.await(":", 10_000);
        screen.tapOnPage(R.id.results_VP, ":");
        screen.tap(R.id.continue_B);
        screen.await("Hold bags", 10_000);
    }

    /**
     * From the passengers' continue on: pays by credit card with the address found by postcode, reading the terms
     * on the way, and waits for the confirmation. Returns the booking reference.
     */
    public static String confirm(Screen screen) throws Exception {
        screen.await("Payment details", 5_000);
        pay(screen);
        // The terms open as their own activity over the payment screen; the class check below
        // fails the run if anything else came to the front.
        screen.tap(R.id.terms_and_conditions_TV);
        screen.await("", 2_000);
        if (!(screen.host.front() instanceof com.callarix.app.ui.bookflights.TermsAndConditionsActivity)) {
            throw new AssertionError("The terms are not shown: " + screen.host.front());
        }
        // Back returns to the payment screen, and the settle lets that happen before continue is
        // tapped there.
        screen.host.front().onBackPressed();
        screen.settle(500);
        screen.tap(R.id.continue_B);
        screen.await("Booking reference", 15_000);
        // The reference is read from the front activity only after "Booking reference" has
        // appeared, so the view is already filled.
        return ((android.widget.TextView) Screen.view(screen.host.front(), R.id.booking_reference_TV)).getText().toString();
    }

    /**
     * Fills in the payment screen: a credit card with a 2.5% fee, the billing address found by its postcode, the
     * booking contact and a mobile number.
     */
    public static void pay(Screen screen) throws Exception {
        screen.tap(R.id.card_type_SBV);
        screen.popup("Visa Credit");
        screen.type(R.id.name_on_card_ET, "Ann O'Hara");
        screen.type(R.id.card_number_ET, "4111111111111111");
        screen.tap(R.id.expiry_date_month_SBV);
        screen.popup("12");
        screen.tap(R.id.expiry_date_year_SBV);
        // Expiry is December of the current year plus two, so the card is always dated in the
        // future whenever the test runs.
        screen.popup(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        screen.type(R.id.card_verification_number_ET, "123");
        screen.type(R.id.post_code_ET, "LS25 7EH");
        screen.type(R.id.house_number_ET, "2");
        screen.tap(R.id.find_address_button);
        // Waits for the looked-up address before moving on to the contact fields.
        screen.await("2 Garden Row, Leeds", 5_000);
        screen.tap(R.id.booking_contact_SBV);
        // Ann is a choice only once name has run, so pay must come after the passengers are named.
        screen.popup("Ann");
        screen.type(R.id.email_address_ET, "ann@example.com");
        screen.type(R.id.confirm_email_address_ET, "ann@example.com");
        screen.tap(R.id.telephone_one_type);
        screen.popup("obile");
        screen.type(R.id.telephone_one_number, "07700900123");
    }
}
