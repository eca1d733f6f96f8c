/*
 * A selectable entry with a fixed airportId; its checked state and text fields are mutable, and
 * the strings default to empty.
 */
package com.callarix.smart_search.ui.destination.model

data class DestinationLevelOne(
    val airportId: String,
    var isChecked: Boolean,
    var airportName: String = "",
    var airportCountry: String = "",
    var title: String = "",
    var code: String = "",
    var airportUrlKey: String = "",
    var isCountry: Boolean = false
)
