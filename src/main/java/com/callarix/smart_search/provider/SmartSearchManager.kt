/*
 * Base class whose constructor fills smartSearchData through Dagger. ContextProvider must return a
 * non-null context, or construction throws.
 */
package com.callarix.smart_search.provider

import android.content.Context
import com.callarix.jet2flightshybrid.context_provider.ContextProvider
import com.callarix.smart_search.repo.FlightsSearchDataImpl
import com.callarix.smart_search.repo.InvokeSmartSearchRepoModule
import javax.inject.Inject

abstract class SmartSearchManager {

    @Inject lateinit var smartSearchData: FlightsSearchDataImpl

    init {
        val context : Context = ContextProvider.provideContext()!!
        InvokeSmartSearchRepoModule.initRepo(context, this)
    }
}
