/*
 * Holds the app's shared fixed values as static fields. These are request and result codes for
 * screens that return results, keys for arguments, stored settings and remote configuration, date
 * patterns, and the URLs and URL fragments from which pages are built or matched. Fields that are
 * static final primitives or strings set from literals are compile-time constants. The Java
 * compiler copies those into each class that reads them, so a changed value only reaches code
 * rebuilt against it. Several URL constants are format strings or query fragments that have to be
 * joined in a set order.
 */
package com.callarix.jet2flightshybrid;

/**
 * The annotation only silences the IDE spell-check inspection for the many key and URL strings and
 * has no effect at run time.
 */
@SuppressWarnings("SpellCheckingInspection")
public class Constants {

    /**
     * 5000 milliseconds is five seconds.
     */
    public static final int SPLASH_SCREEN_DELAY_IN_MILLISECONDS = 5000;

    public static final int BROWSE = 100;
    public static final int UPLOAD_IMAGE = 101;
    /**
     * The values 100 and 101 repeat those of BROWSE and UPLOAD_IMAGE, so a result handler that
     * receives 100 cannot tell the two groups apart by value alone and has to know which request
     * it started.
     */
    public static final int VIEW_BOARDING_PASS = 100;
    public static final int VIEW_HOLIDAY_DOCUMENTS = 101;
    public static final int VIEW_UPLOADED_DOCUMENTS = 102;
    /**
     * The numbers are stored in display form with spaces; some begin with 00 and others with + and
     * a bracketed 0, so they do not share one format.
     */
    public static final String ANY_OTHER_COUNTRY_CONTACT_NUMBER = "0044 203 059 8336";
    public static final String FOR_NEW_BOOKING_CONTACT_NUMBER = "+44 (0) 333 300 0404";
    public static final String FOR_EXISTING_BOOKING_CONTACT_NUMBER = "+44 (0) 333 300 0042";

    public static final String FRANCE_CONTACT_NUMBER = "0033 821 230 203";
    public static final String GERMANY_CONTACT_NUMBER = "0049 1803 511 111";
    public static final String ITALY_CONTACT_NUMBER = "0039 199 404 023";
    public static final String SPAIN_CONTACT_NUMBER = "0034 935 452 395";
    public static final String APPSFLYER_SEARCH_EVENT_NAME = "af_search";
    /**
     * Pattern letters in the usual Java date-format style, where the quoted T is a literal
     * separator; there is no time zone or fraction of a second, so those have to be added to the
     * pattern before text carrying them can be matched in full.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Date only with dashes, unlike ANALYTICS_DATE_FORMAT_YYYY_MM_DD, which drops them.
     */
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * The values are lower-case identifiers rather than display text, and any lookup by them
     * depends on the exact spelling.
     */
    public static final String PLF_ALERT_MESSAGE = "plf_alert_message";
    public static final String PLF_ALERT_TITLE = "plf_alert_title";
    public static final String PLF_BOOKING_ID = "plf_booking_id";
    public static final String PLF_CONFIG_STATUS = "plf_status";
    public static final String PLF_DEPARTURE_DATE = "plf_departure_date";
    public static final String PLF_ENABLE_FLAG = "plf_enable_flag";

    /**
     * Eight digits with no separators, year first, so values in this form sort in date order
     * whether compared as strings or as numbers.
     */
    public static final String ANALYTICS_DATE_FORMAT_YYYY_MM_DD = "yyyyMMdd";

    public static final String TRAVEL_DOCS_URL = "https://app.callarix.com/en/manage-my-booking/travel-documents";
    public static final String TRAVEL_ESSENTIALS_URL = "https://app.callarix.com/en/manage-my-booking/travel-essentials";

    public static final String ID = "id";

    // Request codes for the search selection screens
    public static final int SELECT_DEPARTURE_AIRPORT_REQUEST_CODE = 2;
    public static final int SELECT_DESTINATION_AIRPORT_REQUEST_CODE = 3;
    public static final int SELECT_DEPARTURE_DATE_REQUEST_CODE = 4;
    public static final int SELECT_RETURN_DATE_REQUEST_CODE = 5;
    public static final int SELECT_PASSENGERS_REQUEST_CODE = 6;

    // Result codes for the selection screens
    public static final int AIRPORT_SELECT_CLOSE = 10;
    /**
     * Together with the request codes 1 to 6 and PERMISSIONS_REQUEST_CALL at 11, each value from 1
     * to 11 is used exactly once across these groups, so no request code equals a result code
     * here.
     */
    public static final int AIRPORT_SELECT_SUCCESS = 7;
    public static final int DATE_SELECT_SUCCESS = 8;
    public static final int PASSENGERS_SELECT_SUCCESS = 9;

    // Request code for saved searches
    public static final int SAVED_SEARCHES_REQUEST_CODE = 1;
    public static final String SAVED_SEARCH_TO_CHANGE = "saved_search_to_change";

    public static final int PERMISSIONS_REQUEST_CALL = 11;

    // Number of months shown in the calendar
    public static final int NUMBER_MONTHS_TO_DISPLAY_IN_CALENDAR = 15;

    // Argument keys
    public static final String ARG_TAB_RES_ID = "mTabResId";
    /**
     * The same constant has to be used by the code that stores an argument and by the code that
     * reads it back, since only exact string equality matters, not the naming style of the value.
     */
    public static final String ARG_DEPARTURE_AIRPORT = "departure_airport";
    public static final String ARG_DESTINATION_AIRPORT = "destination_airport";
    public static final String ARG_DEPARTURE_DATE = "departure_date";
    public static final String ARG_RETURN_DATE = "return_date";
    public static final String ARG_PASSENGERS = "passengers";
    public static final String ARG_IS_DEPARTURE_DATE = "is_departure_date";
    public static final String ARG_AIRPORTS_AZ = "airportsAZ";
    public static final String ARG_DEPARTURE_AIRPORT_CODE = "departureAirportCode";
    public static final String ARG_ROUTE_FLIGHT_DAYS = "routeFlightDays";
    public static final String ARG_AVAILABLE_FLIGHTS = "availableFlights";
    public static final String ARG_SELECTED_AIRPORT_CODE = "airport_code";

    // Maximum number of passengers per booking
    public static final int MAXIMUM_PASSENGERS_PER_BOOKING = 19;

    // Bookings app constants
    public static final String SEARCH_BASE_URL = "https://app.callarix.com/en/cheap-flights";
    /**
     * Takes four string arguments in order; for example, String.format(SEARCH_URL, "a", "b", "c",
     * "d") gives a/b/c/?from=d, which already opens the query string.
     */
    public static final String SEARCH_URL = "%s/%s/%s/?from=%s";
    /**
     * The query fragments start with an ampersand because SEARCH_URL has already opened the query.
     * CHILDREN and ROUND_TRIP have no placeholder and take their value by concatenation. INFANTS
     * and ADULTS need String.format with an integer, so that format(SEARCH_URL_ADULTS, 2) gives
     * &adults=2.
     */
    public static final String SEARCH_URL_CHILDREN = "&children=";
    public static final String SEARCH_URL_INFANTS = "&infants=%d";
    public static final String SEARCH_URL_ROUND_TRIP = "&to=";
    public static final String SEARCH_URL_ADULTS = "&adults=%d";
    public static final String BOOKINGS_URL = "https://app.callarix.com/login";
    public static final String BOOKING_CONFIRMATION_DETECT_URL = "/booking/confirmation";
    public static final String BOOKING_PASSENGER_DETAILS_PATH = "/booking/passenger-details";
    /**
     * These path fragments have no host, so they can only be found as part of a full address.
     * BOOKING_PATH is also a prefix of the confirmation and passenger-details paths, so a test for
     * it alone matches those pages as well.
     */
    public static final String BOOKING_PATH = "/booking/";
    public static final String LOW_FARE_FINDER_BOOKING_PATH = "/low-fare-finder";
    public static final String TERMS_OF_USE_URL = "https://app.callarix.com/termsofuse";
    public static final String FEEDBACK_URL = "https://www.callarix.com/mobile/feedback";
    public static final String INSURANCE_URL = "https://www.jet2insurance.com";
    public static final String HOLIDAYS_URL = "https://m96mg.app.goo.gl/jet2holidays";
    public static final String STATEMENT_URL = "https://app.callarix.com/modern-slavery-act";
    public static final String MYJET2_URL = "https://app.callarix.com/login?refresh=#myjet2";
    public static final String LOW_FARE_FINDER_URL = "https://app.callarix.com/lff";
    public static final String JET2CARHIRE_URL = "https://www.jet2carhire";
    public static final String INDULGENT_URL = "https://m96mg.app.goo.gl/jet2holidays_indulgent_escapes";
    public static final String ONTOUR_URL = "https://m96mg.app.goo.gl/jet2holidays_on_tour";
    public static final String VILLAS_URL = "https://m96mg.app.goo.gl/jet2villas";
    public static final String PRIVACY_POLICY_URL = "https://app.callarix.com/privacy";
    public static final String MMB_URL = "https://app.callarix.com/en/manage-my-booking";
    public static final String FLIGHT_CHANGE_FLIGHTS = "https://app.callarix.com//manage-my-booking/change-date";
    public static final String FLIGHT_OPTIONS_URL = "https://app.callarix.com/en/manage-my-booking/flight-options";
    public static final String TERMS_AND_CONDITIONS_URL = "https://app.callarix.com/terms";
    public static final String LIVE_TIMES_URL = "https://app.callarix.com/latest-travel-information";
    public static final String DESTINATIONS_SEARCH_URL = "https://app.callarix.com/destinations";
    public static final String SKI_SEARCH_URL = "https://app.callarix.com/ski";
    public static final String CITY_BREAKS_URL = "https://m96mg.app.goo.gl/jet2city-breaks";
    public static final String TRAVEL_REQUIREMENT_URL = "https://app.callarix.com/en/flights/safe-travel/travel-requirements";
    public static final String TRAVEL_REQUIREMENTS_TITLE = "Travel requirements";
    public static final String CAR_HIRE_URL = "https://www.jet2carhire.com/?adplat=mobileappmenu&adcamp=mobileapp";
    public static final String SIGN_UP_TO_EMAILS = "subscribe";
    public static final String COOKIES_URL = "https://app.callarix.com/cookies";

    // Key for the install status
    public static final String INSTALL_STATUS = "install_status";
    public static final String UK_AIRPORTS_JSON = "uk_airports_json";
    public static final String SP_ONLINE_CHECK_IN_DURATION = "sp_online_check_in_duration";
    /**
     * Declared as a boxed Integer rather than int, so it is not a compile-time constant and is
     * unboxed wherever it is used as an int.
     */
    public static final Integer DEFAULT_ONLINE_CHECK_IN_DURATION = 28;

    public static final int DESTINATION_GUIDES_TAB_ID = 1;
    public static final int BOARDING_PASS_TAB_ID = 2;

    // Key values for remote configuration parameters
    public static final String PLF_URL = "plf_url";

    // Key for storage upgrade check time in shared preferences
    public static final String PREFS_UPGRADE_CHECK_TIME = "upgrade_check_time";

    // Single App constants
    public static final String SINGLE_APP_FORCE_UPGRADE_DYNAMIC_URL = "https://m96mg.app.goo.gl/a7Jd";
    public static final String SINGLE_APP_SOFT_UPGRADE_DYNAMIC_URL = "https://m96mg.app.goo.gl/wAM7";
    public static final String SINGLE_APP_APPLICATION_ID = "com.callarix.holidays";

    public static final String COVID_DOCS_FOLDER = "Covid_Docs";

    /**
     * A bare domain with no scheme or path, fit for a host or substring test rather than for
     * loading.
     */
    public static final String GOV_UK_URL = "gov.uk";
    public static final String FLIGHT_CANCEL_BOOKING = "https://app.callarix.com//en/manage-my-booking/cancel-booking";
    public static final String FLIGHT_CHANGE_NAMES = "https://app.callarix.com//en/manage-my-booking/service-unavailable";
    /**
     * PASSENGER_LOCATOR is a prefix of this value, so a contains test for the shorter string also
     * matches confirmation addresses.
     */
    public static final String PASSENGER_LOCATOR_CONFIRMATION = "passenger-locator/confirmation";
    public static final String PASSENGER_LOCATOR = "passenger-locator";

    public static final String JET2SHOP_TAG = "Jet2shop magazine";
    public static final String JET2SHOP_MAGAZINE_TITLE_KEY = "jet2_shop_magazine_title_key";
    public static final String JET2SHOP_MAGAZINE_URL_KEY = "jet2_shop_magazine_url_key";
    public static final int MAXIMUM_PASSENGERS_FOR_BOARDING_PASS = 8;
    public static final int MAXIMUM_ALL_BOOKING_PASSENGERS_FOR_BOARDING_PASS = 99;
    public static final String IS_USEFUL_DOC_AVAILABLE = "is_useful_doc_avaialble";
    public static final String SHARE_BOOKINGS_LINK = "https://u694w.app.goo.gl/jet2_boarding";

    // Tab ids
    public static final int LOW_FARE_FINDER_TAB_ID = R.id.low_fare_finder_tab;
    /**
     * Taken from generated resource ids rather than literals, so each equals the id of the
     * matching view in the layout.
     */
    public static final int BOOKINGS_TAB_ID = R.id.bookings_tab;
    public static final int HOME_TAB_ID = R.id.home_tab;
    public static final int TRAVEL_INFO_TAB_ID = R.id.travel_info_tab;
    public static final int SEARCH_TAB_ID = R.id.search_tab;
    /**
     * Zero is never a generated resource id, so this value cannot collide with the R.id tab ids
     * above.
     */
    public static final int SKI_SEARCH_TAB_ID = 0;

    public static final String APP_STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * APP_STORE_URL already ends with this same fragment, so a package name is appended straight
     * after it with no further separator.
     */
    public static final String APP_ID = "?id=";
    public static final String SLASH = "/";

    //Google play store deeplink path
    public static final String PLAY_STORE = "market://details";

    /**
     * Not final and with no initial value, so it stays null until some code assigns it, and
     * readers have to allow for null.
     */
    public static  String HOLIDAY_PACKAGE_URL;

    public static final String JET2HOLIDAYS_HOLIDAY_PACKAGE_URL =  "https://app.callarix.com/package-holidays";

    /**
     * Equal to APP_STORE_URL followed by SINGLE_APP_APPLICATION_ID.
     */
    public static final String HOLIDAYS_APP_PLAY_URL = "https://play.google.com/store/apps/details?id=com.callarix.holidays";

    /**
     * Equal to PLAY_STORE, then APP_ID, then SINGLE_APP_APPLICATION_ID joined together.
     */
    public static final String HOLIDAYS_APP_MARKET_URL = "market://details?id=com.callarix.holidays";

    public static final String HOLIDAYS_INTENT_EXTRA_LAUNCH_KEY = "Jet2Holidays_Launch_Source";

    public static final String HOLIDAYS_INTENT_EXTRA_LAUNCH_URL = "app://jet2holidays?id=com.callarix.holidays&referrer=utm_source%3Djet2.com%2520Android%2520app%26utm_medium%3Dcross%2520sell%26utm_term%3Dnavigation%26utm_content%3Djet2holidays%26utm_campaign%3Djet2.com_to_jet2holidays";

    /**
     * Same text as SINGLE_APP_APPLICATION_ID.
     */
    public static final String HOLIDAYS_XSELL_PACKAGENAME =  "com.callarix.holidays";

    public static final String JET2EXPERIENCES_URL =  "https://www.jet2experiences";

    public static final String GYG_URL =  "https://www.getyourguide";

    public static final String WHATSAPP_DIRECT_LINK_DEFAULT = "https://api.whatsapp.com/send?phone=441133860497";

    public static final String TRAVEL_REQUIRMENT_URL = "https://app.callarix.com/en/flights/safe-travel/travel-requirements";

    /**
     * One %s placeholder, so String.format(PFL_FORM_URL, "abc") gives the form address ending in
     * ?scid=abc.
     */
    public static final String PFL_FORM_URL = "https://app.callarix.com/en/manage-my-booking/passenger-locator?scid=%s";

    public static final String PFL_CONFIRMATION = "https://app.callarix.com/en/manage-my-booking/passenger-locator/confirmation";

    public static final String TRAVEL_SAFETY_LINK_URL = "/flights/safe-travel";

    public static final String PFL_ERROR = "https://app.callarix.com/en/manage-my-booking/passenger-locator/error";

    /**
     * Unlike the other paths this has no leading slash, so any base it is joined to has to end
     * with one.
     */
    public static final String PFL_STATUS_URL = "client/scapi/booking/passenger-locator";

    public static final String DEEP_LINK_TRAVEL_REQ_URL = "https://app.callarix.com/en/flights/safe-travel/travel-requirements";

    public static final String ALL_FAQS_URL = "https://app.callarix.com/faqs/";

    public static final int MINIMUM_HOLIDAYS_VERSION_CODE_DEEP_LINK = 40;

    public static final String DEEP_LINK_TRAVEL_SAFE_URL = "https://app.callarix.com/flights/safe-travel";

    public static final String MMB_MENU_URL_ONE = "manage-my-booking";

    public static final String MMB_MENU_URL_TWO = "passenger-details";

}
