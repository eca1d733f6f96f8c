/*
 * Wires a SearchModule into a component that hands out a Gson, a SmartSearchDB and a
 * SearchDAOWrapper, and fills the SmartSearchDB field of a FlightDataProvider. The Builder takes
 * the module, build() creates the component, and initialize() wraps each module factory in
 * DoubleCheck. As a result, each binding is created once per component on first request and then
 * reused. The DAO provider is built from the Gson and database providers, so those two must be set
 * up first.
 */
package com.callarix.storage.di;

import com.google.gson.Gson;
import com.callarix.storage.FlightDataProvider;
import com.callarix.storage.FlightDataProvider_MembersInjector;
import com.callarix.storage.SearchDAOWrapper;
import com.callarix.storage.database.SmartSearchDB;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDatabaseComponent implements DatabaseComponent {
  private Provider<Gson> providesGSONProvider;

  private Provider<SmartSearchDB> provideSmartSearchDBProvider;

  private Provider<SearchDAOWrapper> providesSearchDAOProvider;

  private DaggerDatabaseComponent(SearchModule searchModule) {
    initialize(searchModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final SearchModule searchModule) {

    // Order matters here: providesSearchDAOProvider below is given this field and
    // provideSmartSearchDBProvider, and it would capture null if either were assigned after it.
    this.providesGSONProvider =
        DoubleCheck.provider(SearchModule_ProvidesGSONFactory.create(searchModule));

    this.provideSmartSearchDBProvider =
        DoubleCheck.provider(
            SearchModule_ProvideSmartSearchDBFactory.create(searchModule));

    this.providesSearchDAOProvider =
        DoubleCheck.provider(
            SearchModule_ProvidesSearchDAOFactory.create(
                searchModule, providesGSONProvider, provideSmartSearchDBProvider));
  }

  @Override
  public SearchDAOWrapper searchDAO() {
    return providesSearchDAOProvider.get();
  }

  @Override
  public Gson gson() {
    return providesGSONProvider.get();
  }

  @Override
  public void inject(FlightDataProvider destination) {
    injectFlightDataProvider(destination);
  }

  /**
   * The database comes from the same cached provider that feeds the DAO, so an injected
   * FlightDataProvider and searchDAO() share one SmartSearchDB instance.
   */
  private FlightDataProvider injectFlightDataProvider(FlightDataProvider instance) {
    FlightDataProvider_MembersInjector.injectSmartSearchDB(
        instance, provideSmartSearchDBProvider.get());
    return instance;
  }

  public static final class Builder {
    private SearchModule searchModule;

    private Builder() {}

    public Builder searchModule(SearchModule searchModule) {
      // A null module is rejected at once with a NullPointerException, not deferred until build().
      this.searchModule = Preconditions.checkNotNull(searchModule);
      return this;
    }

    public DatabaseComponent build() {
      // Throws IllegalStateException if searchModule() was never called.
      Preconditions.checkBuilderRequirement(searchModule, SearchModule.class);
      return new DaggerDatabaseComponent(searchModule);
    }
  }
}
