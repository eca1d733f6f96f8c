/*
 * Builds a singleton graph from SearchModule that hands out the DAO wrapper and Gson, and injects
 * FlightDataProvider's fields through inject.
 */
package com.callarix.storage.di

import com.callarix.storage.FlightDataProvider
import com.callarix.storage.SearchDAOWrapper
import com.google.gson.Gson
import dagger.Component
import javax.inject.Singleton

/**
 * Exposes the search DAO and Gson to the smart-search graph, and fills FlightDataProvider.
 */
@Singleton
@Component(modules = [SearchModule::class])
interface DatabaseComponent {
    fun searchDAO(): SearchDAOWrapper
    fun gson(): Gson
    fun inject(flightDataProvider: FlightDataProvider)
}
