/*
 * Reads cached API responses from SmartSearchDB by key and parses their stored JSON with Gson. The
 * init block injects the database through a Dagger component built with SearchModule, so
 * smartSearchDB is set before any read runs. Each getter copies the row's apiKey and updatedAt
 * into an ApiResponsePOJO and parses apiValue only when it is non-null.
 */
package com.callarix.storage

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.callarix.storage.database.SmartSearchDB
import com.callarix.storage.di.DaggerDatabaseComponent
import com.callarix.storage.di.SearchModule
import com.callarix.storage.models.ApiResponsePOJO

import javax.inject.Inject

class FlightDataProvider(context: Context) {
    @Inject
    lateinit var smartSearchDB: SmartSearchDB

    init {
        DaggerDatabaseComponent.builder()
            .searchModule(SearchModule(context))
            .build()
            .inject(this)
    }

    /**
     * Because the function is inline and reified, the TypeToken captures the caller's full generic
     * type, for example List<String>, so Gson can build that exact type.
     */
    inline fun <reified T> getDataFromDB(entityKey: String): ApiResponsePOJO<T> {
        val dto = smartSearchDB.smartSearchDao().getValueByKey(entityKey)
        val obj = ApiResponsePOJO<T>(dto.apiKey)
        // A null stored value leaves the POJO's apiValue unset instead of parsing.
        dto.apiValue?.let {
            obj.apiValue = Gson().fromJson(it, object : TypeToken<T>() {}.type)
        }
        obj.updatedAt = dto.updatedAt
        return obj
    }

    private fun parseJsonObject(jsonObject: JsonObject, jsonKey: String): JsonElement? {
        return jsonObject[jsonKey]
    }

    /**
     * Parses a JSON string directly, without any database lookup.
     */
    inline fun <reified T> fromJson(json: String): T {
        return Gson().fromJson(json, object: TypeToken<T>() {}.type)
    }

    fun getAirports(): ApiResponsePOJO<JsonArray> {
        // Uses a fixed key, while getDates and getDataFromDB take a key from the caller.
        val dto = smartSearchDB.smartSearchDao().getValueByKey("flight_all_airports_key")
        val obj = ApiResponsePOJO<JsonArray>(dto.apiKey)
        dto.apiValue?.let {
            obj.apiValue = Gson().fromJson(it, object : TypeToken<JsonArray>() {}.type)
        }
        obj.updatedAt = dto.updatedAt
        return obj
    }

    fun getDates(
        entityKey: String
    ): ApiResponsePOJO<JsonObject> {
        val dto = smartSearchDB.smartSearchDao().getValueByKey(entityKey)
        val obj = ApiResponsePOJO<JsonObject>(dto.apiKey)
        dto.apiValue?.let {
            obj.apiValue = Gson().fromJson(it, object : TypeToken<JsonObject>() {}.type)
        }
        obj.updatedAt = dto.updatedAt
        return obj
    }

    companion object {
        const val KEY_CODE = "code"
        const val KEY_ALL_AIRPORTS = "all_airports"
    }
}
