/*
 * Builds Retrofit by fetching an OkHttpClient and an RxJava2CallAdapterFactory from their
 * providers and passing both to NetworkModule.provideRetrofit. get() queries both providers and
 * calls the module again on every call, so one shared Retrofit needs a caching provider around
 * this factory, as the component's DoubleCheck does. The static create and the public constructor
 * build the same object.
 */
package com.callarix.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Arguments are evaluated left to right, so when nothing is cached yet the client, and
    // whatever it depends on, is built before the adapter factory.
    return provideRetrofit(module, okHttpClientProvider.get(), rxJava2CallAdapterFactoryProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, okHttpClientProvider, rxJava2CallAdapterFactoryProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient okHttpClient,
      RxJava2CallAdapterFactory rxJava2CallAdapterFactory) {
    // A null result from the module method fails here with an exception rather than later inside a
    // consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(okHttpClient, rxJava2CallAdapterFactory));
  }
}
