/*
 * Builds the network object graph behind NetworkComponent. A logging interceptor feeds the OkHttp
 * client, and that client plus the RxJava2 call adapter factory feed Retrofit, which in turn feeds
 * FlightsClientApi. Every link is wrapped in DoubleCheck.provider, so each object is made once per
 * component on its first get() and reused after that. The Builder supplies one NetworkModule, or a
 * new default one if none was set, and the constructor wires all providers before retrofit() or
 * clientAPI() can be called.
 */
package com.callarix.network.di;

import com.callarix.network.api.FlightsClientApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class DaggerNetworkComponent implements NetworkComponent {
  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<RxJava2CallAdapterFactory> provideRxJava2CallAdapterFactoryProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<FlightsClientApi> provideClientApiProvider;

  private DaggerNetworkComponent(NetworkModule networkModuleParam) {
    initialize(networkModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static NetworkComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final NetworkModule networkModuleParam) {
    this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideHttpLoggingInterceptorFactory.create(networkModuleParam));
    // Each provider is built from providers assigned on the lines above it, so moving a line below
    // one of its consumers would hand that consumer's factory a null field.
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModuleParam, provideHttpLoggingInterceptorProvider));
    this.provideRxJava2CallAdapterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideRxJava2CallAdapterFactoryFactory.create(networkModuleParam));
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, provideOkHttpClientProvider, provideRxJava2CallAdapterFactoryProvider));
    this.provideClientApiProvider = DoubleCheck.provider(NetworkModule_ProvideClientApiFactory.create(networkModuleParam, provideRetrofitProvider));
  }

  @Override
  public Retrofit retrofit() {
    // Because of DoubleCheck, repeated calls return one shared Retrofit, the same instance
    // clientAPI builds on.
    return provideRetrofitProvider.get();
  }

  @Override
  public FlightsClientApi clientAPI() {
    return provideClientApiProvider.get();
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private Builder() {
    }

    public Builder networkModule(NetworkModule networkModule) {
      // A null module is rejected here at once; if this setter is never called, build falls back
      // to a default module instead.
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public NetworkComponent build() {
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerNetworkComponent(networkModule);
    }
  }
}
