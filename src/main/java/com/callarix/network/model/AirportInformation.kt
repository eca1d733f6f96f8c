/*
 * Data model for one airport record, which the Retrofit Gson converter fills from JSON. Each
 * SerializedName gives the exact JSON key, so renaming a property does not change the mapping.
 */
package com.callarix.network.model

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by reflection, so the non-null Kotlin types are not enforced when a key is
 * missing.
 */
data class AirportInformation (
    @SerializedName("airportId") var airportId: Int,
    @SerializedName("country") var country: String,
    @SerializedName("countryId") var countryId: Int,
    @SerializedName("label") var label: String,
    @SerializedName("code") var code: String,
    @SerializedName("currency") var currency: String,
    @SerializedName("isDepartureAirport") var isDepartureAirport: Boolean,
    @SerializedName("isDestinationAirport") var isDestinationAirport: Boolean,
    @SerializedName("destinationIataCodes") var destinationIataCodes: String,
    @SerializedName("searchTerms") var searchTerms: ArrayList<String>,
    @SerializedName("isEnabledForBooking") var isEnabledForBooking: Boolean,
    @SerializedName("airportUrlKey") var airportUrlKey: String,
    @SerializedName("holidaysAreaRegionIds") var holidaysAreaRegionIds: ArrayList<String>
)
