/*
 * Retrofit interface for flight search data. Each method returns an unexecuted Call whose body
 * Gson parses into a raw JsonArray or JsonObject; nothing is sent until execute or enqueue.
 */
package com.callarix.network.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface FlightsClientApi {

    /**
     * A leading slash resolves against the base URL's host and drops any path the base URL has,
     * unlike the relative paths below.
     */
    @GET("/api/search/airportinformation/allairportinformation")
    fun getAllAirportInformation(): Call<JsonArray>

    @GET("client/api/search-panels/flight-schedules/outbound")
    fun getOutboundCalendarDate(
        @Query("departures") origin: String,
        @Query("arrivals") destination: String,
    ): Call<JsonObject>

    /**
     * Each parameter is sent under the query name in its annotation, not under its Kotlin name.
     */
    @GET("client/api/search-panels/flight-schedules/inbound")
    fun getInboundCalendarDate(
        @Query("departures") origin: String,
        @Query("arrivals") destination: String,
        @Query("fromdate") fromDate: String,
        @Query("maxpofduration") maxPofduration: String,
    ): Call<JsonObject>
}
