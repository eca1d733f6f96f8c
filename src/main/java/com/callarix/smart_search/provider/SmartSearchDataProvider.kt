/*
 * Keeps one in-memory list of airports loaded through the injected repository and answers filtered
 * queries over it. getAllAirports must run first, because the filter methods read
 * airportInformationList, which starts empty and gives empty results until it is loaded.
 */
package com.callarix.smart_search.provider

import com.callarix.network.model.AirportInformation
import com.callarix.smart_search.ui.departure.adapter.UK_COUNTRY_CODE
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * As a Kotlin object this is created on first access, so the SmartSearchManager init block and its
 * injection run once, then.
 */
object SmartSearchDataProvider : SmartSearchManager(), CoroutineScope {

    private var job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    var airportInformationList  = listOf<AirportInformation>()

    fun getAllAirports() {
        airportInformationList = smartSearchData.getAllAirports()
    }

    fun getUKAirports(): List<AirportInformation> {
        return airportInformationList.filter { it.isDestinationAirport && it.isEnabledForBooking && it.countryId == UK_COUNTRY_CODE }
    }

    fun getAirportsByCountry(): List<AirportInformation> {
        return airportInformationList.filter { it.isDestinationAirport && it.isEnabledForBooking }
    }

    fun getDestinationAirports(destinationIataCodes: String): List<AirportInformation> {
        // For example "LGW|MAN|LGW" becomes [LGW, MAN], which is then matched against each airport
        // code.
        val destinationCodes = destinationIataCodes.split("|").distinct()
        return airportInformationList.filter { destinationCodes.contains(it.code) }
    }
}
