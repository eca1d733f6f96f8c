/*
 * Write operations that store a raw JSON string under a given cache key.
 */
package com.callarix.storage

interface SearchDAOWrapper {

    fun insertAllAirportsData(flightAllAirportKey: String, value: String)

    fun insertRecentSearchData(flightSectorKey: String, value: String)

    fun insertDatesData(flightSectorKey: String, value: String)

}
