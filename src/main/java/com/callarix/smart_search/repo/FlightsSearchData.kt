/*
 * Contract for loading airports and for reading and saving the recent-search list, implemented by
 * FlightsSearchDataImpl.
 */
package com.callarix.smart_search.repo

import com.callarix.network.model.AirportInformation
import com.callarix.smart_search.model.SearchData

interface FlightsSearchData {
    fun getAllAirports(): List<AirportInformation>
    fun getRecentSearchData(): ArrayList<SearchData>?
    fun addRecentSearchData(searchDataGroup : List<SearchData>)
}
