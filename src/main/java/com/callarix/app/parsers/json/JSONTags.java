/*
 * Key names the JSON parsers look up: GetFlyDates holds the keys of one date range, and
 * GetFlightStatus holds the wrapper object "d", its "Flights" array and the per-flight fields.
 */
package com.callarix.app.parsers.json;

public class JSONTags {

	public static class GetFlyDates {
		public static final String DATE_FROM = "DateFrom";
		public static final String DATE_TO = "DateTo";
		public static final String DAYS_OF_WEEK = "DaysOfWeek";
	}
	
	public static class GetFlightStatus {
		public static final String DATA = "d";

		public static final String ARRIVAL_AIRPORT_NAME = "ArrivalAerodromeName";
		public static final String DEPARTURE_AIRPORT_NAME = "DepartureAerodromeName";
		public static final String FLIGHT_NUMBER = "FlightID";
		public static final String STATUS = "Status";
		public static final String TIME = "Time";
		public static final String FLIGHTS = "Flights";
	}
}
