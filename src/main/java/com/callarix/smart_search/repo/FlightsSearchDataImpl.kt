/*
 * Serves airport lists and calendar date data from a local cache that sits in front of the network
 * API. Each cached read goes through a FlightDataProvider. If that read throws
 * NullPointerException, the code goes straight to the API. When DateUtil.isExpired reports the
 * stored entry expired, the API is tried and the cached value is the fallback. Successful API
 * responses are written back through searchDAOWrapper under fixed keys or keys built by
 * getOutboundKey and getInboundKey.
 */
package com.callarix.smart_search.repo

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.callarix.common_utils.DateUtil
import com.callarix.jet2flightshybrid.context_provider.ContextProvider
import com.callarix.network.api.FlightsClientApi
import com.callarix.network.model.AirportInformation
import com.callarix.smart_search.model.SearchData
import com.callarix.storage.FlightDataProvider
import com.callarix.storage.SearchDAOWrapper
import com.callarix.storage.models.ApiResponsePOJO
import org.joda.time.DateTime
import org.threeten.bp.LocalDate
import javax.inject.Inject

/**
 * Dagger supplies the API client, the DAO wrapper and Gson. Cache reads build a new
 * FlightDataProvider from ContextProvider's context on each call.
 */
class FlightsSearchDataImpl @Inject constructor(private val clientApi: FlightsClientApi,
                                                private val searchDAOWrapper: SearchDAOWrapper,
                                                private val gson: Gson
) : FlightsSearchData {

    override fun getAllAirports(): List<AirportInformation> {
        val airports: ApiResponsePOJO<JsonArray>
        var data: List<AirportInformation>
        try {
            val context : Context = ContextProvider.provideContext()!!
            airports = FlightDataProvider(context).getAirports()
            data = getObjectFromJson(airports.apiValue!!)
        } catch (exp: NullPointerException) {
            Log.i("SmartSearchImpl", "Failed called API")
            return callGetAllAirport()
        }
        // Cache older than 24 units is refetched; on API failure the cached data is kept.
        val expired = DateUtil.isExpired(DateUtil.HOURS, DateTime(airports.updatedAt), 24)
        if(expired)  {
            Log.i("SmartSearchImpl", "Cache timeout called API")
            // An API call that succeeds but returns an empty array also falls back to the cached
            // list.
            data = callGetAllAirport().ifEmpty { data }
        }
        Log.i("SmartSearchImpl","Data size ${data.size}")
        return data
    }

    /**
     * MAX_API_ATTEMPT bounds the retries in callGetAllAirport. SCHEDULE_EXPIRY_TIME is the hours
     * value passed to isExpired for both date caches.
     */
    companion object {
        const val MAX_API_ATTEMPT = 3
        const val SCHEDULE_EXPIRY_TIME = 1
    }

    /**
     * Retries by recursion. count starts at 1 and each failure calls again with count + 1. With
     * MAX_API_ATTEMPT of 3, requests run at count 1 and 2, two in all, and count 3 returns an
     * empty list.
     */
    private fun callGetAllAirport(count : Int = 1) : List<AirportInformation>  {
        return if(count < MAX_API_ATTEMPT) {
            val current = count + 1
            try {
                val response = clientApi.getAllAirportInformation().execute()
                if (response.isSuccessful) {
                    // The raw JSON text is saved before parsing. A null body or a body Gson cannot
                    // parse throws into the catch below and counts as a failed attempt.
                    searchDAOWrapper.insertAllAirportsData("flight_all_airports_key", response.body().toString())
                    getObjectFromJson(response.body()!!)
                } else {
                    Log.i("SmartSearchImpl","Retry call API $current")
                    callGetAllAirport(current)
                }
            } catch (e: Exception) {
                // Network errors, null bodies and parse failures all use up one attempt.
                callGetAllAirport(current)
            }
        } else { listOf() }
    }


    /**
     * The TypeToken keeps the List element type at runtime, so Gson builds AirportInformation
     * objects rather than generic maps.
     */
    private fun getObjectFromJson(jsonObject: JsonArray): List<AirportInformation> {
        val type = object : TypeToken<List<AirportInformation>>() {}.type
        return gson.fromJson(jsonObject, type)
    }

    /**
     * Reads the recent-search entry straight from the database and parses its stored JSON into
     * SearchData. Returns that list, or null when no value is stored.
     */
    override fun getRecentSearchData(): ArrayList<SearchData>? {
        val context : Context = ContextProvider.provideContext()!!
        val searchData = FlightDataProvider(context)
            .smartSearchDB
            .smartSearchDao()
            .getValueByKey("recent_search_key")

        val type = object : TypeToken<List<SearchData>>() {}.type
        val dataObject = ApiResponsePOJO<ArrayList<SearchData>>(searchData.apiKey)
        if(searchData.apiValue != null)
            dataObject.apiValue = Gson().fromJson(searchData.apiValue, type)
        dataObject.updatedAt = searchData.updatedAt
        return dataObject.apiValue
    }

    /**
     * Stores the whole list as one JSON string under the same key getRecentSearchData reads.
     */
    override fun addRecentSearchData(searchDataGroup: List<SearchData>) {
        val s = gson.toJson(searchDataGroup)
        searchDAOWrapper.insertRecentSearchData("recent_search_key", s)
    }

    /**
     * Returns outbound calendar dates for a route. It reads the entry under getOutboundKey and
     * calls the API when the read throws NullPointerException or isExpired reports the entry past
     * SCHEDULE_EXPIRY_TIME hours.
     */
    fun callGetOutboundDates(departureCode : String, arrivalCode : String ): JsonObject? {
        val data: ApiResponsePOJO<JsonObject>
        val result: JsonObject?
        try {
            val context : Context = ContextProvider.provideContext()!!
            data = FlightDataProvider(context).getDates(getOutboundKey(departureCode, arrivalCode))
            result = data.apiValue
        } catch (exp: NullPointerException) { return getOutboundDates(departureCode, arrivalCode) }

        //Conditional expiry
        val expired = DateUtil.isExpired(DateUtil.HOURS, DateTime(data.updatedAt), SCHEDULE_EXPIRY_TIME)
        // If the refresh returns null, the older cached value is returned instead, and that value
        // may itself be null.
        return if(expired) getOutboundDates(departureCode, arrivalCode) ?: result else result
    }

    /**
     * A non-2xx response or any exception gives null rather than throwing, which lets callers fall
     * back with ?:.
     */
    private fun getOutboundDates(departureCode : String, arrivalCode : String): JsonObject? {
        return try {
            val response = clientApi.getOutboundCalendarDate(departureCode, arrivalCode).execute()
            if (response.isSuccessful) {
                // Caches the body under the same key that callGetOutboundDates passes to getDates.
                searchDAOWrapper.insertDatesData(getOutboundKey(departureCode, arrivalCode), response.body().toString())
                response.body()!!
            } else null
        } catch (exp : Exception) {
          // exp.message can be null, so the exception text is logged instead.
          Log.e("SmartSearchImpl",exp.message ?: exp.toString())
            null
        }
    }

    /**
     * Same cache-then-API flow as callGetOutboundDates. fromDate is part of the cache key, and
     * both fromDate and maxPOF are sent to the API.
     */
    fun callGetInboundDates(departureCode : String, arrivalCode : String, fromDate : LocalDate,
                            maxPOF : String): JsonObject? {
        val data: ApiResponsePOJO<JsonObject>
        val result: JsonObject?
        try {
            val context : Context = ContextProvider.provideContext()!!
            data = FlightDataProvider(context).getDates(getInboundKey(departureCode,
                arrivalCode, fromDate))
            result = data.apiValue
        } catch (exp: NullPointerException) {
            return getInboundDates(departureCode, arrivalCode, fromDate, maxPOF)
        }

        //Conditional expiry
        val expired = DateUtil.isExpired(DateUtil.HOURS, DateTime(data.updatedAt),
            SCHEDULE_EXPIRY_TIME)
        return if(expired) getInboundDates(departureCode, arrivalCode, fromDate, maxPOF) ?: result else result
    }

    private fun getInboundDates(departureCode : String, arrivalCode : String, fromDate : LocalDate,
                                maxPOF : String): JsonObject? {
        return try {
            // fromDate is sent as LocalDate's ISO text, yyyy-MM-dd.
            val response = clientApi.getInboundCalendarDate(departureCode, arrivalCode, fromDate.toString(), maxPOF).execute()
            if (response.isSuccessful) {
                searchDAOWrapper.insertDatesData(getInboundKey(departureCode, arrivalCode, fromDate),
                    response.body().toString())
                response.body()!!
            } else null
        } catch (exp : Exception) {
            Log.e("SmartSearchImpl",exp.message ?: exp.toString())
            null
        }
    }

    /**
     * Example: departure LGW and arrival PMI give "outbound LGW PMI", then "outbound_LGW_PMI",
     * then outbound_lgw_pmi.
     */
    private fun getOutboundKey(departureCode: String, arrivalCode: String) =
        "outbound $departureCode $arrivalCode".replace(" ", "_").lowercase()

    /**
     * The date dashes become underscores, so LGW, PMI and a yyyy-MM-dd date give
     * inbound_lgw_pmi_yyyy_mm_dd with the date's digits.
     */
    private fun getInboundKey(departureCode: String, arrivalCode: String, fromDate: LocalDate) =
        "inbound $departureCode $arrivalCode ${fromDate.toString().replace("-","_")}"
            .replace(" ", "_").lowercase()

}
