/*
 * Builds FlightsSearchDataImpl objects from three providers, for a FlightsClientApi, a
 * SearchDAOWrapper and a Gson. get pulls one value from each provider and passes them to
 * newInstance, which calls the constructor. Nothing is cached, so each get call yields a new
 * repository.
 */
package com.callarix.smart_search.repo;

import com.google.gson.Gson;
import com.callarix.network.api.FlightsClientApi;
import com.callarix.storage.SearchDAOWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FlightsSearchDataImpl_Factory implements Factory<FlightsSearchDataImpl> {
  private final Provider<FlightsClientApi> clientApiProvider;

  private final Provider<SearchDAOWrapper> searchDAOWrapperProvider;

  private final Provider<Gson> gsonProvider;

  public FlightsSearchDataImpl_Factory(Provider<FlightsClientApi> clientApiProvider,
      Provider<SearchDAOWrapper> searchDAOWrapperProvider, Provider<Gson> gsonProvider) {
    this.clientApiProvider = clientApiProvider;
    this.searchDAOWrapperProvider = searchDAOWrapperProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public FlightsSearchDataImpl get() {
    // If any provider throws here, the exception leaves get and no repository is built.
    return newInstance(clientApiProvider.get(), searchDAOWrapperProvider.get(), gsonProvider.get());
  }

  public static FlightsSearchDataImpl_Factory create(
      Provider<FlightsClientApi> clientApiProvider,
      Provider<SearchDAOWrapper> searchDAOWrapperProvider, Provider<Gson> gsonProvider) {
    return new FlightsSearchDataImpl_Factory(clientApiProvider, searchDAOWrapperProvider, gsonProvider);
  }

  /**
   * Static, so a caller that already holds the three dependencies can build a repository without
   * going through providers.
   */
  public static FlightsSearchDataImpl newInstance(FlightsClientApi clientApi,
      SearchDAOWrapper searchDAOWrapper, Gson gson) {
    return new FlightsSearchDataImpl(clientApi, searchDAOWrapper, gson);
  }
}
