/*
 * Supplies the smart-search repository by wrapping the flights client, the search DAO wrapper and
 * Gson in one FlightsSearchDataImpl; this module provides none of the three, so they must come
 * from the component's dependencies.
 */
package com.callarix.smart_search.repo.di

import com.google.gson.Gson
import com.callarix.network.api.FlightsClientApi
import com.callarix.smart_search.repo.FlightsSearchData
import com.callarix.smart_search.repo.FlightsSearchDataImpl
import com.callarix.storage.SearchDAOWrapper

import dagger.Module
import dagger.Provides

@Module
class SmartSearchModule {

    /**
     * The scope makes Dagger build this repository once per SmartSearchComponent and give the same
     * instance to every injection target.
     */
    @SmartSearchScope
    @Provides
    fun provideRepoInstance(clientApi: FlightsClientApi, globalConfigDAOWrapper: SearchDAOWrapper,gson: Gson): FlightsSearchData {
        // gson goes in by position as the third argument.
        return FlightsSearchDataImpl(clientApi = clientApi, searchDAOWrapper = globalConfigDAOWrapper,gson)
    }

}
