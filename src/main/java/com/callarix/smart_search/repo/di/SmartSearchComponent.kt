/*
 * Dagger component that builds the smart-search graph from the network and database components
 * plus SmartSearchModule, then fills injected members of the two view models and the manager;
 * scoped bindings live per component instance.
 */
package com.callarix.smart_search.repo.di

import com.callarix.network.di.NetworkComponent
import com.callarix.smart_search.provider.SmartSearchManager
import com.callarix.smart_search.ui.calendar.viewModel.CalenderViewModel
import com.callarix.smart_search.ui.main.viewmodel.SmartSearchViewModel
import com.callarix.storage.di.DatabaseComponent

import dagger.Component

@SmartSearchScope
@Component(dependencies = [NetworkComponent::class, DatabaseComponent::class], modules = [SmartSearchModule::class])
interface SmartSearchComponent {

    /**
     * Each inject call sets the target's injected members from this graph, so it must run before
     * the target uses them.
     */
    fun inject(smartSearchViewModel: SmartSearchViewModel)

    fun inject(calenderViewModel: CalenderViewModel)

    fun inject(smartSearchManager: SmartSearchManager)

}
