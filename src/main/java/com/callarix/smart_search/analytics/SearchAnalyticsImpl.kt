/*
 * Builds Firebase event parameter maps for each search interaction and hands them to
 * AnalyticsHelper.sendFirebaseEvent, mostly under the "Click" event name. Each method creates a
 * fresh HashMap, fills fixed keys such as page_referral, Category and Label plus values taken from
 * its arguments, then sends it, so no state carries between calls. Selected airports are joined
 * with "|" and, for long selections, split across numbered keys by formatValues using
 * MAX_STRING_VALUE_LENGTH. findFlightsEvent draws ids, dates and derived flags from
 * SearchAnalyticsUtils.
 */
package com.callarix.smart_search.analytics

import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper
import com.callarix.smart_search.model.SearchData
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.ui.passenger.model.Passengers
import com.callarix.smart_search.utils.SearchAnalyticsUtils

class SearchAnalyticsImpl : SearchAnalytics {

    override fun sendEventDeparture(
        page: String,
        isReturn: Boolean,
        selectedAirportList: List<DepartureData>
    ) {
        val eventParamMap = HashMap<String, Any>()
        eventParamMap["page_referral"] = "Search_departure"
        eventParamMap["page"] = page
        eventParamMap["Category"] = "Page_redirect"
        eventParamMap["Label"] = "Done"
        eventParamMap["Return"] = if (isReturn) "True" else "False"
        // Joins codes with a pipe, e.g. MAN and LBA become "MAN|LBA".
        val departureAirports = selectedAirportList.joinToString("|") { it.airportCode }

        // Long selections are split over numbered keys of limited length
        if (selectedAirportList.size <= 25){
            // The threshold counts entries, not characters; with three-character codes, 25 entries
            // joined make 99 characters, within MAX_STRING_VALUE_LENGTH.
            eventParamMap["Departure1"] = departureAirports
        }else{
            // With 30 three-character codes the joined string has 119 characters, giving
            // Departure1 with the first 100 and Departure2 with the last 19. A chunk boundary can
            // fall inside a code.
            eventParamMap.putAll(formatValues(departureAirports, "Departure"))
        }
        AnalyticsHelper.sendFirebaseEvent("Click", eventParamMap)
    }

    override fun sendEventDestination(
        page: String,
        isReturn: Boolean,
        selectedAirportList: List<DestinationLevelOne>
    ) {
        val eventParamMap = HashMap<String, Any>()
        eventParamMap["page_referral"] = "Search_destination"
        eventParamMap["page"] = page
        eventParamMap["Category"] = "Page_redirect"
        eventParamMap["Label"] = "Done"
        eventParamMap["Return"] = if (isReturn) "True" else "False"
        val destinationAirports = selectedAirportList.joinToString("|") { it.code }

        // Long selections are split over numbered keys of limited length
        if (selectedAirportList.size <= 25){
            eventParamMap["Destination1"] = destinationAirports
        }else{
            // Same splitting as the departure event, under Destination1, Destination2 and so on.
            eventParamMap.putAll(formatValues(destinationAirports, "Destination"))
        }
        AnalyticsHelper.sendFirebaseEvent("Click", eventParamMap)
    }

    /**
     * Always reports under Search_departure and sends no page key, unlike the Done events.
     */
    override fun sendEventAirportToggle(label: String, isReturn: Boolean) {
        val map = HashMap<String, Any>()
        map["page_referral"] = "Search_departure"
        map["Category"] = "UK_airports"
        map["Label"] = label
        map["Return"] = if (isReturn) "True" else "False"
        AnalyticsHelper.sendFirebaseEvent("Click", map)
    }

    override fun sendEventTypeFilter(
        searchString: String,
        searchDestination: String,
        searchLevel: String
    ) {
        val map = HashMap<String, Any>()
        map["page_referral"] = "Search_destination"
        map["Category"] = "Filter"
        map["search_string"] = searchString
        map["search_destination"] = searchDestination
        map["search_level"] = searchLevel

        // Sent under its own event name rather than "Click".
        AnalyticsHelper.sendFirebaseEvent("search_destination_filter", map)
    }

    override fun findFlightsEvent(
        searchData: SearchData,
        searchUrl: String,
        isValidSearch: Boolean,
        isRecentSearch: Boolean
    ) {
        try {
            val departureAirportIds = SearchAnalyticsUtils.appendDepartureIds(searchData.departureDataList)
            val departDate = searchData.departDateSelected?.let { SearchAnalyticsUtils.formatDate(it) }
            val destinationAirportIds = SearchAnalyticsUtils.appendDestinationIds(searchData.destinationDataList)
            // Each count below 10 gets a leading zero, e.g. 2 adults, 0 children and 1 infant give
            // "A:02|C:00|I:01".
            val paxCount = "A:${(if (searchData.passengers.mAdultCount >9) searchData.passengers.mAdultCount.toString() else ("0"+searchData.passengers.mAdultCount))}" +
                "|C:${(if (searchData.passengers.mChildCount >9) searchData.passengers.mChildCount.toString() else ("0"+searchData.passengers.mChildCount))}" +
                "|I:${(if (searchData.passengers.mInfantCount >9) searchData.passengers.mInfantCount.toString() else ("0"+searchData.passengers.mInfantCount))}"

            val totalPAXFamily = SearchAnalyticsUtils.isTotalPAXFamily(searchData.passengers.mAdultCount)
            val searchType = SearchAnalyticsUtils.getSearchType(searchData.departureDataList, searchData.destinationDataList)

            val eventParamMap = HashMap<String, Any>()
            eventParamMap["page"] = searchUrl
            eventParamMap["Category"] = "Page_redirect"

            eventParamMap["Label"] = "Find_flights"

            // Departure1 to Departure5 are filled from the first five ids; slots past the list end
            // are sent as empty strings, an empty id inside the list leaves its key absent, and
            // ids beyond the fifth are not sent. For ids ["MAN"], Departure1 is MAN and Departure2
            // to Departure5 are "".
            for (index in 0..4) {
                if (index < departureAirportIds.size) {
                    if (departureAirportIds[index].isNotEmpty()) {
                        eventParamMap["Departure${index + 1}"] = departureAirportIds[index]
                    }
                }else{
                    eventParamMap["Departure${index + 1}"] = ""
                }
            }
            for (index in 0..4) {
                if (index < destinationAirportIds.size) {
                    if (destinationAirportIds[index].isNotEmpty()) {
                        eventParamMap["Destination${index + 1}"] = destinationAirportIds[index]
                    }
                }else{
                    eventParamMap["Destination${index + 1}"] = ""
                }

            }

            // Return trips send the formatted return date, or "" when none is selected, and a
            // fixed Outbound of "NA". One-way trips send an empty ReturnDate and take Outbound
            // from SearchAnalyticsUtils.
            if (searchData.isReturn) {
                eventParamMap["Return"] = "True"
                val returnDate = searchData.returnDateSelected?.let { SearchAnalyticsUtils.formatDate(it) } ?: ""
                eventParamMap["ReturnDate"] = returnDate
                eventParamMap["Outbound"] = "NA"
            } else {
                eventParamMap["Return"] = "False"
                eventParamMap["ReturnDate"] = ""
                eventParamMap["Outbound"] = SearchAnalyticsUtils.isOutbound(searchData)
            }


            // These counts come from the selected data lists, not the id lists built above, and
            // are sent as integers.
            eventParamMap["DeparturesNo"] =
                searchData.departureDataList.size
            eventParamMap["DestinationsNo"] =
                searchData.destinationDataList.size
            eventParamMap["Family"] = totalPAXFamily
            eventParamMap["Search_Type"] = searchType
            eventParamMap["PAX"] = paxCount
            eventParamMap["DepartureDate"] = departDate ?: ""

            if (isRecentSearch){
                eventParamMap["page_referral"] = "Search_recent"
            }else{
                eventParamMap["page_referral"] = "Search"
            }
            if (isValidSearch)
                eventParamMap["Valid_Search"] = "True"
            else
                eventParamMap["Valid_Search"] = "False"

            AnalyticsHelper.sendFirebaseEvent("Find_flights", eventParamMap)
        } catch (e: Exception) {
            // Any exception while building or sending is printed and the event is dropped; the
            // caller gets no signal.
            e.printStackTrace()
        }
    }

    override fun sendPaxEvent(passengers: Passengers, isReturn: Boolean) {
        val map = HashMap<String, Any>()
        map["page_referral"] = "Search_pax";
        map["page"] = "Search";
        map["Category"] = "Page_redirect";
        map["Label"] = "Done";
        // Same zero-padded PAX format as findFlightsEvent.
        val paxCount = "A:${(if (passengers.mAdultCount >9) passengers.mAdultCount.toString() else ("0"+passengers.mAdultCount))}" +
            "|C:${(if (passengers.mChildCount >9) passengers.mChildCount.toString() else ("0"+passengers.mChildCount))}" +
            "|I:${(if (passengers.mInfantCount >9) passengers.mInfantCount.toString() else ("0"+passengers.mInfantCount))}"

        map["PAX"] = paxCount
        if (isReturn) {
            map["Return"] = "True"
        } else {
            map["Return"] = "False"
        }
        AnalyticsHelper.sendFirebaseEvent("Click", map)
    }

    override fun sendEventCalendar(departureDate : String, returnDate: String, isReturn: Boolean) {
        val eventParamMap = HashMap<String, Any>()
        eventParamMap["page_referral"] = "Search_dates"
        eventParamMap["page"] = "Search"
        eventParamMap["Category"] = "Page_redirect"
        eventParamMap["Label"] = "Done"
        // Dates are forwarded exactly as the caller formatted them.
        eventParamMap["DepartureDate"] = departureDate
        eventParamMap["ReturnDate"] = returnDate
        eventParamMap["Return"] = if (isReturn) "True" else "False"
        AnalyticsHelper.sendFirebaseEvent("Click", eventParamMap)
    }

    override fun sendEventRecentSearchEdit() {
        val map = HashMap<String, Any>()
        map["page_referral"] = "Search_recent"
        map["page"] = "Search"
        map["Category"] = "Page_redirect"
        map["Label"] = "Edit search"
        AnalyticsHelper.sendFirebaseEvent("Click", map)
    }

    /**
     * Splits by character count and numbers keys from 1, e.g. a 250-character value with key
     * "Destination" yields Destination1 and Destination2 of 100 characters each and Destination3
     * of 50.
     */
    private fun formatValues(values: String, key: String): HashMap<String, Any> {
        val chunks = values.chunked(MAX_STRING_VALUE_LENGTH)
        val result = HashMap<String, Any>()
        chunks.forEachIndexed { i, chunk ->
            val uniqueKey = key + (i + 1)
            result[uniqueKey] = chunk
        }
        return result
    }
}
