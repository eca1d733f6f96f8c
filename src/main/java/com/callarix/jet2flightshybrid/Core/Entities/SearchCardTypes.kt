/*
 * String keys naming the search card kinds, for comparing incoming card type strings against.
 */
package com.callarix.jet2flightshybrid.Core.Entities

object SearchCardTypes {
    const val SEARCH_PACKAGE_HOLIDAYS = "search_holiday_package"
    const val FLIGHT_SEARCH_CARD = "flight_search"
    const val LOW_FARE_FINDER = "low_fare_finder"
    const val SKY_FLIGHTS = "sky_flight"
}
