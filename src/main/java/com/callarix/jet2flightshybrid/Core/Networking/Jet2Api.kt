/*
 * Builds, when the object is first accessed, one Retrofit service for the carrier endpoints and
 * exposes it as api. The init block sets the logging level from the app's debuggable flag. It then
 * builds an OkHttp client with 30-second timeouts and a network interceptor that stamps headers on
 * each request. Finally it wires Retrofit with a Gson converter and an RxJava2 call adapter. Every
 * interface method returns an Observable.
 */
package com.callarix.jet2flightshybrid.Core.Networking

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import com.google.gson.GsonBuilder
import com.callarix.jet2flightshybrid.Core.Entities.Airport
import com.callarix.jet2flightshybrid.Core.Entities.FlightDays
import com.callarix.jet2flightshybrid.Core.Entities.PLFResponseModel
import com.callarix.jet2flightshybrid.Core.Entities.TravelSafetyStatus
import com.callarix.jet2flightshybrid.Core.Entities.UpgradeStatus
import com.callarix.jet2flightshybrid.context_provider.ContextProvider

import io.reactivex.Observable

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

object Jet2Api {

    private const val TAG = "Jet2Api"

    private var interceptor = HttpLoggingInterceptor()
    private val retrofit: Retrofit

    val api: Jet2Interface

    private val jet2Client: OkHttpClient
    private const val NETWORK_TIMEOUT_SECONDS = 30L

    init {
        // A null context yields flags 0, which leaves logging off.
        val appFlags = ContextProvider.provideContext()?.applicationInfo?.flags ?: 0
        interceptor.level = if ((appFlags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        // Logging is an application interceptor, so it never sees the headers the network
        // interceptor below adds.
        jet2Client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addNetworkInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    // Runs for each network request, redirects included; header() replaces any
                    // existing value under these names.
                    val request: Request = chain.request().newBuilder()
                        .header("User-Agent", jet2UserAgent())
                        .header("referer", "Android Flights App")
                        .header("Accept-language", "en-GB,en-US")
                        .build()
                    return chain.proceed(request)
                }
            })
            .build()


        // The annotations' absolute URLs override this base; a relative value passed to getPDFfile
        // would resolve against it.
        retrofit = Retrofit.Builder()
            .client(jet2Client)
            .baseUrl("https://reservations.carrier.example/Carrier.Reservations.Web.Portal/")
            .addConverterFactory(
                createGsonConverter())
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create())
            .build()

        // Creates the proxy implementing Jet2Interface; being inside the object's init, this
        // happens once.
        api = retrofit.create(Jet2Interface::class.java)
    }

    /**
     * Builds a header such as pkg/3.1(42); Android 13; (gzip) from package name "pkg", versionName
     * "3.1" and versionCode 42; any part not found prints as null.
     */
    private fun jet2UserAgent(): String {
        var packageName: String? = null
        var packageNotFound = false
        var versionCode: Int? = null
        var version: String? = null
        try {
            packageName = ContextProvider.provideContext()?.packageName
            try {
                // With a null context the whole chain yields null, so version and versionCode stay
                // null without an exception.
                val packageInfo = ContextProvider.provideContext()?.packageManager?.getPackageInfo(
                    packageName.toString(), PackageManager.GET_META_DATA
                )

                version = packageInfo?.versionName
                versionCode = packageInfo?.versionCode


            } catch (e: PackageManager.NameNotFoundException) {
                packageNotFound = true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            packageNotFound = true
        }

        // A missing package is only logged; the header is still returned with null version fields.
        if (packageNotFound) {
            Log.e(TAG, "Package name not found")
        }
        return (packageName
                + "/" + version + "(" + versionCode + "); "
                + "Android " + Build.VERSION.RELEASE + "; (gzip)")
    }


    private fun createGsonConverter(): Converter.Factory {
        val gsonBuilder = GsonBuilder()
        // Response date fields must match this pattern; it has no zone part, so values are read in
        // the device's default time zone.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        return GsonConverterFactory.create(gsonBuilder.create())
    }

    interface Jet2Interface {
        /**
         * Being absolute, this URL bypasses the base URL; a null query argument is left out of the
         * request.
         */
        @GET("https://reservations.carrier.example/Carrier.Reservations.Web.Portal/api/search/getflydates")
        fun getFlyDates(
            @Query("originairportcode") originairportcode: String?,
            @Query("destinationairportcode") destinationairportcode: String?
        ): Observable<List<FlightDays>>

        /**
         * This host differs from the base URL's, which only an absolute URL allows.
         */
        @GET("https://app.carrier.example/api/search/airportinformation/allairportinformation")
        fun getAllAirportInformation(): Observable<List<Airport>>

        @GET("https://app.carrier.example/client/scapi/booking/passenger-locator")
        fun getPLFStatus(
            @Query("bookingReference") bookingReference: String,
            @Query("surname") surname: String,
            @Query("departureDate") departureDate: String
        ): Observable<PLFResponseModel>

        @GET("https://app.carrier.example/~/media/Carrier/Flights/App/update-config_v1.json")
        fun getRemoteConfig():Observable<UpgradeStatus>
        @GET("https://app.carrier.example/~/media/Carrier/Flights/App/config-android_v1.json")
        fun getTravelSafetyConfig():Observable<TravelSafetyStatus>
        @GET
        fun getPDFfile(@Url fileUrl: String): Observable<ResponseBody>
    }
}
