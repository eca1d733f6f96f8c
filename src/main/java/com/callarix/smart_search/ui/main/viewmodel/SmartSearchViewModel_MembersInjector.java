/*
 * Sets the searchFlightData field of a SmartSearchViewModel to a FlightsSearchData. injectMembers
 * pulls one from a Provider, and the static injectSearchFlightData takes a given instance.
 */
package com.callarix.smart_search.ui.main.viewmodel;

import com.callarix.smart_search.repo.FlightsSearchData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmartSearchViewModel_MembersInjector implements MembersInjector<SmartSearchViewModel> {
  private final Provider<FlightsSearchData> searchFlightDataProvider;

  public SmartSearchViewModel_MembersInjector(
      Provider<FlightsSearchData> searchFlightDataProvider) {
    this.searchFlightDataProvider = searchFlightDataProvider;
  }

  public static MembersInjector<SmartSearchViewModel> create(
      Provider<FlightsSearchData> searchFlightDataProvider) {
    return new SmartSearchViewModel_MembersInjector(searchFlightDataProvider);
  }

  @Override
  public void injectMembers(SmartSearchViewModel instance) {
    injectSearchFlightData(instance, searchFlightDataProvider.get());
  }

  /**
   * Typed to the FlightsSearchData interface rather than the implementation.
   * DaggerSmartSearchComponent passes its cached module-made repository here, so all view models
   * it injects share one.
   */
  public static void injectSearchFlightData(SmartSearchViewModel instance,
      FlightsSearchData searchFlightData) {
    instance.searchFlightData = searchFlightData;
  }
}
