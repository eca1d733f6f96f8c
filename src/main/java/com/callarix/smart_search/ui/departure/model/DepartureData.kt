/*
 * Describes one departure list row: airport details, title, distance in miles and row kind, with
 * -1 defaults for the numeric fields.
 */
package com.callarix.smart_search.ui.departure.model

data class DepartureData(
    var airportName: String = "",
    var airportCode: String = "",
    var airportCountry: String = "",
    var countryCode: Int = -1,
    var title: String = "",
    var miles: Float = -1f,
    var destinationIataCodes: String = "",
    var airportUrlKey: String = "",
    var itemType: DepartureListItemType = DepartureListItemType.NORMAL_LIST_ITEM
) {
    // Two entries are the same airport when their codes match
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DepartureData

        if (airportCode != other.airportCode) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes only the code, matching equals; changing airportCode while the entry sits in a
        // hash set or map leaves it unfindable.
        return airportCode.hashCode()
    }
}
