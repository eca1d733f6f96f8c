/*
 * Sets the smartSearchData field of a SmartSearchManager to a FlightsSearchDataImpl. injectMembers
 * pulls one from a Provider, and the static injectSmartSearchData takes a ready instance, which is
 * the form the Dagger component calls directly.
 */
package com.callarix.smart_search.provider;

import com.callarix.smart_search.repo.FlightsSearchDataImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmartSearchManager_MembersInjector implements MembersInjector<SmartSearchManager> {
  private final Provider<FlightsSearchDataImpl> smartSearchDataProvider;

  public SmartSearchManager_MembersInjector(Provider<FlightsSearchDataImpl> smartSearchDataProvider) {
    this.smartSearchDataProvider = smartSearchDataProvider;
  }

  public static MembersInjector<SmartSearchManager> create(
      Provider<FlightsSearchDataImpl> smartSearchDataProvider) {
    return new SmartSearchManager_MembersInjector(smartSearchDataProvider);
  }

  @Override
  public void injectMembers(SmartSearchManager instance) {
    // Asks the provider again on every call, so whether managers share a repository depends only
    // on the provider passed to create.
    injectSmartSearchData(instance, smartSearchDataProvider.get());
  }

  public static void injectSmartSearchData(SmartSearchManager instance,
      FlightsSearchDataImpl smartSearchData) {
    instance.smartSearchData = smartSearchData;
  }
}
