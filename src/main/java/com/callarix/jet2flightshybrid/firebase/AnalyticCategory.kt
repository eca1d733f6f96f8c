/*
 * Holds string constants used as analytics category, prompt and label values, plus one lookup that
 * maps a holiday type to a category.
 */
package com.callarix.jet2flightshybrid.firebase

object AnalyticCategory {

    /**
     * Ignores aHolidayType and returns JET2_COM for every value, so all callers get the same
     * category whatever type they pass.
     */
    fun getCategory(aHolidayType: Int): String {
        return JET2_COM
    }

    /**
     * The upgrade prompt names come in force/soft pairs. Only the string value is reported, so
     * renaming a constant changes nothing in reports, but editing its value splits them.
     */
    const val FLIGHT_FORCE_UPGRADE = "flight_force_upgrade_prompt"
    const val FLIGHT_SOFT_UPGRADE = "flight_soft_upgrade_prompt"

    const val JET2_COM = "Jet2.com"

    const val JET2_VILLAS = "Jet2Villas"

    const val NO_BOOKING = "no_booking"

    const val JET2_CITY_BREAKS = "Jet2CityBreaks"

    const val UK_AIRPORTS = "UK_airports"

    const val JET2_HOLIDAYS = "Jet2Holidays"

    const val JET2_INDULGENT_ESCAPES = "IndulgentEscapes"

    const val SINGLE_APP_FORCE_UPGRADE = "single_app_force_upgrade_prompt"
    const val SINGLE_APP_SOFT_UPGRADE = "single_app_soft_upgrade_prompt"

    const val FIREBASE_POPUP = "popup"

    const val FIREBASE_EVENT_REPORT_ISSUE = "popup_report_issue"

    const val NOT_NOW = "not_now_click"
    const val HOME = "home"

    const val DOWNLOAD = "download_click"

    const val PLAY_STORE_DOWNLOAD = "play_store_download"

    const val JET2_TOP_NAV = "TopNav"


    const val FILTER = "Filter"


    const val JET2 = "callarix.com"
    const val JET2_SIDE_MENU: String = "Side Menu"
    const val JET2_HOME_PAGE_TILE: String = "Homepage tile"
    const val HOMEPAGE_NOT_NOW = "homepage_not_now"

    const val WELCOME = "Welcome"
    const val HOME_PAGE = "homepage"

    /**
     * Both download constants use the Android market scheme, which opens the store listing for the
     * package id given after "id=".
     */
    const val DOWNLOAD_PROMPT_HOLIDAY_URL =
        "market://details?id=com.callarix.app"

    const val DOWNLOAD_PROMPT_FLIGHT_URL =
        "market://details?id=com.callarix.holidays"

    const val JET2_PAGE_REDIRECT = "Page_redirect"

    const val JET2_VIBE = "VIBE"

}
