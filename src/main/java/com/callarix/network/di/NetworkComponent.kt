/*
 * Dagger component that exposes the network-scoped Retrofit instance and the flights API client
 * that NetworkModule builds.
 */
package com.callarix.network.di

import com.callarix.network.api.FlightsClientApi
import dagger.Component
import retrofit2.Retrofit

@NetworkScope
@Component(modules = [NetworkModule::class])
interface NetworkComponent {
        fun retrofit(): Retrofit
        fun clientAPI(): FlightsClientApi

}
