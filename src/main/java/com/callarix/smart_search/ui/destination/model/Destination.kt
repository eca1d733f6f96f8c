/*
 * One destination airport with its country, URL key, code and a changeable checked flag.
 */
package com.callarix.smart_search.ui.destination.model

data class Destination(
        val countryId: Int,
        val airportId: Int,
        val airportCountry: String,
        var isChecked: Boolean,
        var airportUrlKey: String, var code: String)
