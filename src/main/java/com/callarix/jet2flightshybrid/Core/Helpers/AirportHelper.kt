package com.callarix.jet2flightshybrid.Core.Helpers

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callarix.jet2flightshybrid.Core.Entities.Airport
import com.callarix.jet2flightshybrid.Core.Entities.AirportConfig
import com.callarix.jet2flightshybrid.Core.Entities.Airport_

object AirportHelper {
    /**
     * Replace existing airports with fresh list of airports
     */
    fun replaceAvailableAirports(airports: List<Airport>) {
        // Removing first ensures airports left out of the new list don't survive.
        ObjectBox.airportBox.removeAll()
        ObjectBox.airportBox.put(airports)
    }

    /**
     * Load available airports from ObjectBox
     */
    fun loadAvailableAirports(): MutableList<Airport> {
        // Only airports enabled for booking are returned; disabled ones stay stored.
        return ObjectBox.airportBox.query().equal(Airport_.isEnabledForBooking, true).build().find()
    }

    /**
     * Get Airport model by given Object Id
     */
    fun getAirportById(airportId: Long): Airport? {
        return ObjectBox.airportBox[airportId]
    }

    /**
     * Get Airport model by given Airport Code
     */
    fun getAirportByCode(airportCode: String): Airport? {
        val queryBuilder = ObjectBox.airportBox.query()
        queryBuilder.equal(Airport_.code, airportCode)
        val query = queryBuilder.build()
        // Returns null when no airport has this code; the first match wins on duplicates.
        return query.findFirst()
    }

    /**
     * Get destination airports of given departure airport code, sorted by name
     */
    fun getDestinationAirportsA2Z(departureAirportCode: String): MutableList<Airport> {
        var airports: ArrayList<Airport> = arrayListOf()
        val departureAirport = getAirportByCode(departureAirportCode)

        departureAirport?.let {
            // Sorts the departure airport's own destination list in place; a null name sorts as an
            // empty string.
            airports = departureAirport.destinationAirports
            airports.sortBy { airport ->
                airport?.name ?: ""
            }
        }
        // Empty when the departure code is unknown.
        return airports
    }

    /**
     * Retrieve Airports in alphabetical order
     */
    fun getAZAirports(): List<Airport> {
        val airports = loadAvailableAirports()
        airports.sortWith(Comparator { airportOne, airportTwo -> airportOne.name.compareTo(airportTwo.name) })
        return airports
    }

    /**
     * Retrieve Airports Country wise
     */
    fun getByCountryAirports(): List<Airport> {
        val airports = loadAvailableAirports()
        // Orders by country, then by name within the same country.
        airports.sortWith(Comparator { airportOne, airportTwo ->
            var result = airportOne.country.compareTo(airportTwo.country)
            if (result == 0) {
                result = airportOne.name.compareTo(airportTwo.name)
            }
            result
        })
        return airports
    }

    /**
     * Retrieve UK Airports, excluding Jersey
     */
    fun getUKAirports(): List<Airport> {
        return loadAvailableAirports().filter {
            // Matching is exact and case-sensitive on the country name.
            it.country == "United Kingdom" && it.code != "JER"
        }
    }

    /**
     * Check whether the given airport is enabled for UK in the stored airport config;
     * falls back to the default when the config is empty
     */
    fun isInboundAirport(airportCode: String, defaultIsInbound: Boolean): Boolean {
        // A missing preference becomes "[]", which takes the default branch below.
        val airportConfigString = SharedPrefUtils.getPref("uk_airports_json", "[]")
        val listType = object : TypeToken<List<AirportConfig>>() {}.type
        val airportConfigs = Gson().fromJson<ArrayList<AirportConfig>>(
            airportConfigString,
            listType
        )
        // Only an empty list uses the default; a null parse result, such as from blank JSON, falls
        // through to false.
        if (airportConfigs != null && airportConfigs.isEmpty()) return defaultIsInbound
        airportConfigs?.forEach {
            // Both code match and the UK flag are required; a listed but disabled airport gives
            // false.
            if (it.code == airportCode && it.is_enabled_for_uk)
                return true
        }
        return false
    }
}
