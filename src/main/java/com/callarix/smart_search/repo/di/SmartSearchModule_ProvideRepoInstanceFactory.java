/*
 * Produces the FlightsSearchData binding by delegating to SmartSearchModule.provideRepoInstance.
 * get pulls a FlightsClientApi, a SearchDAOWrapper and a Gson from its providers. It hands them,
 * with the module, to the static provideRepoInstance, which can also be called directly. The
 * factory keeps no result, so each get returns whatever the module makes. In
 * DaggerSmartSearchComponent it is wrapped in DoubleCheck, and that wrapper is what makes the
 * repository single per component.
 */
package com.callarix.smart_search.repo.di;

import com.google.gson.Gson;
import com.callarix.network.api.FlightsClientApi;
import com.callarix.smart_search.repo.FlightsSearchData;
import com.callarix.storage.SearchDAOWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SmartSearchModule_ProvideRepoInstanceFactory implements Factory<FlightsSearchData> {
  private final SmartSearchModule module;

  private final Provider<FlightsClientApi> clientApiProvider;

  private final Provider<SearchDAOWrapper> globalConfigDAOWrapperProvider;

  private final Provider<Gson> gsonProvider;

  public SmartSearchModule_ProvideRepoInstanceFactory(SmartSearchModule module,
      Provider<FlightsClientApi> clientApiProvider,
      Provider<SearchDAOWrapper> globalConfigDAOWrapperProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientApiProvider = clientApiProvider;
    this.globalConfigDAOWrapperProvider = globalConfigDAOWrapperProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public FlightsSearchData get() {
    return provideRepoInstance(module, clientApiProvider.get(), globalConfigDAOWrapperProvider.get(), gsonProvider.get());
  }

  public static SmartSearchModule_ProvideRepoInstanceFactory create(SmartSearchModule module,
      Provider<FlightsClientApi> clientApiProvider,
      Provider<SearchDAOWrapper> globalConfigDAOWrapperProvider, Provider<Gson> gsonProvider) {
    return new SmartSearchModule_ProvideRepoInstanceFactory(module, clientApiProvider, globalConfigDAOWrapperProvider, gsonProvider);
  }

  public static FlightsSearchData provideRepoInstance(SmartSearchModule instance,
      FlightsClientApi clientApi, SearchDAOWrapper globalConfigDAOWrapper, Gson gson) {
    // A null from the module method becomes a NullPointerException here, so callers of get never
    // receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideRepoInstance(clientApi, globalConfigDAOWrapper, gson));
  }
}
