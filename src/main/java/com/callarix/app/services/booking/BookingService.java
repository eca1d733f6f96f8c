/*
 * Runs five booking operations, selected by request types 1 to 5. Callers set the type and its
 * extras with the static setIntentExtras helpers. doWork dispatches the type and getWorkEvent maps
 * the same type to its event. Each operation reads the token, booking and amendment from the
 * shared User, calls the SOAP client and passes the response through parseAndStore. When the
 * parser reports an invalid session, rtGetSessionToken runs and the call repeats once with the
 * retry flag false, so there are at most two calls per step. Any exception rises to
 * AbstractService, which posts a failed event.
 */
package com.callarix.app.services.booking;

import android.content.Intent;

import com.callarix.app.User;
import com.callarix.app.client.ClientResponse;
import com.callarix.app.client.Jet2SOAPClient;
import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Passenger;
import com.callarix.app.parsers.xml.BookFlightsParser;
import com.callarix.app.parsers.xml.LoadBookingParser;
import com.callarix.app.parsers.xml.MakeAmendmentsParser;
import com.callarix.app.parsers.xml.QuoteAmendmentsParser;
import com.callarix.app.parsers.xml.QuoteBookingParser;
import com.callarix.app.services.events.WorkEvent;
import com.callarix.app.services.booking.events.BookFlightsEvent;
import com.callarix.app.services.booking.events.LoadBookingEvent;
import com.callarix.app.services.booking.events.MakeAmendmentsEvent;
import com.callarix.app.services.booking.events.QuoteAmendmentsEvent;
import com.callarix.app.services.booking.events.QuoteBookingEvent;
import com.callarix.app.services.security.SecurityService;

/**
 * Background worker for bookings and amendments: quote and book the user's booking, load an
 * existing booking, quote and make amendments to it (the amended booking is then loaded). Server
 * calls retry once after refreshing the session token.
 */
public class BookingService extends SecurityService {

    private static final String TAG = BookingService.class.getSimpleName();

    /**
     * doWork and getWorkEvent must switch on the same values; a type with no event here never
     * reaches doWork.
     */
    private static final int RT_QUOTE_BOOKING = 1;
    private static final int RT_BOOK_FLIGHTS = 2;
    private static final int RT_LOAD_BOOKING = 3;
    private static final int RT_QUOTE_AMENDMENTS = 4;
    private static final int RT_MAKE_AMENDMENTS = 5;

    /**
     * Keys are prefixed with the class's simple name, giving for example
     * "BookingService.EXTRA_SURNAME".
     */
    private static final String EXTRA_RECREATE_BOOKING = TAG + ".EXTRA_RECREATE_BOOKING";
    private static final String EXTRA_BOOKING_NUMBER = TAG + ".EXTRA_BOOKING_NUMBER";
    private static final String EXTRA_EMAIL_ADDRESS = TAG + ".EXTRA_EMAIL_ADDRESS";
    private static final String EXTRA_SURNAME = TAG + ".EXTRA_SURNAME";

    @Override
    protected void doWork(final Intent intent, final int requestType, final long requestStartTime, final long lastSuccessRequestStartTime) throws Exception {
        switch (requestType) {
            case RT_QUOTE_BOOKING:
                // A missing extra reads as false, so the existing booking is quoted as it is.
                rtQuoteBooking(intent.getBooleanExtra(EXTRA_RECREATE_BOOKING, false));
                break;
            case RT_BOOK_FLIGHTS:
                rtBookFlights(true);
                break;
            case RT_LOAD_BOOKING:
                // Any of these extras that is missing is passed as null.
                rtLoadBooking(intent.getStringExtra(EXTRA_BOOKING_NUMBER), intent.getStringExtra(EXTRA_EMAIL_ADDRESS), intent.getStringExtra(EXTRA_SURNAME), true);
                break;
            case RT_QUOTE_AMENDMENTS:
                rtQuoteAmendments(true);
                break;
            case RT_MAKE_AMENDMENTS:
                rtMakeAmendments(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected WorkEvent getWorkEvent(final Intent intent, final int requestType) {
        // Unknown types, including the -1 for a missing extra, get null, and AbstractService then
        // skips the request.
        WorkEvent event = null;
        switch (requestType) {
            case RT_QUOTE_BOOKING:
                event = new QuoteBookingEvent();
                break;
            case RT_BOOK_FLIGHTS:
                event = new BookFlightsEvent();
                break;
            case RT_LOAD_BOOKING:
                event = new LoadBookingEvent();
                break;
            case RT_QUOTE_AMENDMENTS:
                event = new QuoteAmendmentsEvent();
                break;
            case RT_MAKE_AMENDMENTS:
                event = new MakeAmendmentsEvent();
                break;
        }
        return event;
    }

    /**
     * With recreateBooking, the user's booking is first built again from the current flight
     * search (flights, passengers, extras), so the quote covers the latest choices.
     */
    private void rtQuoteBooking(final boolean recreateBooking) throws Exception {
        final User user = User.getDefault();
        if (recreateBooking) {
            // The user's booking is replaced before quoting, so the quote below works on the new
            // booking object.
            user.setBooking(user.getFlightSearch().createBooking());
        }
        quoteBooking(user.getBooking(), true);
    }

    private void quoteBooking(final Booking booking, final boolean shouldRetryRequestOnSessionError) throws Exception {
        // The token is read at each call, so the retry sends whatever token the user holds after
        // rtGetSessionToken.
        final ClientResponse response = Jet2SOAPClient.getDefault(getApplicationContext()).quoteBooking(User.getDefault().getToken(), booking);

        final QuoteBookingParser parser = new QuoteBookingParser(booking);
        parseAndStore(parser, response.getResponseData());

        // The retry passes false, so a second invalid session returns without another refresh or
        // an exception.
        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            quoteBooking(booking, false);
        }
    }

    private void rtBookFlights(final boolean shouldRetryRequestOnSessionError) throws Exception {
        final Booking booking = User.getDefault().getBooking();
        final ClientResponse response = Jet2SOAPClient.getDefault(getApplicationContext()).bookFlights(User.getDefault().getToken(), booking);

        final BookFlightsParser parser = new BookFlightsParser(booking);
        parseAndStore(parser, response.getResponseData());

        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            rtBookFlights(false);
        }
    }

    /**
     * A loaded booking becomes the user's booking, and any amendment of an earlier booking is
     * dropped.
     */
    private void rtLoadBooking(final String bookingNumber, final String emailAddress, final String surname, final boolean shouldRetryRequestOnSessionError) throws Exception {
        final ClientResponse response = Jet2SOAPClient.getDefault(getApplicationContext()).loadBooking(User.getDefault().getToken(), bookingNumber, emailAddress, surname);

        final String xml = response.getResponseData();
        // The parser receives the raw response text in its constructor as well as through the SAX
        // parse in parseAndStore.
        final LoadBookingParser parser = new LoadBookingParser(xml);
        parseAndStore(parser, xml);

        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            rtLoadBooking(bookingNumber, emailAddress, surname, false);
        } else if (parser.getBooking() != null) {
            User.getDefault().setBooking(parser.getBooking());
            // The amendment is cleared because it was made against the booking that was just
            // replaced.
            User.getDefault().setAmendment(null);
        }
    }

    /**
     * Meal amendments are quoted when the amendment changes meals only; otherwise its bags are.
     */
    private void rtQuoteAmendments(final boolean shouldRetryRequestOnSessionError) throws Exception {
        final User user = User.getDefault();
        final Booking booking = user.getBooking();
        final Amendment amendment = user.getAmendment();
        final Jet2SOAPClient client = Jet2SOAPClient.getDefault(getApplicationContext());

        final ClientResponse response;
        // Meals only uses the meals call. Bags only, both, or neither uses the bags call. The
        // user's amendment must be set, or this line throws and the request fails.
        if (amendment.hasMealChanges() && !amendment.hasBaggageChanges()) {
            response = client.quoteAmendmentsMeals(user.getToken(), booking, amendment);
        } else {
            response = client.quoteAmendmentsBags(user.getToken(), booking, amendment);
        }

        final QuoteAmendmentsParser parser = new QuoteAmendmentsParser(amendment);
        parseAndStore(parser, response.getResponseData());

        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            rtQuoteAmendments(false);
        }
    }

    private void rtMakeAmendments(final boolean shouldRetryRequestOnSessionError) throws Exception {
        final User user = User.getDefault();
        final Booking booking = user.getBooking();
        final Amendment amendment = user.getAmendment();
        final Jet2SOAPClient client = Jet2SOAPClient.getDefault(getApplicationContext());

        final ClientResponse response;
        // Uses the same meals-or-bags rule as the quote, so the change made matches the change
        // quoted.
        if (amendment.hasMealChanges() && !amendment.hasBaggageChanges()) {
            response = client.makeAmendmentMeals(user.getToken(), booking, amendment);
        } else {
            response = client.makeAmendmentBags(user.getToken(), booking, amendment);
        }

        final MakeAmendmentsParser parser = new MakeAmendmentsParser();
        parseAndStore(parser, response.getResponseData());

        // When the first call succeeds, the else branch loads the booking. When it fails on
        // session, the recursive call loads it if its own call succeeds.
        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            rtMakeAmendments(false);
        } else if (!parser.isSessionInvalid()) {
            // The response says only that it succeeded: the amended booking is loaded as the user's booking.
            final Passenger lead = amendment.getPassengers().get(0);
            // The first passenger of the amendment supplies the email and surname, so the
            // passenger list must not be empty. The load may refresh the token once more, and it
            // replaces the user's booking and clears the amendment.
            rtLoadBooking(booking.getBookingNumber(), lead.getEmailAddress(), lead.getSurname(), true);
        }
    }

    /**
     * These helpers only fill in extras; the caller still has to target this service with the
     * intent and start it.
     */
    public static void setIntentExtrasQuoteBooking(final Intent intent, final boolean recreateBooking) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_QUOTE_BOOKING);
        intent.putExtra(EXTRA_RECREATE_BOOKING, recreateBooking);
    }

    public static void setIntentExtrasBookFlights(final Intent intent) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_BOOK_FLIGHTS);
    }

    public static void setIntentExtrasLoadBooking(final Intent intent, final String bookingNumber, final String emailAddress, final String surname) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_LOAD_BOOKING);
        intent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber);
        intent.putExtra(EXTRA_EMAIL_ADDRESS, emailAddress);
        intent.putExtra(EXTRA_SURNAME, surname);
    }

    public static void setIntentExtrasQuoteAmendments(final Intent intent) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_QUOTE_AMENDMENTS);
    }

    public static void setIntentExtrasMakeAmendments(final Intent intent) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_MAKE_AMENDMENTS);
    }
}
