/*
 * Adapts SearchModule.providesSearchDAO(Gson, SmartSearchDB) to a Factory. It holds providers
 * rather than values, so each get() first pulls a Gson and a SmartSearchDB from them, passes both
 * to the module, and rejects a null result. In the component those providers are
 * DoubleCheck-wrapped, so the DAO receives the shared instances.
 */
package com.callarix.storage.di;

import com.google.gson.Gson;
import com.callarix.storage.SearchDAOWrapper;
import com.callarix.storage.database.SmartSearchDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvidesSearchDAOFactory
    implements Factory<SearchDAOWrapper> {
  private final SearchModule module;

  /**
   * Resolved lazily on each get() rather than at construction, so creating this factory triggers
   * no Gson or database creation.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<SmartSearchDB> smartSearchDBProvider;

  public SearchModule_ProvidesSearchDAOFactory(
      SearchModule module,
      Provider<Gson> gsonProvider,
      Provider<SmartSearchDB> smartSearchDBProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.smartSearchDBProvider = smartSearchDBProvider;
  }

  @Override
  public SearchDAOWrapper get() {
    // The Gson is fetched before the database, and the arguments follow the order of the module
    // method's parameters.
    return providesSearchDAO(module, gsonProvider.get(), smartSearchDBProvider.get());
  }

  public static SearchModule_ProvidesSearchDAOFactory create(
      SearchModule module,
      Provider<Gson> gsonProvider,
      Provider<SmartSearchDB> smartSearchDBProvider) {
    return new SearchModule_ProvidesSearchDAOFactory(module, gsonProvider, smartSearchDBProvider);
  }

  /** Proxies {@link SearchModule#providesSearchDAO(Gson, SmartSearchDB)}. */
  public static SearchDAOWrapper providesSearchDAO(
      SearchModule instance, Gson gson, SmartSearchDB smartSearchDB) {
    return Preconditions.checkNotNullFromProvides(instance.providesSearchDAO(gson, smartSearchDB));
  }
}
