/*
 * Holds one UK airport entry, matched by code and is_enabled_for_uk in isInboundAirport.
 */
package com.callarix.jet2flightshybrid.Core.Entities

class AirportConfig {
    var is_enabled_for_uk: Boolean = false
    var label: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var code: String = ""
}
