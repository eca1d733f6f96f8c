/*
 * Formats an airport label as the name plus its code in parentheses, or the bare name when the
 * code contains an underscore.
 */
package com.callarix.smart_search.utils

class SmartSearchUtils {
    companion object {
        fun addAirportNameAndCode(airportName: String, airportCode: String): String {
            return if (airportCode.contains("_")) {
                airportName
            } else {
                "$airportName ($airportCode)"
            }
        }
    }
}
