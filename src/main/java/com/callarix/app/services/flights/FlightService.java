/*
 * Runs flight-related requests in the background: doWork picks a handler from the request type
 * stored in the Intent, and the handler calls the SOAP or JSON client, lets a parser store the
 * response, and leaves any result in the cursor field. getWorkEvent then reads the same extras and
 * that cursor to build the event for the request, so it only carries results when built after
 * doWork has run for the same Intent. Several handlers also update the shared FlightSearch held by
 * User.getDefault(). SOAP handlers retry once after refreshing the session token. The static
 * setIntentExtras methods write the request type and the extras each handler reads back.
 */
package com.callarix.app.services.flights;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Parcelable;

import com.callarix.app.Constants;
import com.callarix.app.User;
import com.callarix.app.client.ClientResponse;
import com.callarix.app.client.Jet2JSONClient;
import com.callarix.app.client.Jet2SOAPClient;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.FlightSearch.FlightDays;
import com.callarix.app.domain.FlightSearch.FlightSearchResults;
import com.callarix.app.domain.FlightSearch.FlightSearchType;
import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.domain.seating.AircraftRows;
import com.callarix.app.parsers.json.FlightStatusParser;
import com.callarix.app.parsers.json.GetFlyDatesParser;
import com.callarix.app.parsers.xml.BasicFlightSearchParser;
import com.callarix.app.parsers.xml.DestinationAirportsParser;
import com.callarix.app.parsers.xml.FlightSeatMapParser;
import com.callarix.app.parsers.xml.RangeFlightSearchParser;
import com.callarix.app.providers.DataProvider;
import com.callarix.app.services.events.WorkEvent;
import com.callarix.app.services.flights.events.GetBasicFlightSearchEvent;
import com.callarix.app.services.flights.events.GetDestinationAirportsEvent;
import com.callarix.app.services.flights.events.GetFlightSeatMapEvent;
import com.callarix.app.services.flights.events.GetFlightStatusArrivalEvent;
import com.callarix.app.services.flights.events.GetFlightStatusDepartureEvent;
import com.callarix.app.services.flights.events.GetFlyDatesEvent;
import com.callarix.app.services.flights.events.GetRangeFlightSearchEvent;
import com.callarix.app.services.flights.events.GetTimetableEvent;
import com.callarix.app.services.security.SecurityService;
import com.callarix.app.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles flight requests
 */
public class FlightService extends SecurityService {

	/**
	 * Used as the prefix of every EXTRA_ key below, so the keys are namespaced by this class's
	 * simple name.
	 */
	private static final String TAG = FlightService.class.getSimpleName();
	// request types
	private static final int RT_GET_DESTINATION_AIRPORTS = 2;
	/**
	 * These values are matched by both switch statements; an unknown value makes doWork do nothing
	 * and getWorkEvent return null.
	 */
	private static final int RT_GET_TIMETABLE = 3;
	private static final int RT_GET_BASIC_FLIGHT_SEARCH = 4;
	private static final int RT_GET_FLIGHT_STATUS_ARRIVAL = 5;
	private static final int RT_GET_FLIGHT_STATUS_DEPARTURE = 6;
	private static final int RT_GET_FLIGHT_DAYS = 7;
	private static final int RT_GET_FLIGHT_SEAT_MAP = 8;
	private static final int RT_GET_RANGE_FLIGHT_SEARCH = 9;

	// extras
	private static final String EXTRA_FLIGHT_SEARCH_PARAMS = TAG + ".EXTRA_SEARCH_PARAMS";
	/**
	 * Holds the departure airport for timetable and flight-days requests, and the single airport
	 * for destination and status requests.
	 */
	private static final String EXTRA_AIRPORT_CODE = TAG + ".EXTRA_AIRPORT_CODE";
	private static final String EXTRA_AIRPORT_NAME = TAG + ".EXTRA_AIRPORT_NAME";
	private static final String EXTRA_DESTINATION_AIRPORT_CODE = TAG + ".EXTRA_DESTINATION_AIRPORT_CODE";
	private static final String EXTRA_MONTH = TAG + ".EXTRA_MONTH";
	private static final String EXTRA_YEAR = TAG + ".EXTRA_YEAR";
	private static final String EXTRA_DATE = TAG + ".EXTRA_DATE";
	private static final String EXTRA_END_DATE = TAG + ".EXTRA_END_DATE";
	private static final String EXTRA_NUMBER_OF_ADULTS = TAG + ".EXTRA_NUMBER_OF_ADULTS";
	private static final String EXTRA_NUMBER_OF_CHILDREN = TAG + ".EXTRA_NUMBER_OF_CHILDREN";
	private static final String EXTRA_CHILD_AGES = TAG + ".EXTRA_CHILD_AGES";
	private static final String EXTRA_NUMBER_OF_INFANTS = TAG + ".EXTRA_NUMBER_OF_INFANTS";
	private static final String EXTRA_FLIGHT_SEARCH_TYPE = TAG + ".EXTRA_FLIGHT_SEARCH_TYPE";
	private static final String EXTRA_CURRENCY_CODE = TAG + ".EXTRA_CURRENCY_CODE";
	private static final String EXTRA_FLIGHT_ID = TAG + ".EXTRA_FLIGHT_ID";
	private static final String EXTRA_IS_ROUND_TRIP = TAG + ".EXTRA_IS_ROUND_TRIP";

	// member data
	private Cursor cursor = null;

	/**
	 * Dispatches to one rt handler per request type; exceptions from clients or parsers propagate
	 * to the caller.
	 */
	@Override
	protected void doWork(Intent intent, int requestType, long startTime, long lastSuccessfulWorkTime) throws Exception {
		// Cleared first so handlers that never set it (flight days, seat map) leave null instead
		// of the previous request's result.
		cursor = null;
		switch (requestType) {
			case RT_GET_DESTINATION_AIRPORTS:
				rtGetDestinationAirports(intent);
				break;
			case RT_GET_TIMETABLE:
				rtGetTimetable(intent);
				break;
			case RT_GET_BASIC_FLIGHT_SEARCH:
				rtGetBasicFlightSearch(intent);
				break;
			case RT_GET_FLIGHT_STATUS_ARRIVAL:
				rtGetFlightStatusArrival(intent);
				break;
			case RT_GET_FLIGHT_STATUS_DEPARTURE:
				rtGetFlightStatusDeparture(intent);
				break;
			case RT_GET_FLIGHT_DAYS:
				rtGetFlightDays(intent);
				break;
			case RT_GET_FLIGHT_SEAT_MAP:
				rtGetFlightSeatMap(intent);
				break;
			case RT_GET_RANGE_FLIGHT_SEARCH:
				rtGetRangeFlightSearch(intent);
				break;
		}
	}

	/**
	 * Rebuilds the request's inputs from the same extras doWork used and pairs them with the
	 * cursor left by doWork.
	 */
	@Override
	protected WorkEvent getWorkEvent(Intent intent, int requestType) {

		WorkEvent event = null;
		switch (requestType) {
			case RT_GET_DESTINATION_AIRPORTS:
				event = new GetDestinationAirportsEvent(intent.getStringExtra(EXTRA_AIRPORT_CODE), cursor);
				break;
			case RT_GET_TIMETABLE:
				// Passes the month exactly as stored in the extra, without the +1 that
				// rtGetTimetable applies before searching.
				event = new GetTimetableEvent(intent.getStringExtra(EXTRA_AIRPORT_CODE), intent.getStringExtra(EXTRA_DESTINATION_AIRPORT_CODE), intent.getIntExtra(EXTRA_MONTH, 0), intent.getIntExtra(EXTRA_YEAR, 0), cursor);
				break;
			case RT_GET_BASIC_FLIGHT_SEARCH:
				// The date travels as a string written by DateUtils.format in the setter and is
				// parsed back here.
				Date searchDate = DateUtils.parse(intent.getStringExtra(EXTRA_DATE));
				FlightSearchParameters basicSearchParameters = intent.getParcelableExtra(EXTRA_FLIGHT_SEARCH_PARAMS);
				event = new GetBasicFlightSearchEvent(basicSearchParameters, searchDate, cursor);
				break;
			case RT_GET_FLIGHT_STATUS_ARRIVAL:
				event = new GetFlightStatusArrivalEvent(cursor);
				break;
			case RT_GET_FLIGHT_STATUS_DEPARTURE:
				event = new GetFlightStatusDepartureEvent(cursor);
				break;
			case RT_GET_FLIGHT_DAYS:
				event = new GetFlyDatesEvent(cursor);
				break;
			case RT_GET_FLIGHT_SEAT_MAP:
				// Carries no cursor because seat-map results are attached to the selected flight
				// in FlightSearch instead.
				event = new GetFlightSeatMapEvent();
				break;
			case RT_GET_RANGE_FLIGHT_SEARCH:
				Date startDate = DateUtils.parse(intent.getStringExtra(EXTRA_DATE));
				Date endDate = DateUtils.parse(intent.getStringExtra(EXTRA_END_DATE));
				FlightSearchParameters rangeSearchParameters = intent.getParcelableExtra(EXTRA_FLIGHT_SEARCH_PARAMS);
				event = new GetRangeFlightSearchEvent(rangeSearchParameters, startDate, endDate, cursor);
				break;
		}
		return event;
	}

	/**
	 * Entry point that allows one retry after a session refresh.
	 */
	private void rtGetDestinationAirports(Intent intent) throws Exception {
		rtGetDestinationAirports(intent, true);
	}

	/**
	 * performRetry limits recursion to one level: on the retry it is false, so an invalid session
	 * then falls to the else branch and the cursor comes from that second parse.
	 */
	private void rtGetDestinationAirports(Intent intent, boolean performRetry) throws Exception {

		// retrieve parameters from extras
		String airportCode = intent.getStringExtra(EXTRA_AIRPORT_CODE);
		String airportName = intent.getStringExtra(EXTRA_AIRPORT_NAME);

		// perform request
		User user = User.getDefault();
		Jet2SOAPClient client = Jet2SOAPClient.getDefault(getApplicationContext());
		ClientResponse clientResponse = client.getDestinationAirports(user.getToken(), airportCode, airportName);

		// parse response
		DestinationAirportsParser parser = new DestinationAirportsParser();
		// Parsing happens before the session check because isSessionInvalid is read from the
		// parser afterwards.
		parseAndStore(parser, clientResponse.getResponseData());

		// check validity of session token
		if (parser.isSessionInvalid() && performRetry) {
			// The token is refreshed before the retry so the second request uses the new token
			// from User.getDefault().
			rtGetSessionToken();
			rtGetDestinationAirports(intent, false);
		} else {
			cursor = parser.getCursor();
		}
	}

	private void rtGetTimetable(Intent intent) throws Exception {

		// retrieve parameters from extras
		String departureAirportCode = intent.getStringExtra(EXTRA_AIRPORT_CODE);
		String arrivalAirportCode = intent.getStringExtra(EXTRA_DESTINATION_AIRPORT_CODE);
		// The extra is zero-based, so for example 0 (January) becomes 1 for the date strings built
		// below.
		int month = intent.getIntExtra(EXTRA_MONTH, 0) + 1; // ensure that months go from 1-12 and not 0-11
		int year = intent.getIntExtra(EXTRA_YEAR, 0);

		// setup a basic search for every day of the month
		Currency currency = Currency.getInstance(Locale.getDefault());
		String currencyCode = currency.getCurrencyCode();
		// GregorianCalendar expects a zero-based month, so the +1 is undone here; day 1 is used
		// only to find the month length.
		Calendar calendar = new GregorianCalendar(year, (month - 1), 1);
		// Gives the real length of the month, for example 29 for February in a leap year, 30 for
		// April.
		int numberOfDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Pads to at least two digits, so month 3 and day 7 become "03" and "07" in the year-MM-dd
		// string parsed below.
		DecimalFormat formatter = new DecimalFormat("#00");
		List<Cursor> flightsCursors = new ArrayList<Cursor>();
		// One search per day of the month; each call overwrites the cursor field, so it is copied
		// into the list straight after.
		for (int i = 1; i <= numberOfDays; i++) {
			Date date = DateUtils.parse(year + "-" + formatter.format(month) + "-" + formatter.format(i));
			FlightSearchParameters parameters = new FlightSearchParameters();
			// A null type means getBasicFlightSearch stores the results in neither the outbound
			// nor the return list; only the cursor is kept.
			parameters.type = null;
			parameters.departureAirportCode = departureAirportCode;
			parameters.arrivalAirportCode = arrivalAirportCode;
			parameters.isRoundTrip = false;
			parameters.numberOfAdults = 1;
			parameters.numberOfChildren = 0;
			parameters.numberOfInfants = 0;
			parameters.childAges = null;
			// Each day may refresh the session once; if a day's session is still invalid, its
			// cursor is null and null is added to the list.
			getBasicFlightSearch(parameters, date, currencyCode, true);
			flightsCursors.add(cursor);
		}
		// Joins the per-day cursors in day order into one cursor that getWorkEvent passes to
		// GetTimetableEvent.
		cursor = new MergeCursor(flightsCursors.toArray(new Cursor[flightsCursors.size()]));
	}

	private void rtGetBasicFlightSearch(Intent intent) throws Exception {

		// retrieve parameters from extras
		FlightSearchParameters parameters = intent.getParcelableExtra(EXTRA_FLIGHT_SEARCH_PARAMS);
		Date searchDate = DateUtils.parse(intent.getStringExtra(EXTRA_DATE));
		String currencyCode = intent.getStringExtra(EXTRA_CURRENCY_CODE);

		// perform flight search
		getBasicFlightSearch(parameters, searchDate, currencyCode, true);
	}

	/**
	 * Searches one date, stores the parsed rows, and records typed results in the user's
	 * FlightSearch; the cursor field is set on every path that does not throw.
	 */
	private void getBasicFlightSearch(FlightSearchParameters parameters, Date searchDate, String currencyCode, boolean performRetry) throws Exception {

		// perform request
		User user = User.getDefault();
		Jet2SOAPClient client = Jet2SOAPClient.getDefault(getApplicationContext());
		ClientResponse clientResponse = client.getBasicFlightSearch(user.getToken(), parameters, searchDate, currencyCode);

		// parse response
		String xml = clientResponse.getResponseData();
		// The parser receives the XML in its constructor and again through parseAndStore.
		BasicFlightSearchParser parser = new BasicFlightSearchParser(xml);
		parseAndStore(parser, xml);

		// check validity of session token
		if (parser.isSessionInvalid() && performRetry) {
			rtGetSessionToken();
			getBasicFlightSearch(parameters, searchDate, currencyCode, false);
		} else if (parser.isSessionInvalid()) {
			cursor = null;
		} else {

			// FlightSearchResults keys its entries by a Calendar, so the search date is wrapped
			// here.
			Calendar date = new GregorianCalendar();
			date.setTime(searchDate);

			FlightSearchResults flightSearchResults = new FlightSearchResults(parameters, date, parser.getCursor(), false);

			FlightSearch flightSearch = User.getDefault().getFlightSearch();
			// Basic search appends without checking for an entry on the same day, unlike
			// getRangeFlightSearch, which merges by day.
			if (parameters.type == FlightSearchType.OUTBOUND) {
				flightSearch.outboundFlights.add(flightSearchResults);
			} else if (parameters.type == FlightSearchType.RETURN) {
				flightSearch.returnFlights.add(flightSearchResults);
			}

			// The same parser cursor is held both by the FlightSearchResults entry and by the
			// cursor field.
			cursor = parser.getCursor();
		}
	}

	private void rtGetRangeFlightSearch(Intent intent) throws Exception {

		// retrieve parameters from extras
		FlightSearchParameters parameters = intent.getParcelableExtra(EXTRA_FLIGHT_SEARCH_PARAMS);
		Date startDate = DateUtils.parse(intent.getStringExtra(EXTRA_DATE));
		Date endDate = DateUtils.parse(intent.getStringExtra(EXTRA_END_DATE));

		// request and store flights in the range
		getRangeFlightSearch(parameters, startDate, endDate, true);
	}

	/**
	 * Searches a date range and merges the per-day results into the user's outbound or return
	 * list; the event gets a null cursor.
	 */
	private void getRangeFlightSearch(FlightSearchParameters parameters, Date startDate, Date endDate, boolean performRetry) throws Exception {

		// perform request
		User user = User.getDefault();
		Jet2SOAPClient client = Jet2SOAPClient.getDefault(getApplicationContext());
		ClientResponse clientResponse = client.getRangeFlightSearch(user.getToken(), parameters, startDate, endDate);

		// parse response
		String xml = clientResponse.getResponseData();
		RangeFlightSearchParser parser = new RangeFlightSearchParser(xml);
		parser.setSearchParameters(parameters);
		parseAndStore(parser, xml);

		// check validity of session token
		if (parser.isSessionInvalid() && performRetry) {
			rtGetSessionToken();
			getRangeFlightSearch(parameters, startDate, endDate, false);
		} else {

			FlightSearch flightSearch = User.getDefault().getFlightSearch();

			List<FlightSearchResults> flightList = null;
			// Any type other than OUTBOUND, including null, selects returnFlights.
			if (parameters.type == FlightSearchType.OUTBOUND) {
				flightList = flightSearch.outboundFlights;
			} else {
				flightList = flightSearch.returnFlights;
			}

			FlightSearchResults matchedResult = null;
			ArrayList<FlightSearchResults> newresults = parser.getDayResults();

			// For each day returned, the list is scanned for an entry on the same day; e.g. if
			// returnFlights already holds the 5th and 6th and the parser returns the 6th and 7th,
			// the 6th's cursor is replaced through updateCursor and the 7th is appended.
			for (FlightSearchResults searchResult : newresults) {

				Calendar searchUpdateDate = searchResult.getDate();
				matchedResult = null;

				for (FlightSearchResults flight : flightList) {
					if (DateUtils.isSameDay(flight.getDate(), searchUpdateDate)) {
						matchedResult = flight;
						break;
					}
				}

				if (null == matchedResult) {
					flightList.add(searchResult);
				} else {
					matchedResult.updateCursor(searchResult.getFlights());
				}
			}

			// Results live only in FlightSearch, so callers read them from there rather than from
			// the event.
			cursor = null;
		}
	}

	/**
	 * Status requests use the JSON client with no session token, so no retry path is needed.
	 */
	private void rtGetFlightStatusArrival(Intent intent) throws Exception {

		// retrieve parameters from extras
		String airportCode = intent.getStringExtra(EXTRA_AIRPORT_CODE);

		// perform request
		Jet2JSONClient client = Jet2JSONClient.getDefault(getApplicationContext());
		ClientResponse clientResponse = client.getFlightStatusArrival(airportCode);

		// parse response
		FlightStatusParser parser = new FlightStatusParser();
		// new JSONObject throws JSONException if the body is not a JSON object; it propagates out
		// of doWork.
		parser.parseAndStore(getApplicationContext(), new JSONObject(clientResponse.getResponseData()));

		cursor = parser.getCursor();
	}

	private void rtGetFlightStatusDeparture(Intent intent) throws Exception {

		// retrieve parameters from extras
		String airportCode = intent.getStringExtra(EXTRA_AIRPORT_CODE);

		// perform request
		Jet2JSONClient client = Jet2JSONClient.getDefault(getApplicationContext());
		ClientResponse clientResponse = client.getFlightStatusDeparture(airportCode);

		// parse response
		FlightStatusParser parser = new FlightStatusParser();
		parser.parseAndStore(getApplicationContext(), new JSONObject(clientResponse.getResponseData()));

		cursor = parser.getCursor();
	}

	/**
	 * Loads flying days for both directions of a route into FlightSearch; the return direction
	 * swaps the two codes.
	 */
	private void rtGetFlightDays(Intent intent) throws Exception {

		// retrieve parameters from extras
		String departureAirportCode = intent.getStringExtra(EXTRA_AIRPORT_CODE);
		String arrivalAirportCode = intent.getStringExtra(EXTRA_DESTINATION_AIRPORT_CODE);

		FlightSearch flightSearch = User.getDefault().getFlightSearch();
		flightSearch.flightDaysOutbound = new ArrayList<FlightDays>();
		flightSearch.flightDaysReturn = new ArrayList<FlightDays>();

		// Outbound is fetched first; if the return lookup throws, flightDaysOutbound is already
		// set while flightDaysReturn keeps the empty list assigned above.
		flightSearch.flightDaysOutbound = getFlightDays(departureAirportCode, arrivalAirportCode);
		flightSearch.flightDaysReturn = getFlightDays(arrivalAirportCode, departureAirportCode);
	}

	/**
	 * Fetches the seat map for one flight ID and attaches it to whichever selected flight has that
	 * ID.
	 */
	private void rtGetFlightSeatMap(Intent intent) throws Exception {

		// retrieve parameters from extras
		String flightId = intent.getStringExtra(EXTRA_FLIGHT_ID);

		// perform request
		User user = User.getDefault();
		Jet2SOAPClient client = Jet2SOAPClient.getDefault(getApplicationContext());
		ClientResponse clientResponse = client.getFlightSeatMap(user.getToken(), flightId);

		// parse response
		FlightSeatMapParser parser = new FlightSeatMapParser();
		parseAndStore(parser, clientResponse.getResponseData());

		FlightSearch flightSearch = User.getDefault().getFlightSearch();
		// Outbound is checked first; if neither selected flight matches the ID, the rows are
		// stored by the parser but attached to nothing.
		AircraftRows aircraftRows = new AircraftRows(parser.getRows());
		if ((flightSearch.outboundFlight != null) && (flightSearch.outboundFlight.getFlightId().contentEquals(flightId))) {
			flightSearch.outboundFlight.setSeating(aircraftRows);
		} else if ((flightSearch.returnFlight != null) && (flightSearch.returnFlight.getFlightId().contentEquals(flightId))) {
			flightSearch.returnFlight.setSeating(aircraftRows);
		}
	}

	/**
	 * Returns the flying-day periods for a route, served from the local provider when fresh and
	 * refetched from the JSON client otherwise.
	 */
	private List<FlightDays> getFlightDays(String departureAirportCode, String arrivalAirportCode) throws Exception {

		ContentResolver contentResolver = getApplicationContext().getContentResolver();

		// Stays 0 when no sector row matches, and the later queries then look up sector id "0".
		long idFlightSector = 0;
		String[] projection = new String[] { "flight_sectors._id" };
		String selection = "flight_sectors_departure_server_id= ? AND flight_sectors_destination_server_id= ?";
		String[] selectionArgs = { departureAirportCode, arrivalAirportCode };

		// find idFlightSector for our departure/arrival
		Cursor sectorCursor = contentResolver.query(DataProvider.uriFlightSectors(getApplicationContext()), projection, selection, selectionArgs, null);
		// Only the first matching sector row is used.
		if (sectorCursor != null && sectorCursor.moveToFirst()) {
			idFlightSector = sectorCursor.getLong(sectorCursor.getColumnIndex("_id"));
		}
		if (sectorCursor != null) {
			sectorCursor.close();
		}

		// check if we have fly dates in db and if they are still valid
		boolean hasFlightDates = false;
		projection = new String[] { "flight_sector_days_timestamp", "flight_sector_days_date_from", "flight_sector_days_date_to", "flight_sector_days_day_1", "flight_sector_days_day_2", "flight_sector_days_day_3", "flight_sector_days_day_4",
				"flight_sector_days_day_5", "flight_sector_days_day_6", "flight_sector_days_day_7" };
		selection = "flight_sector_days_flight_sectors_id= ?";
		selectionArgs = new String[] { String.valueOf(idFlightSector) };

		Cursor flyDateCursor = contentResolver.query(DataProvider.uriFlightSectorDays(getApplicationContext()), projection, selection, selectionArgs, null);
		// Freshness is decided by the first row's timestamp only; with no row, hasFlightDates
		// stays false and a fetch follows.
		if (flyDateCursor != null && flyDateCursor.moveToFirst()) {

			long timestamp = flyDateCursor.getLong(flyDateCursor.getColumnIndex("flight_sector_days_timestamp"));
			// stored fly dates stay valid for 30 minutes
			if (System.currentTimeMillis() < timestamp + 1800000L) {
				hasFlightDates = true;
			} else {
				hasFlightDates = false;
			}
		}

		// if we don't have flight days or dates are invalid
		if (hasFlightDates == false) {

			// make a request to get fly dates
			Jet2JSONClient jet2jsonClient = Jet2JSONClient.getDefault(getApplicationContext());
			// GetFlyDatesParser is given the sector id so the rows it stores can be found by the
			// same selection.
			ClientResponse getFlyDatesClientResponse = jet2jsonClient.getFlightDays(departureAirportCode, arrivalAirportCode);

			// Parser will store results in db first.
			GetFlyDatesParser parser = new GetFlyDatesParser(idFlightSector);
			parser.parseAndStore(getApplicationContext(), new JSONArray(getFlyDatesClientResponse.getResponseData()));

			// The stale cursor is closed and the same query rerun so the rows just stored by the
			// parser are read.
			if (flyDateCursor != null) {
				flyDateCursor.close();
			}
			flyDateCursor = contentResolver.query(DataProvider.uriFlightSectorDays(getApplicationContext()), projection, selection, selectionArgs, null);
		}

		// Now collect dates from cursor
		List<FlightDays> flightDaysList = new ArrayList<FlightDays>();

		// Each row becomes one FlightDays period; a day column counts as flying only when it holds
		// exactly 1, any other value is false.
		if (flyDateCursor != null && flyDateCursor.moveToFirst()) {

			int iDateFrom = flyDateCursor.getColumnIndex("flight_sector_days_date_from");
			int iDateTo = flyDateCursor.getColumnIndex("flight_sector_days_date_to");
			int iDay1 = flyDateCursor.getColumnIndex("flight_sector_days_day_1");
			int iDay2 = flyDateCursor.getColumnIndex("flight_sector_days_day_2");
			int iDay3 = flyDateCursor.getColumnIndex("flight_sector_days_day_3");
			int iDay4 = flyDateCursor.getColumnIndex("flight_sector_days_day_4");
			int iDay5 = flyDateCursor.getColumnIndex("flight_sector_days_day_5");
			int iDay6 = flyDateCursor.getColumnIndex("flight_sector_days_day_6");
			int iDay7 = flyDateCursor.getColumnIndex("flight_sector_days_day_7");

			do {
				// Both bounds are parsed with Constants.soapDateFormat; a ParseException
				// propagates to the caller.
				Date dateFrom = Constants.soapDateFormat.parse(flyDateCursor.getString(iDateFrom));
				Date dateTo = Constants.soapDateFormat.parse(flyDateCursor.getString(iDateTo));

				boolean day1 = flyDateCursor.getInt(iDay1) == 1 ? true : false;
				boolean day2 = flyDateCursor.getInt(iDay2) == 1 ? true : false;
				boolean day3 = flyDateCursor.getInt(iDay3) == 1 ? true : false;
				boolean day4 = flyDateCursor.getInt(iDay4) == 1 ? true : false;
				boolean day5 = flyDateCursor.getInt(iDay5) == 1 ? true : false;
				boolean day6 = flyDateCursor.getInt(iDay6) == 1 ? true : false;
				boolean day7 = flyDateCursor.getInt(iDay7) == 1 ? true : false;

				FlightDays flightDays = new FlightDays(dateFrom, dateTo, day1, day2, day3, day4, day5, day6, day7);
				flightDaysList.add(flightDays);

			} while (flyDateCursor.moveToNext());

		}
		// Closed on every path that reaches here, including when the query returned no rows.
		if (flyDateCursor != null) {
			flyDateCursor.close();
		}
		return flightDaysList;
	}

	/**
	 * Each setter writes EXTRA_REQUEST_TYPE plus exactly the extras its rt handler and
	 * getWorkEvent read.
	 */
	public static void setIntentExtrasGetDestinationAirports(Intent intent, String airportCode, String airportName) {

		intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_DESTINATION_AIRPORTS);
		intent.putExtra(EXTRA_AIRPORT_CODE, airportCode);
		intent.putExtra(EXTRA_AIRPORT_NAME, airportName);
	}

	/**
	 * Flights for every day of specified month between departureAirport and arrivalAirport.
	 * 
	 * @param intent
	 * @param departureAirportCode
	 * @param arrivalAirportCode
	 * @param month
	 * @param year
	 */
	public static void setIntentExtrasGetTimetable(Intent intent, String departureAirportCode, String arrivalAirportCode, int month, int year) {
		// The month is stored as given; rtGetTimetable treats it as zero-based (0–11) and adds 1.
		intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_TIMETABLE);
		intent.putExtra(EXTRA_AIRPORT_CODE, departureAirportCode);
		intent.putExtra(EXTRA_DESTINATION_AIRPORT_CODE, arrivalAirportCode);
		intent.putExtra(EXTRA_MONTH, month);
		intent.putExtra(EXTRA_YEAR, year);
	}

	public static void setIntentExtrasGetBasicFlightSearch(Intent intent, FlightSearchParameters parameters, Date searchDate, String currencyCode) {
		intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_BASIC_FLIGHT_SEARCH);
		intent.putExtra(EXTRA_FLIGHT_SEARCH_PARAMS, (Parcelable) parameters);
		// Dates are written as strings with DateUtils.format and read back with DateUtils.parse.
		intent.putExtra(EXTRA_DATE, DateUtils.format(searchDate));
		intent.putExtra(EXTRA_CURRENCY_CODE, currencyCode);
	}

	public static void setIntentExtrasGetRangeFlightSearch(Intent intent, FlightSearchParameters parameters, Date startDate, Date endDate) {

		// The range start reuses EXTRA_DATE, the same key as the basic search date, with the end
		// in EXTRA_END_DATE.
		intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_RANGE_FLIGHT_SEARCH);
		intent.putExtra(EXTRA_FLIGHT_SEARCH_PARAMS, (Parcelable) parameters);
		intent.putExtra(EXTRA_DATE, DateUtils.format(startDate));
		intent.putExtra(EXTRA_END_DATE, DateUtils.format(endDate));
	}

	public static void setIntentExtrasGetFlightStatusArrival(Intent intent, String airportCode) {

		intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_FLIGHT_STATUS_ARRIVAL);
		intent.putExtra(EXTRA_AIRPORT_CODE, airportCode);
	}

	public static void setIntentExtrasGetFlightStatusDeparture(Intent intent, String airportCode) {

		intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_FLIGHT_STATUS_DEPARTURE);
		intent.putExtra(EXTRA_AIRPORT_CODE, airportCode);
	}

	public static void setIntentExtrasGetFlightDays(Intent intent, String departureAirportCode, String arrivalAirportCode) {
		intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_FLIGHT_DAYS);
		intent.putExtra(EXTRA_AIRPORT_CODE, departureAirportCode);
		intent.putExtra(EXTRA_DESTINATION_AIRPORT_CODE, arrivalAirportCode);
	}

	/**
	 * The flight ID must match the outbound or return flight already selected in FlightSearch for
	 * the seat map to be attached.
	 */
	public static void setIntentExtrasGetFlightSeatMap(Intent intent, String flightId) {

		intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_FLIGHT_SEAT_MAP);
		intent.putExtra(EXTRA_FLIGHT_ID, flightId);
	}
}
