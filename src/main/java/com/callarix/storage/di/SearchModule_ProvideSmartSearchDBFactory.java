/*
 * Adapts SearchModule.provideSmartSearchDB() to a Factory. Each get() calls the module method
 * again without caching and fails if the result is null. The component's DoubleCheck wrapper is
 * what makes the database a single shared instance.
 */
package com.callarix.storage.di;

import com.callarix.storage.database.SmartSearchDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchModule_ProvideSmartSearchDBFactory
    implements Factory<SmartSearchDB> {
  private final SearchModule module;

  public SearchModule_ProvideSmartSearchDBFactory(SearchModule module) {
    this.module = module;
  }

  @Override
  public SmartSearchDB get() {
    return provideSmartSearchDB(module);
  }

  public static SearchModule_ProvideSmartSearchDBFactory create(SearchModule module) {
    return new SearchModule_ProvideSmartSearchDBFactory(module);
  }

  /** Proxies {@link SearchModule#provideSmartSearchDB()}. */
  public static SmartSearchDB provideSmartSearchDB(SearchModule instance) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException here, so
    // no consumer receives null.
    return Preconditions.checkNotNullFromProvides(instance.provideSmartSearchDB());
  }
}
