package com.callarix.smart_search.ui.departure.location

/**
 * Latitude and longitude of an airport, in degrees.
 */
data class GeoLocation(
    val latitude: Double,
    val longitude: Double
)
