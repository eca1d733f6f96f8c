/*
 * Each method builds an explicit Intent for the service that owns that kind of request, lets that
 * service's static setIntentExtras method write the arguments into it, and starts it with
 * startService. Security, reference data, flight and booking work each go to their own service
 * class, and these methods return nothing to the caller.
 */
package com.callarix.app;

import android.content.Context;
import android.content.Intent;

import com.callarix.app.domain.ErrorCode;
import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.services.Jet2APIException;
import com.callarix.app.services.booking.BookingService;
import com.callarix.app.services.data.DataService;
import com.callarix.app.services.flights.FlightService;
import com.callarix.app.services.security.SecurityService;

import java.util.Date;

/**
 * Entry points for the app's server work. Each call starts the service that does it and returns
 * at once; the result arrives as a work event on the event bus.
 */
public class API {

	/**
	 * Goes to SecurityService and takes no arguments from the caller beyond the context.
	 */
	public static void getSessionToken(Context context) {
		final Intent intent = new Intent(context, SecurityService.class);
		SecurityService.setIntentExtrasGetSessionToken(intent);
		context.startService(intent);
	}

	/**
	 * Reference data: baggage types, card types, meal types, flight sectors (with their airports)
	 * and countries.
	 */
	public static void getData(Context context) {
		final Intent intent = new Intent(context, DataService.class);
		DataService.setIntentExtrasGetData(intent);
		context.startService(intent);
	}

	/**
	 * Arrival and departure status for one airport share FlightService and differ only in which
	 * extras setter writes the intent.
	 */
	public static void getFlightStatusArrival(Context context, String airportCode) {
		final Intent intent = new Intent(context, FlightService.class);
		FlightService.setIntentExtrasGetFlightStatusArrival(intent, airportCode);
		context.startService(intent);
	}

	public static void getFlightStatusDeparture(Context context, String airportCode) {
		final Intent intent = new Intent(context, FlightService.class);
		FlightService.setIntentExtrasGetFlightStatusDeparture(intent, airportCode);
		context.startService(intent);
	}

	/**
	 * The route is given as two airport codes, departure first, then arrival.
	 */
	public static void getFlightDays(Context context, String departureAirportCode, String arrivalAirportCode) {
		final Intent intent = new Intent(context, FlightService.class);
		FlightService.setIntentExtrasGetFlightDays(intent, departureAirportCode, arrivalAirportCode);
		context.startService(intent);
	}

	/**
	 * Flights of every day from startDate to endDate, merged into the user's flight search.
	 */
	public static void getRangeFlightSearch(Context context, FlightSearchParameters parameters, Date startDate, Date endDate) {
		final Intent intent = new Intent(context, FlightService.class);
		FlightService.setIntentExtrasGetRangeFlightSearch(intent, parameters, startDate, endDate);
		context.startService(intent);
	}

	/**
	 * The seat map of a selected flight, set on that flight of the user's flight search.
	 */
	public static void getFlightSeatMap(Context context, String flightId) {
		final Intent intent = new Intent(context, FlightService.class);
		FlightService.setIntentExtrasGetFlightSeatMap(intent, flightId);
		context.startService(intent);
	}

	/**
	 * Quotes the user's booking as it is (e.g. with payment details set).
	 */
	public static void quoteBooking(Context context) {
		// Same as quoteBooking(context, false): the booking is sent as it stands and is not
		// rebuilt.
		quoteBooking(context, false);
	}

	/**
	 * With recreateBooking, the booking is first built again from the user's flight search.
	 */
	public static void quoteBooking(Context context, boolean recreateBooking) {
		final Intent intent = new Intent(context, BookingService.class);
		BookingService.setIntentExtrasQuoteBooking(intent, recreateBooking);
		context.startService(intent);
	}

	/**
	 * Takes only the context, so what gets booked is not passed in through this call.
	 */
	public static void bookFlights(Context context) {
		final Intent intent = new Intent(context, BookingService.class);
		BookingService.setIntentExtrasBookFlights(intent);
		context.startService(intent);
	}

	/**
	 * A stored booking is identified by its number, with the email address and surname passed
	 * alongside it.
	 */
	public static void loadBooking(Context context, String bookingNumber, String emailAddress, String surname) {
		final Intent intent = new Intent(context, BookingService.class);
		BookingService.setIntentExtrasLoadBooking(intent, bookingNumber, emailAddress, surname);
		context.startService(intent);
	}

	/**
	 * Quoting amendments and making them are separate requests on BookingService, each with its
	 * own extras setter.
	 */
	public static void quoteAmendments(Context context) {
		final Intent intent = new Intent(context, BookingService.class);
		BookingService.setIntentExtrasQuoteAmendments(intent);
		context.startService(intent);
	}

	public static void makeAmendments(Context context) {
		final Intent intent = new Intent(context, BookingService.class);
		BookingService.setIntentExtrasMakeAmendments(intent);
		context.startService(intent);
	}

	/**
	 * The app's own text for an API error code, or null when it has none (callers then show the
	 * server's message).
	 */
	public static String getMessageForErrorCode(Context context, Jet2APIException exception) {
		// Only ErrorCode.InvalidToken is mapped. A null exception or any other code gives null,
		// even when the server sent a message of its own.
		if (exception != null && exception.getErrorCode() == ErrorCode.InvalidToken.code) {
			return context.getString(R.string.error_session_expired);
		}
		return null;
	}
}
