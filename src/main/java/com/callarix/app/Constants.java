/*
 * Holds static, app-wide values that other classes read: service endpoints and web URLs, feature
 * flags, a fixed subscriber XML fragment, shared date formatters, cache lifetimes, cross-sell
 * identifiers, preference keys, rate-app thresholds and booking journey limits. Nearly every field
 * is final. The two flight JSON endpoints are not final, so they are plain static fields that any
 * class can reassign at runtime, and every later reader sees the new value. The formatters are
 * single shared SafeSimpleDateFormat instances from the java-util library, which wraps
 * SimpleDateFormat so that one object can be used from several threads.
 */
package com.callarix.app;

import android.annotation.SuppressLint;

import com.cedarsoftware.util.SafeSimpleDateFormat;

/***
 * Application-wide constants
 *
 */
@SuppressLint("SimpleDateFormat")
public class Constants {

	// ------------------------------
	//
	//  API end-points
	//
	// ------------------------------

	public static final String SOAP_API_END_POINT = "https://soap.airline.example";
	public static final String SOAP_API_USERNAME = "YOUR_SOAP_API_USERNAME";
	public static final String SOAP_API_PASSWORD = "YOUR_SOAP_API_PASSWORD";

	public static final String JSON_BASE_ENDPOINT = "https://reservations.airline.example/Reservations.Web.Portal";
	/**
	 * Built once, when the class initialises, by appending a path to the base endpoint; being
	 * non-final, it is not inlined into callers, so each read goes through the field.
	 */
	public static String JSON_FLIGHT_STATUS_END_POINT = JSON_BASE_ENDPOINT + "/FlightDelays.aspx";
	public static String JSON_GET_FLY_DATES_END_POINT = JSON_BASE_ENDPOINT + "/api/search";

	public static final String URL_POSTCODELOOKUP = "http://api.airline.example/holidays/start/PostcodeLookup?postcode=";
	public static final String URL_XSELL_WEB_CONTENT = "http://www.airline.example/mobile/app-download-j2h-android/";
	public static final String URL_RATE_APP_DIALOG = "http://www.airline.example/mobile/rma-flights?rating=";
	public static final String URL_RATE_APP_INLINE = "http://www.airline.example/mobile/rate-my-app---feedback-inline---flights?rating=";
    public static final String URL_TERMS_AND_CONDITIONS = "http://www.airline.example/new/mobile-terms";
    public static final String URL_FEEDBACK = "http://www.airline.example/new/mobile/feedback";

	/**
	 * The promo banner URL below appends this file name, so renaming the file here changes the URL
	 * too.
	 */
	public static final String FILENAME_PROMO_BANNER = "500x640_androidapp.jpg";
	public static final String URL_PROMO_BANNER = "http://www.airline.example/images/mobile/" + FILENAME_PROMO_BANNER;
	public static final String MMB_WEB_BANNER_URL = "http://www.airline.example/~/media/Flights/App/images/5androidValidateloginform";

	public static final String JET2_CAR_HIRE_XSELL_URL = "https://www.carhire.example";

    // feature flags
    public static final boolean IS_SEAT_SELECTION_ENABLED = false;
    /**
     * These flags are compile-time constants, so javac inlines them into every class that reads
     * them; after changing a flag, recompile those classes as well.
     */
    public static final boolean IS_MEAL_SELECTION_ENABLED = false;

	// ------------------------------
	//
	//  Subscriber details strings
	//
	// ------------------------------

	public static final String SUBSCRIBER_DETAILS = "<Code>12345</Code>"
			+ "<Email>subscriber@subscriber.example</Email>"
			+ "<IsATOLBooking>false</IsATOLBooking>"
			+ "<Name>Example Holidays</Name>";

	// ------------------------------
	//
	//  Date/time format constants
	//
	// ------------------------------

	public static final SafeSimpleDateFormat soapDateFormat = 
			new SafeSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * Day without zero padding, full month name and four-digit year; month and weekday names
	 * follow the device's default locale.
	 */
	public static final SafeSimpleDateFormat displayDateFormat =
			new SafeSimpleDateFormat("d MMMM yyyy");

    /**
     * Same layout as displayDateFormat but with the abbreviated month name.
     */
    public static final SafeSimpleDateFormat displayDateFormatShortened =
            new SafeSimpleDateFormat("d MMM yyyy");

	/**
	 * 24-hour clock with zero-padded hours and minutes, so every formatted time is exactly five
	 * characters long.
	 */
	public static final SafeSimpleDateFormat displayTimeFormat = 
			new SafeSimpleDateFormat("HH:mm");

	/**
	 * Compact eight-digit form with no separators; because it runs from year down to day, these
	 * strings sort in date order when compared as text.
	 */
	public static final SafeSimpleDateFormat bundleExtraDateFormat = 
			new SafeSimpleDateFormat("yyyyMMdd");

	/**
	 * The quoted 'at' is output literally between the date and the time, and EEE gives the
	 * abbreviated weekday name.
	 */
	public static final SafeSimpleDateFormat summaryDateTimeFormat = 
			new SafeSimpleDateFormat("EEE dd MMM yyyy 'at' HH:mm");

	/**
	 * Two-digit year; when SimpleDateFormat parses yy, it places the year within 80 years before
	 * and 20 years after the current time.
	 */
	public static final SafeSimpleDateFormat abbrDateFormat =
			new SafeSimpleDateFormat("dd/MM/yy");

	public static final SafeSimpleDateFormat savedSearchDateTimeFormat = 
			new SafeSimpleDateFormat("EEE d MMM yyyy");

	// Cache lifetime for getFlyDates results (30 minutes)
	public static final long GET_FLY_DATES_CACHE_TIME_MS = 30 * 60 * 1000;

	// Cache lifetime for flight search results (5 minutes)
	public static final long FLIGHT_SEARCH_RESULTS_CACHE_TIME_MS = 5 * 60 * 1000;

    // ------------------------------
    //
    //  Holidays cross-sell
    //
    // ------------------------------

	public static final String HOLIDAYS_INTENT_EXTRA_LAUNCH_KEY = "Jet2Holidays_Launch_Source";
    /**
     * The id parameter in this URI names the same package as HOLIDAYS_XSELL_PACKAGENAME, so keep
     * the two in step.
     */
    public static final String HOLIDAYS_INTENT_EXTRA_LAUNCH_URL = "app://holidaysapp?id=com.callarix.holidays&referrer=utm_source%3Dairline.example%2520Android%2520app%26utm_medium%3Dcross%2520sell%26utm_term%3Dnavigation%26utm_content%3Dholidaysapp%26utm_campaign%3Dairline.example_to_holidaysapp";
	public static final String HOLIDAYS_XSELL_PACKAGENAME = "com.callarix.holidays";

    // ------------------------------
    //
    //  Preference keys
    //
    // ------------------------------

    // MyBookings (MMB) Bookings
    public static final String PREFS_LAST_BOOKING_REF = "mmb_ref";
    public static final String PREFS_LAST_BOOKING_SURNAME = "mmb_surname";
    public static final String PREFS_LAST_BOOKING_EMAIL = "mmb_email";
    /**
     * The four MMB keys above and on this line are stored side by side in the same preferences.
     */
    public static final String PREFS_LAST_BOOKING_VALID = "mmb_valid_until";

    // Rate App
    public static final String PREFS_RATE_APP = "ratemyapp";
    public static final String PREFS_RATE_PAUSED = "rateapppaused";
    public static final String PREFS_LAST_OPEN = "rateapplastopen";
    public static final int RATE_APP_INTERVAL = 5;
    public static final int RATE_APP_STORE_LIMIT = 4;
    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms.
     */
    public static final long RATE_APP_LAST_INTERVAL = 172800000; // 2 days in ms
    /**
     * 30 days is 2,592,000,000 ms, which is more than Integer.MAX_VALUE (2,147,483,647), so the l
     * suffix is required: without it the literal does not compile as an int.
     */
    public static final long RATE_APP_PAUSED_INTERVAL = 2592000000l; //30 days in ms
    /**
     * Both markers are negative and differ from each other, so they can be told apart from each
     * other and from any zero or positive value.
     */
    public static final int RATE_APP_COMPLETE = -2;
    public static final int RATE_APP_PAUSED = -1;
	
	// ------------------------------
	//
	//  User Journey Limits
	//
	// ------------------------------
    public static final int NUMBER_MONTHS_TO_DISPLAY_IN_CALENDAR = 15;
    public static final int NUMBER_OF_RECENT_AIRPORTS = 10;
    public static final int NUMBER_OF_BAGS_PER_PASSENGER = 3;
    public static final int MAXIMUM_INFANTS_PER_BOOKING = 4;
    public static final int MAXIMUM_PASSENGERS_PER_BOOKING = 19;
    public static final int MAXIMUM_BAG_WEIGHT = 22;
    /**
     * Request code passed to the permission request and matched in the result callback; it must
     * not clash with other request codes used by the same activity.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE_MMB = 11;
}
