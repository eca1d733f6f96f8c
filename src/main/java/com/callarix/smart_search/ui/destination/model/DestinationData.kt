/*
 * Bundles destination, region and airport-code sets with two string maps; each set holds any value
 * only once.
 */
package com.callarix.smart_search.ui.destination.model

import java.util.HashMap
import java.util.HashSet

data class DestinationData(
    val destinationGroup: HashSet<String>,
    val regionGroup: HashSet<String>,
    val airportCodeGroup: HashSet<String>,
    val destinationAirportCodeMap: HashMap<String, String>,
    val holidayTypesGroup: HashMap<String, String>
)
