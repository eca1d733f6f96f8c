/*
 * Holds fixed values for the search screens: character and passenger limits, calendar day labels,
 * a date pattern and search link templates. The templates carry %s and %d placeholders for string
 * and integer values, and the entries starting with & are query fragments appended to a base link.
 */
package com.callarix.smart_search.utils

/**
 * Searching activity related constant fields.
 */
object SmartSearchConstants {
    const val MINIMUM_CHAR_COUNT = 1
    const val SEPARATOR = ","
    const val CALENDAR_DAY_TODAY_TEXT = "TODAY"
    const val CALENDAR_DAY_DEPART_TEXT = "DEPART"
    const val CALENDAR_DAY_RETURN_TEXT = "RETURN"
    const val SEARCH_BASE_URL = "https://app.travel.example/search-results"
    const val SEARCH_SINGLE_TO_SINGLE_URL = "https://app.travel.example/en/cheap-flights/%s/%s?from=%s"
    const val SEARCH_MULTI_TO_SINGLE_URL =
        "https://app.travel.example/search-results/%s?dep=%s&arr=%s&from=%s&selectedDate=%s&adults=%d"
    const val SEARCH_FLIGHTS_URL = "https://app.travel.example/search-results?dep=%s&arr=%s&from=%s&selectedDate=%s&adults=%d"
    /**
     * Unlike the other query fragments this one has no placeholder, so the date value is appended
     * right after it.
     */
    const val SEARCH_URL_SELECTED_DATE = "&selectedDate="
    const val SEARCH_URL_RETURN_DATE = "&to=%s"
    const val SEARCH_URL_ONEWAY = "&oneway=%s"
    const val SEARCH_URL_PRESELECT = "&preselect=%s"
    const val SEARCH_URL_ADULTS = "&adults=%d"
    const val SEARCH_URL_CHILDREN = "&children=%s"
    const val SEARCH_URL_INFANTS = "&infants=%d"
    const val SEARCH_URL_DURATION = "&duration=%d"
    const val CALL_GROUP_BOOKING_HELP_LINE = "tel: +440000000000"
    const val GROUP_BOOKING_FORM_URL = "groups"
    /**
     * Built at compile time by interpolating GROUP_BOOKING_FORM_URL into the path.
     */
    const val GROUP_BOOKING_URL = "https://app.travel.example/$GROUP_BOOKING_FORM_URL"
    const val APPLICATION_ID = "com.callarix.app"
    const val PASSENGERS_SELECT_SUCCESS = 9
    const val MIN_SEARCH_LENGTH = 3
    const val DATE_FORMAT_YYYYMMDD = "yyyyMMdd"
    const val MAXIMUM_CHILDREN_AGE = 17
    const val MAXIMUM_PASSENGERS_PER_BOOKING = 19
}
