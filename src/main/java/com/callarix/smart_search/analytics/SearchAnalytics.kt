/*
 * Declares the analytics events raised by the flight search screens: departure and destination
 * selection, UK airport toggles, destination filtering, the find-flights action, passenger and
 * calendar choices, and editing a recent search. Callers depend only on this contract, while
 * SearchAnalyticsImpl builds and sends the actual parameters.
 */
package com.callarix.smart_search.analytics

import com.callarix.smart_search.model.SearchData
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.ui.passenger.model.Passengers

interface SearchAnalytics {
    fun sendEventDeparture(page: String, isReturn: Boolean, selectedAirportList: List<DepartureData>)

    fun sendEventDestination(page: String, isReturn: Boolean, selectedAirportList: List<DestinationLevelOne>)

    fun sendEventAirportToggle(label: String, isReturn: Boolean)

    fun sendEventTypeFilter(
        searchString: String,
        searchDestination: String,
        searchLevel: String
    )

    fun findFlightsEvent(
        searchData: SearchData,
        searchUrl: String,
        isValidSearch: Boolean,
        isRecentSearch: Boolean
    )

    fun sendPaxEvent(passengers: Passengers, isReturn: Boolean)

    fun sendEventCalendar(departureDate : String, returnDate: String, isReturn: Boolean)

    fun sendEventRecentSearchEdit()
}
