/*
 * Holds one search's state: journey type, airport scope, places, dates and passengers.
 */
package com.callarix.smart_search.model

import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.ui.passenger.model.Passengers
import org.threeten.bp.LocalDate

/**
 * Only id is a constructor property, so equals, hashCode and copy use id alone.
 */
data class SearchData(val id: Int) {
    var isReturn = true
    var isUKAirports = true
    var departureDataList: ArrayList<DepartureData> = ArrayList()
    var destinationDataList: ArrayList<DestinationLevelOne> = ArrayList()
    var departDateSelected: LocalDate? = null
    var returnDateSelected: LocalDate? = null
    var passengers: Passengers = Passengers(0, Passengers.DEFAULT_ADULTS, null, 0, 0)
    var updatedAt = 0L

    /**
     * Keeps isReturn and isUKAirports, and changes the existing Passengers object in place, so
     * anyone holding it sees the new counts.
     */
    fun reset() {
        departureDataList = ArrayList()
        destinationDataList = ArrayList()
        returnDateSelected = null
        departDateSelected = null
        passengers.mAdultCount = Passengers.DEFAULT_ADULTS
        passengers.mChildCount = 0
        passengers.mInfantCount = 0
        updatedAt = 0L
    }
}
