/*
 * Wires the smart-search objects together with Dagger from two sources: a NetworkComponent
 * supplying the FlightsClientApi, and a DatabaseComponent supplying the SearchDAOWrapper and Gson.
 * Builder collects both required components and an optional SmartSearchModule. The constructor
 * stores them, and initialize turns each dependency into a Provider. Each inject method then fills
 * one field. SmartSearchManager and CalenderViewModel get a FlightsSearchDataImpl built anew per
 * call. SmartSearchViewModel gets the module's FlightsSearchData, created once and kept for this
 * component's life.
 */
package com.callarix.smart_search.repo.di;

import com.google.gson.Gson;
import com.callarix.network.api.FlightsClientApi;
import com.callarix.network.di.NetworkComponent;
import com.callarix.smart_search.provider.SmartSearchManager;
import com.callarix.smart_search.provider.SmartSearchManager_MembersInjector;
import com.callarix.smart_search.repo.FlightsSearchData;
import com.callarix.smart_search.repo.FlightsSearchDataImpl;
import com.callarix.smart_search.ui.calendar.viewModel.CalenderViewModel;
import com.callarix.smart_search.ui.calendar.viewModel.CalenderViewModel_MembersInjector;
import com.callarix.smart_search.ui.main.viewmodel.SmartSearchViewModel;
import com.callarix.smart_search.ui.main.viewmodel.SmartSearchViewModel_MembersInjector;
import com.callarix.storage.SearchDAOWrapper;
import com.callarix.storage.di.DatabaseComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSmartSearchComponent implements SmartSearchComponent {
  private final DatabaseComponent databaseComponent;

  private final NetworkComponent networkComponent;

  private Provider<FlightsClientApi> clientAPIProvider;

  private Provider<SearchDAOWrapper> searchDAOProvider;

  private Provider<Gson> gsonProvider;

  /**
   * Wrapped in DoubleCheck, so the first get runs the module method under a lock and every later
   * get returns that same object. Even concurrent first calls end with one repository.
   */
  private Provider<FlightsSearchData> provideRepoInstanceProvider;

  private DaggerSmartSearchComponent(SmartSearchModule smartSearchModuleParam,
      NetworkComponent networkComponentParam, DatabaseComponent databaseComponentParam) {
    // Kept in fields for flightsSearchDataImpl, which asks the components directly instead of
    // going through the providers set up in initialize.
    this.networkComponent = networkComponentParam;
    this.databaseComponent = databaseComponentParam;
    initialize(smartSearchModuleParam, networkComponentParam, databaseComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Makes a new repository on every call by asking both components afresh, and a null from any
   * component method throws NullPointerException before the constructor runs. For example,
   * injecting two SmartSearchManager objects gives them two distinct FlightsSearchDataImpl
   * instances.
   */
  private FlightsSearchDataImpl flightsSearchDataImpl() {
    return new FlightsSearchDataImpl(Preconditions.checkNotNullFromComponent(networkComponent.clientAPI()), Preconditions.checkNotNullFromComponent(databaseComponent.searchDAO()), Preconditions.checkNotNullFromComponent(databaseComponent.gson()));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final SmartSearchModule smartSearchModuleParam,
      final NetworkComponent networkComponentParam,
      final DatabaseComponent databaseComponentParam) {
    // These adapters call the component methods only when get is called, so nothing is read from
    // the components while the graph is being wired.
    this.clientAPIProvider = new NetworkClientApiProvider(networkComponentParam);
    this.searchDAOProvider = new DatabaseSearchDAOProvider(databaseComponentParam);
    this.gsonProvider = new DatabaseGsonProvider(databaseComponentParam);
    this.provideRepoInstanceProvider = DoubleCheck.provider(SmartSearchModule_ProvideRepoInstanceFactory.create(smartSearchModuleParam, clientAPIProvider, searchDAOProvider, gsonProvider));
  }

  @Override
  public void inject(SmartSearchManager smartSearchManager) {
    injectSmartSearchManager(smartSearchManager);
  }

  @Override
  public void inject(CalenderViewModel calenderViewModel) {
    injectCalenderViewModel(calenderViewModel);
  }

  @Override
  public void inject(SmartSearchViewModel searchViewModel) {
    injectSmartSearchViewModel(searchViewModel);
  }

  private SmartSearchManager injectSmartSearchManager(SmartSearchManager instance) {
    SmartSearchManager_MembersInjector.injectSmartSearchData(instance, flightsSearchDataImpl());
    return instance;
  }

  private CalenderViewModel injectCalenderViewModel(CalenderViewModel instance) {
    CalenderViewModel_MembersInjector.injectSmartSearchImpl(instance, flightsSearchDataImpl());
    return instance;
  }

  private SmartSearchViewModel injectSmartSearchViewModel(SmartSearchViewModel instance) {
    // Unlike the other two targets, every SmartSearchViewModel injected through the same component
    // shares one FlightsSearchData. Its concrete type is whatever the module returns.
    SmartSearchViewModel_MembersInjector.injectSearchFlightData(instance, provideRepoInstanceProvider.get());
    return instance;
  }

  /**
   * Each setter throws NullPointerException on a null argument and overwrites any earlier value,
   * so the last call wins.
   */
  public static final class Builder {
    private SmartSearchModule smartSearchModule;

    private NetworkComponent networkComponent;

    private DatabaseComponent databaseComponent;

    private Builder() {
    }

    public Builder smartSearchModule(SmartSearchModule module) {
      this.smartSearchModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder networkComponent(NetworkComponent component) {
      this.networkComponent = Preconditions.checkNotNull(component);
      return this;
    }

    public Builder databaseComponent(DatabaseComponent component) {
      this.databaseComponent = Preconditions.checkNotNull(component);
      return this;
    }

    /**
     * The module is optional and defaults to a new SmartSearchModule. Leaving out either component
     * makes build throw IllegalStateException naming the missing class.
     */
    public SmartSearchComponent build() {
      if (smartSearchModule == null) {
        this.smartSearchModule = new SmartSearchModule();
      }
      Preconditions.checkBuilderRequirement(networkComponent, NetworkComponent.class);
      Preconditions.checkBuilderRequirement(databaseComponent, DatabaseComponent.class);
      return new DaggerSmartSearchComponent(smartSearchModule, networkComponent, databaseComponent);
    }
  }

  /**
   * Adapts NetworkComponent.clientAPI to a Provider and rejects a null result with
   * NullPointerException on each get.
   */
  private static final class NetworkClientApiProvider implements Provider<FlightsClientApi> {
    private final NetworkComponent networkComponent;

    NetworkClientApiProvider(NetworkComponent networkComponent) {
      this.networkComponent = networkComponent;
    }

    @Override
    public FlightsClientApi get() {
      return Preconditions.checkNotNullFromComponent(networkComponent.clientAPI());
    }
  }

  /**
   * Does for searchDAO what NetworkClientApiProvider does for clientAPI, calling the component
   * again on each get.
   */
  private static final class DatabaseSearchDAOProvider implements Provider<SearchDAOWrapper> {
    private final DatabaseComponent databaseComponent;

    DatabaseSearchDAOProvider(DatabaseComponent databaseComponent) {
      this.databaseComponent = databaseComponent;
    }

    @Override
    public SearchDAOWrapper get() {
      return Preconditions.checkNotNullFromComponent(databaseComponent.searchDAO());
    }
  }

  /**
   * Adapter for DatabaseComponent.gson with the same null check.
   */
  private static final class DatabaseGsonProvider implements Provider<Gson> {
    private final DatabaseComponent databaseComponent;

    DatabaseGsonProvider(DatabaseComponent databaseComponent) {
      this.databaseComponent = databaseComponent;
    }

    @Override
    public Gson get() {
      return Preconditions.checkNotNullFromComponent(databaseComponent.gson());
    }
  }
}
