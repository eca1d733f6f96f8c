/*
 * Adapts SearchModule.providesGSON() to a Factory whose get() calls the module anew each time and
 * rejects a null result. The component wraps it so that one Gson is shared.
 */
package com.callarix.storage.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchModule_ProvidesGSONFactory implements Factory<Gson> {
  private final SearchModule module;

  public SearchModule_ProvidesGSONFactory(SearchModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return providesGSON(module);
  }

  public static SearchModule_ProvidesGSONFactory create(SearchModule module) {
    return new SearchModule_ProvidesGSONFactory(module);
  }

  /** Proxies {@link SearchModule#providesGSON()}. */
  public static Gson providesGSON(SearchModule instance) {
    // A null from the module method becomes a NullPointerException here rather than reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(instance.providesGSON());
  }
}
