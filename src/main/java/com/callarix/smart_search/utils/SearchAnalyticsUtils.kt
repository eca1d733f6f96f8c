/*
 * Builds string values for search analytics from the selected departures, destinations and
 * passenger totals. Flags come back as the strings "True" or "False", search type as a two-letter
 * code, and codes as pipe-joined chunks split once a length limit is reached; the two chunking
 * methods share one loop and differ only in their limit and the code field they read.
 */
package com.callarix.smart_search.utils

import com.callarix.common_utils.DateUtil
import com.callarix.jet2flightshybrid.firebase.AnalyticConstant
import com.callarix.smart_search.model.SearchData
import com.callarix.smart_search.ui.departure.adapter.UK_COUNTRY_CODE
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import org.threeten.bp.LocalDate

/**
 * Generate search with multiple airport properties
 */
object SearchAnalyticsUtils {

    /**
     * Format the search query date in the specified format
     */
    fun formatDate(date: LocalDate): String {
        return DateUtil.convertLocalDateYYMMDD(date)
    }

    /**
     * Get search type based upon the number of selected departures and destinations
     */
    fun getSearchType(
        departureSelected: ArrayList<DepartureData>, regionGroup: ArrayList<DestinationLevelOne>
    ): String {
        // The first letter follows the departure count and the second the region group count, S
        // for exactly one and M for more than one; if either list is empty the result is an empty
        // string.
        return if (departureSelected.size == 1 && regionGroup.size == 1) {
            "SS"
        } else if (departureSelected.size == 1 && regionGroup.size > 1) {
            "SM"
        } else if (departureSelected.size > 1 && regionGroup.size == 1) {
            "MS"
        } else if (departureSelected.size > 1 && regionGroup.size > 1) {
            "MM"
        } else {
            ""
        }
    }

    /**
     * Returns "True" as soon as any departure's countryCode equals UK_COUNTRY_CODE, otherwise
     * "False", including for an empty list.
     */
    fun isOutbound(searchData: SearchData): String {
        var isOutbound = "False"
        for (i in 0 until searchData.departureDataList.size) {

            if (searchData.departureDataList[i].countryCode == UK_COUNTRY_CODE) {


                isOutbound = "True"
                break
            }
        }
        return isOutbound
    }

    fun appendDestinationIds(destinationIds: ArrayList<DestinationLevelOne>): List<String> {


        val destinationIdSize = AnalyticConstant.DESTINATION_ID_MAX_CHARACTER_COUNT
        val appendedResponse = mutableListOf<String>()
        val stringBuilder = StringBuilder()

        var separator = ""
        var isClearBuilder = false
        var counter = 0
        destinationIds.forEach {
            // A chunk closes only when its length has already reached the limit before the next
            // code, so the code appended last can carry it past the limit.
            if (stringBuilder.length < destinationIdSize) {
                stringBuilder.append(separator).append(it.code)
                separator = "|"
            } else {
                // counter always equals the list size here, so add(counter, ...) appends the
                // chunks in order.
                appendedResponse.add(counter, stringBuilder.toString())
                counter += 1
                stringBuilder.clear()
                isClearBuilder = true
                stringBuilder.append(it.code)
                separator = "|"
            }
        }

        // The last partial chunk is added when no chunk was closed or when it holds codes.
        // An empty input gives one empty string.
        if (!isClearBuilder || stringBuilder.isNotEmpty()) {
            appendedResponse.add(counter, stringBuilder.toString())
        }

        return appendedResponse
    }

    fun appendDepartureIds(departureList: ArrayList<DepartureData>): List<String> {


        // If every code has three letters, the builder holds 95 characters after 24 codes, still
        // under 96, so a 25th makes 99 and the 26th starts the next chunk.
        val departureIdSize = 96
        val appendedResponse = mutableListOf<String>()
        val stringBuilder = StringBuilder()


        var separator = ""
        var isClearBuilder = false
        var counter = 0
        departureList.forEach {
            if (stringBuilder.length < departureIdSize) {
                stringBuilder.append(separator).append(it.airportCode)
                separator = "|"
            } else {
                appendedResponse.add(counter, stringBuilder.toString())
                counter += 1
                stringBuilder.clear()
                isClearBuilder = true
                stringBuilder.append(it.airportCode)
                separator = "|"
            }
        }

        if (!isClearBuilder || stringBuilder.isNotEmpty()) {
            appendedResponse.add(counter, stringBuilder.toString())
        }

        return appendedResponse
    }

    /**
     * Returns "True" for two or more adults and "False" for zero or one.
     */
    fun isTotalPAXFamily(totalAdults: Int): String {
        return if (totalAdults > 1) "True" else "False"
    }

}
