/*
 * Sets the smartSearchImpl field of a CalenderViewModel to a FlightsSearchDataImpl. injectMembers
 * pulls one from a Provider, and the static injectSmartSearchImpl takes a given instance, which is
 * the form the Dagger component uses.
 */
package com.callarix.smart_search.ui.calendar.viewModel;

import com.callarix.smart_search.repo.FlightsSearchDataImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalenderViewModel_MembersInjector implements MembersInjector<CalenderViewModel> {
  private final Provider<FlightsSearchDataImpl> smartSearchImplProvider;

  public CalenderViewModel_MembersInjector(
      Provider<FlightsSearchDataImpl> smartSearchImplProvider) {
    this.smartSearchImplProvider = smartSearchImplProvider;
  }

  public static MembersInjector<CalenderViewModel> create(
      Provider<FlightsSearchDataImpl> smartSearchImplProvider) {
    return new CalenderViewModel_MembersInjector(smartSearchImplProvider);
  }

  @Override
  public void injectMembers(CalenderViewModel instance) {
    // One provider get per call, so sharing between view models depends only on the provider
    // passed to create.
    injectSmartSearchImpl(instance, smartSearchImplProvider.get());
  }

  public static void injectSmartSearchImpl(CalenderViewModel instance,
      FlightsSearchDataImpl smartSearchImpl) {
    instance.smartSearchImpl = smartSearchImpl;
  }
}
