/*
 * Dagger module that builds the HTTP stack. The OkHttp client goes into Retrofit together with the
 * RxJava2 call adapter and a Gson converter, and Retrofit then generates the FlightsClientApi
 * implementation. Every provider is marked NetworkScope, so each object is created once per
 * component and then shared.
 */
package com.callarix.network.di

import com.callarix.network.api.FlightsClientApi
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {
    /**
     * Provides the OkHttp client; the logging interceptor is not attached
     */
    @NetworkScope
    @Provides
    fun provideOkHttpClient(httpLoggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // Lets OkHttp retry a request after a connection-level failure instead of failing at once.
        builder.retryOnConnectionFailure(true)
        return builder.build()
    }

    @NetworkScope
    @Provides
    fun provideRxJava2CallAdapterFactory(): RxJava2CallAdapterFactory {
        return RxJava2CallAdapterFactory.create()
    }

    /**
     * Gson turns JSON bodies into model types such as AirportInformation, and the RxJava2 adapter
     * lets API methods return Rx types.
     */
    @NetworkScope
    @Provides
    fun provideRetrofit(okHttpClient: OkHttpClient, rxJava2CallAdapterFactory: RxJava2CallAdapterFactory): Retrofit =
            Retrofit.Builder()
                    .baseUrl("https://app.flights.example/")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(rxJava2CallAdapterFactory)
                    .build()

    @NetworkScope
    @Provides
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BODY logs the headers and full bodies of requests and responses.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        return httpLoggingInterceptor
    }

    @NetworkScope
    @Provides
    fun provideClientApi(retrofit: Retrofit) : FlightsClientApi = retrofit.create(FlightsClientApi::class.java)
}
