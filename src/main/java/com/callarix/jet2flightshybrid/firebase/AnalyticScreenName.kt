/*
 * Holds screen names reported to analytics. Some are built from others at compile time by
 * concatenation or string templates, which Kotlin allows between const vals. Changing a base name
 * therefore renames every screen derived from it.
 */
package com.callarix.jet2flightshybrid.firebase

object AnalyticScreenName {

    /**
     * Boarding Passes screen name constants
     */
    const val SCREEN_NAME_BOARDING_PASSES = "Mobile Boarding Passes"
    /**
     * Resolves to "Mobile Boarding Passes - pass pager"; the bookings and 8plus variants follow
     * the same pattern.
     */
    const val SCREEN_NAME_BOARDING_PASSES_PASSES =
        SCREEN_NAME_BOARDING_PASSES + " - pass pager"
    const val SCREEN_NAME_BOARDING_PASSES_BOOKINGS =
        SCREEN_NAME_BOARDING_PASSES + " - bookings pager"
    const val SCREEN_NAME_BOARDING_PASSES_EIGHT_PLUS =
        SCREEN_NAME_BOARDING_PASSES + " - 8plus passengers"

    const val SCREEN_NAME_MANAGE_MY_BOOKINGS = "MMB Screen"
    const val SCREEN_NAME_TRAVEL_ALERT = "Travel Alert"
    const val SCREEN_NAME_SEARCH = "Search"
    const val SCREEN_NAME_SEARCH_PANEL = "search panel"
    const val SCREEN_NAME_JET2_REFERRAL_SCREEN = "Jet2.com Referral Screen"
    const val SCREEN_NAME_REFERRAL_SCREEN = "Jet2holidays Referral Screen"
    const val SCREEN_NAME_HOME_SCREEN = "Jet2.com Home Screen"
    const val SCREEN_NAME_LIVE_TIMES = "Live Times"
    const val SCREEN_NAME_KSP = "KSP"
    const val SCREEN_NAME_HOLIDAY_ESSENTIALS = "Holiday Essentials"

    const val SCREEN_NAME_TUTORIAL_1 = "Jet2 Hub Intro Screen 1"
    const val SCREEN_NAME_TUTORIAL_2 = "Jet2 Hub Intro Screen 2"
    const val SCREEN_NAME_RECENT_SEARCHES = "Recent Searches - Flights"

    /**
     * These five values equal the matching AnalyticConstant search values, for example
     * "Search_destination". A screen name and a click value for the same step therefore compare
     * equal.
     */
    const val SCREEN_NAME_SEARCH_DESTINATION = "Search_destination"
    const val SCREEN_NAME_SEARCH_DEPARTURE = "Search_departure"
    const val SCREEN_NAME_SEARCH_RECENT = "Search_recent"
    const val SCREEN_NAME_SEARCH_PAX = "Search_pax"
    const val SCREEN_NAME_SEARCH_DATE = "Search_dates"

    /**
     * Resolves to "search panel - departure airport"; the four lines below each swap in their own
     * suffix.
     */
    const val SCREEN_NAME_SEARCH_PANEL_FROM = "$SCREEN_NAME_SEARCH_PANEL - departure airport"
    const val SCREEN_NAME_SEARCH_PANEL_TO = "$SCREEN_NAME_SEARCH_PANEL - destination airport"
    const val SCREEN_NAME_SEARCH_PANEL_DEPARTURE_DATE = "$SCREEN_NAME_SEARCH_PANEL - leaving date"
    const val SCREEN_NAME_SEARCH_PANEL_RETURN_DATE = "$SCREEN_NAME_SEARCH_PANEL - return date"
    const val SCREEN_NAME_SEARCH_PANEL_PASSENGERS = "$SCREEN_NAME_SEARCH_PANEL - passengers"
}
