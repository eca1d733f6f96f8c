/*
 * Implements each write by passing an ApiResponseDTO, built from the key, the value and the
 * current time, to the DAO's upsert. All three methods work the same way and differ only in name.
 */
package com.callarix.storage

import com.google.gson.Gson
import com.callarix.storage.database.ApiResponseDTO
import com.callarix.storage.database.SmartSearchDB

import javax.inject.Inject

class SearchDAOWrapperImpl @Inject constructor(
        private val smartSearchDB: SmartSearchDB,
        private val gson: Gson) : SearchDAOWrapper {

    override fun insertAllAirportsData(flightAllAirportKey: String, value: String) {
        // The third argument is the current time in epoch milliseconds, stored with the row.
        smartSearchDB.smartSearchDao().upsert(
                ApiResponseDTO(flightAllAirportKey, value, System.currentTimeMillis()))
    }

    override fun insertRecentSearchData(flightSectorKey: String, value: String) {
        smartSearchDB.smartSearchDao().upsert(ApiResponseDTO(flightSectorKey,value, System.currentTimeMillis()))
    }

    override fun insertDatesData(flightSectorKey: String, value: String) {
        smartSearchDB.smartSearchDao().upsert(ApiResponseDTO(flightSectorKey,value, System.currentTimeMillis()))
    }

}
