/*
 * Creates FlightsClientApi by passing the Retrofit taken from retrofitProvider to
 * NetworkModule.provideClientApi. Each get() asks the provider again, so whether the Retrofit is
 * shared depends on the provider passed in, which the component wraps in DoubleCheck.
 */
package com.callarix.network.di;

import com.callarix.network.api.FlightsClientApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideClientApiFactory implements Factory<FlightsClientApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideClientApiFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FlightsClientApi get() {
    return provideClientApi(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideClientApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideClientApiFactory(module, retrofitProvider);
  }

  public static FlightsClientApi provideClientApi(NetworkModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so get never hands back
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideClientApi(retrofit));
  }
}
