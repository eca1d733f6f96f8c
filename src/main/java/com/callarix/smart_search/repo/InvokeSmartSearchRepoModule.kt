/*
 * Builds a Dagger SmartSearchComponent wired to new network and database components, then injects
 * it into one target. The three overloads differ only in the target: a SmartSearchManager, a
 * CalenderViewModel or a SmartSearchViewModel. The SmartSearchViewModel overload takes the context
 * as its second parameter. Each call builds new component instances rather than reusing earlier
 * ones.
 */
package com.callarix.smart_search.repo

import android.content.Context
import com.callarix.network.di.DaggerNetworkComponent
import com.callarix.network.di.NetworkModule
import com.callarix.smart_search.provider.SmartSearchManager
import com.callarix.smart_search.repo.di.DaggerSmartSearchComponent
import com.callarix.smart_search.ui.calendar.viewModel.CalenderViewModel
import com.callarix.smart_search.ui.main.viewmodel.SmartSearchViewModel
import com.callarix.storage.di.DaggerDatabaseComponent
import com.callarix.storage.di.SearchModule

class InvokeSmartSearchRepoModule {
    companion object {
        /**
         * SmartSearchManager calls this from its init block, so smartSearchData is set before
         * SmartSearchDataProvider's own property initializers run.
         */
        fun initRepo(context: Context, smartSearchManager: SmartSearchManager) {
            DaggerSmartSearchComponent
                .builder()
                .networkComponent(DaggerNetworkComponent.builder().networkModule(NetworkModule()).build())
                .databaseComponent(DaggerDatabaseComponent.builder().searchModule(SearchModule(context)).build())
                .build()
                .inject(smartSearchManager)
        }

        fun initRepo(context: Context, calenderViewModel: CalenderViewModel) {
            DaggerSmartSearchComponent
                .builder()
                .networkComponent(DaggerNetworkComponent.builder().networkModule(NetworkModule()).build())
                .databaseComponent(DaggerDatabaseComponent.builder().searchModule(SearchModule(context)).build())
                .build()
                .inject(calenderViewModel)
        }

        /**
         * The parameter order is reversed here, with the view model first and the context second,
         * so callers must pass them in that order.
         */
        fun initRepo(viewModel: SmartSearchViewModel, context: Context) {
            DaggerSmartSearchComponent
                .builder()
                .networkComponent(DaggerNetworkComponent.builder().networkModule(NetworkModule()).build())
                .databaseComponent(DaggerDatabaseComponent.builder().searchModule(SearchModule(context)).build())
                .build()
                .inject(viewModel)
        }
    }
}
