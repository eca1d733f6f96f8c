/*
 * Groups the strings that make up analytics events: event names, parameter keys, and the fixed
 * values those parameters take. Several constants with different names hold identical strings, so
 * events built with either one carry the same key. Editing one of a pair alone would split what is
 * now a single key in reports.
 */
package com.callarix.jet2flightshybrid.firebase

object AnalyticConstant {
    /**
     * Event Type
     */
    const val EVENT_PAGE_VIEW = "page_view"
    /**
     * Values are compared as exact, case-sensitive strings, so "Click" and "click" would count as
     * different events.
     */
    const val EVENT_CLICK = "Click"
    const val EVENT_SAVE_DOCUMENT = "save_document"

    /**
     * Firebase Related Constents
     */
    const val FIREBASE_SUBMIT_PLF_EVENT_NAME = "submitted_PLF"
    const val EVENT_SEARCH_DESTINATION_FILTER = "search_destination_filter"
    /**
     * Same value as KEY_LABEL, and FIREBASE_CATEGORY equals KEY_CATEGORY.
     */
    const val FIREBASE_LABEL = "Label"
    const val FIREBASE_CATEGORY = "Category"
    /**
     * Holds "Find_flights", the same string as KEY_FIND_FLIGHTS.
     */
    const val FIREBASE_FIND_HOLIDAY_EVENT = "Find_flights"
    const val FIREBASE_PLF_ENTER_REF_NUMBER: String = "Enter reference numbers"

    const val KEY_LABEL = "Label"
    const val KEY_CATEGORY = "Category"

    /**
     * Firebase Page Params
     */
    const val FIREBASE_PAGE = "page"
    const val FIREBASE_PAGE_REFERRAL = "page_referral"
    const val KEY_DOWNLOAD_STATUS = "download_status"
    const val KEY_HOLIDAY_APP_INSTALL_STATUS = "holidays_app_install_status"
    const val KEY_HOMEPAGE_BOOKED_STATUS = "homepage_booked_status"
    const val KEY_HOMEPAGE_BOOKED_STATE = "homepage_booked_state"
    const val FIREBASE_PLF_BOOKING_REFERENCE = "booking_reference"
    const val FIREBASE_PLF_DEPARTURE_DATE = "departure_date"
    const val PAGE_REF_MENU = "Menu"
    const val PAGE_REF_JET2_SIDE_MENU = "Jet2_side_menu"

    /**
     * Category constants
     */
    const val KEY_SEARCH_STRING = "search_string"
    const val KEY_SEARCH_LEVEL = "search_level"
    const val KEY_DESTINATION = "Destination"

    /**
     * Unlike every other constant in this object this is an Int, so it cannot be used where a key
     * string is expected.
     */
    const val DESTINATION_ID_MAX_CHARACTER_COUNT = 96
    /**
     * "search_destination" differs only in case from SEARCH_DESTINATION ("Search_destination"), so
     * the two never match as strings.
     */
    const val KEY_SEARCH_DESTINATION = "search_destination"
    const val KEY_PAGE = "page"
    const val KEY_PAGE_REFERRAL = "page_referral"
    const val KEY_BRAND = "brand"
    const val KEY_FIND_FLIGHTS = "Find_flights"
    const val KEY_FILE_NAME = "file_name"
    const val KEY_DEPARTURE = "Departure"
    const val KEY_RETURN = "Return"
    /**
     * KEY_DEPARTURE_DATE and KEY_RETURN_DATE equal SMART_SEARCH_DEPARTURE_DATE and
     * SMART_SEARCH_RETURN_DATE.
     */
    const val KEY_DEPARTURE_DATE = "DepartureDate"
    const val KEY_RETURN_DATE = "ReturnDate"

    const val KEY_CROSS_SELL_SOURCE = "CrossSell_Source"

    /**
     * Key values
     */
    const val UK = "UK"
    /**
     * TRUE and FALSE are capitalized strings, not booleans; any value compared against them must
     * use this exact casing.
     */
    const val TRUE = "True"
    const val FALSE = "False"
    const val BY_COUNTRY = "By_Country"
    const val REGION = "Region"
    const val AIRPORT = "Airport"
    const val HOMEPAGE = "Homepage"
    const val MENU = "Menu"
    const val SEARCH = "Search"
    const val SEARCH_DESTINATION = "Search_destination"
    const val SEARCH_DEPARTURE = "Search_departure"
    const val SEARCH_RECENT = "Search_recent"
    const val SEARCH_PAX = "Search_pax"
    const val SEARCH_DATES = "Search_dates"
    const val DONE = "Done"
    const val EDIT_SEARCH = "Edit search"

    /**
     * Smart Search Event related constants
     */
    const val SMART_SEARCH_SEARCH_TYPE = "Search_Type"
    const val SMART_SEARCH_VALID_SEARCH = "Valid_Search"
    const val SMART_SEARCH_DEPARTURES_COUNT = "DeparturesNo"
    const val SMART_SEARCH_DESTINATION_COUNT = "DestinationsNo"
    const val SMART_SEARCH_OUTBOUND = "Outbound"
    const val SMART_SEARCH_RETURN_DATE = "ReturnDate"
    const val SMART_SEARCH_FAMILY = "Family"
    const val SMART_SEARCH_DEPARTURE_DATE = "DepartureDate"
    const val SMART_SEARCH_PAX_CONFIG = "PAX"

    const val BOOKING_REFERENCE = "booking_reference"
    const val DEPART_DATE = "departure_date"

    const val JET2_UPLOAD_USEFUL_DOCUMENTS = "Jet2_upload_useful_documents"

    const val JET2_TRAVEL_DOCUMENTS = "Jet2_travel_documents"

    const val JET2_BOARDING_PASSES = "Jet2_boarding_passes"

    const val BOARDING_PASSES = "Boarding_passes"


    const val JET2_HOMEPAGE = "Jet2_Homepage"

    /**
     * Firebase Key - Page Name
     */
    const val PAGE_HOW_IT_WORKS = "how_it_works"

}
