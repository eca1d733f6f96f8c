/*
 * Contract for the object that holds the search panel's state. Setters record dates, journey type,
 * airport scope, passengers and the chosen departure and destination lists, and getters read them
 * back. Clear methods reset single fields, while updateSearchPanelFields fills the panel from a
 * whole SearchData. Searches are started either from a finished URL or from a SearchData flagged
 * as a recent search.
 */
package com.callarix.smart_search.listener

import com.callarix.smart_search.model.SearchData
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.ui.passenger.model.Passengers
import org.threeten.bp.LocalDate

interface SearchPanelListener {

    /**
     * Takes a nullable date, so a missing departure can be reported.
     */
    fun departureDate(departSelected: LocalDate?)
    fun returnDate(returnSelected: LocalDate?)
    fun getDepartureDate(): LocalDate?
    fun getReturnDate(): LocalDate?
    fun setReturnJourney(isReturn: Boolean)
    fun setUkAirport(isUKAirports: Boolean)
    fun isReturnJourney(): Boolean
    fun isUkAirports(): Boolean
    fun clearReturnDate()
    fun clearDepartDate()
    fun clearSelectedCalender()
    /**
     * getPassengers never returns null; implementers must supply a value when none was set.
     */
    fun guestModel(passengers: Passengers)
    fun clearPassenger()
    fun getPassengers(): Passengers
    /**
     * Both lists are java.util.ArrayList and so are mutable.
     */
    fun departureSelected(departureDataList: java.util.ArrayList<DepartureData>)
    fun destinationSelected(destinationDataList: java.util.ArrayList<DestinationLevelOne>)
    fun clearDepartureAndDestinationData()
    fun clearSelectedDeparture()
    fun clearSelectedDestination()
    fun findMyFlightsSelected(searchUrl: String)
    fun getDepartureSelected(): java.util.ArrayList<DepartureData>
    fun getDestinationSelected(): java.util.ArrayList<DestinationLevelOne>
    fun findFlightsRecentSearch(searchData: SearchData, isRecentSearch: Boolean)
    fun updateSearchPanelFields(searchData: SearchData)

}
