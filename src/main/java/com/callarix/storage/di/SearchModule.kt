/*
 * Gives the component one SmartSearchDB on the context passed in, one Gson, and one
 * SearchDAOWrapperImpl built from both. Singleton keeps each of these to a single instance per
 * component.
 */
package com.callarix.storage.di

import android.content.Context
import com.callarix.storage.SearchDAOWrapper
import com.callarix.storage.SearchDAOWrapperImpl
import com.callarix.storage.database.SmartSearchDB
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SearchModule(private val context: Context) {

    @Singleton
    @Provides
    fun provideSmartSearchDB(): SmartSearchDB = SmartSearchDB(context)

    @Singleton
    @Provides
    fun providesGSON(): Gson = Gson()

    @Singleton
    @Provides
    fun providesSearchDAO(gson: Gson, smartSearchDB: SmartSearchDB): SearchDAOWrapper =
            SearchDAOWrapperImpl(smartSearchDB, gson)
}
