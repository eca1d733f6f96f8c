/*
 * Holds the human-readable label strings attached to analytics click events. Labels for the same
 * action reached from different places share a base text and add a location suffix, such as " -
 * Homescreen", " - Side Menu" or " - Search Panel". This lets reports tell where the action
 * started.
 */
package com.callarix.jet2flightshybrid.firebase

object AnalyticLabel {

    const val EVENT_LABEL_SEARCH_PANEL_ONEWAY_FLIGHTS = "Find One-way Flights - Search Panel"
    const val EVENT_LABEL_SEARCH_PANEL_RETURN_FLIGHTS = "Find Return Flights - Search Panel"
    const val EVENT_LABEL_HOW_IT_WORKS = "See how it works"

    const val EVENT_LABEL_ONEWAY = "One-way"
    /**
     * "Return" is also the value of AnalyticConstant.KEY_RETURN.
     */
    const val EVENT_LABEL_RETURN = "Return"

    const val EVENT_LABEL_PASSENGERS = "Passengers"
    const val EVENT_LABEL_CHOOSE_DATE = "Choose dates"

    /**
     * These three name where a search was opened from. They use underscores rather than spaces,
     * unlike the labels around them.
     */
    const val EVENT_LABEL_BOTTOM_NAV_SEARCH = "BottomNav_Search"
    const val EVENT_LABEL_MENU_SEARCH = "Menu_Search"
    const val EVENT_LABEL_SEARCH_CARD = "Search_Card"
    const val EVENT_LABEL_FROM = "From"
    /**
     * EVENT_LABEL_CANCEL and EVENT_LABEL_SWITCH_APP_CANCEL are both "Cancel", so events using
     * either one cannot be told apart by label alone.
     */
    const val EVENT_LABEL_CANCEL: String = "Cancel"

    const val EVENT_LABEL_RECENT_SEARCH_CHANGE_SEARCH = "Change Recent Search"
    const val EVENT_LABEL_RECENT_SEARCH_RESUME_SEARCH = "Resume Recent Search"

    const val EVENT_LABEL_TO = "To"
    const val EVENT_LABEL_RECENT_SEARCHES = "Recent searches"

    const val EVENT_LABEL_SHARE_BOARDING_PASS = "Share boarding pass"
    /**
     * The ski search labels follow the suffix rule: the prefix is the same, and "Homescreen" or
     * "Side Menu" names the entry point.
     */
    const val EVENT_LABEL_SKI_SEARCH = "Ski Search - Homescreen"
    const val EVENT_LABEL_SKI_SEARCH_SIDE_MENU = "Ski Search - Side Menu"
    const val EVENT_LABEL_TRADE_SPLASH = "trade_splash"

    const val EVENT_LABEL_SWITCH_APP_CANCEL: String = "Cancel"

    const val EVENT_LABEL_MMB_HOME_SCREEN = "Manage My Bookings - Homescreen"
    const val EVENT_LABEL_LOW_FARE_FINDER_HOME_SCREEN = "Low Fare Finder - Homescreen"
    const val EVENT_LABEL_SEARCH_FLIGHTS_HOME_SCREEN = "Search Flights - Homescreen"
    const val EVENT_LABEL_CONTINUE_TO_STORE = "Continue to Store"
    const val EVENT_LABEL_CONTINUE_TO_APP = "Continue to App"

    const val EVENT_LABEL_BOARDING_PASSES_HOME_SCREEN = "Boarding passes - Homescreen"
    const val EVENT_LABEL_VIEW_BOARDING_PASSES = "View boarding passes"
    const val EVENT_LABEL_VIEW_UPLOAD_DOCUMENTS = "View/upload documents"
    const val EVENT_LABEL_LOG_IN_TO_YOUR_BOOKING = "Log in to your booking"
    /**
     * Same string as AnalyticConstant.FIREBASE_PLF_ENTER_REF_NUMBER.
     */
    const val EVENT_LABEL_ENTER_REFERENCE_NO = "Enter reference numbers"

    const val EVENT_LABEL_BOARDING_PASSES_USEFUL_DOCUMENTS = "Boarding passes/useful documents"

    const val EVENT_LABEL_FIRST_VIEW = "First_view"

    const val EVENT_LABEL_DOWNLOAD_PASS = "Download boarding pass"

    const val EVENT_LABEL_REPORT_ISSUE = "Report issue"

    const val EVENT_LABEL_UPLOAD_DOCUMENT = "Upload document"


}
