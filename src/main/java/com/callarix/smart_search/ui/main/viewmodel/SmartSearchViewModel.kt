/*
 * Builds a flight search web address from a SearchData selection and publishes it through
 * LiveData. searchFlightApiCall clears the stored address, runs generateSearchUrl on the IO
 * dispatcher, and posts the result, or FIND_FLIGHTS_API_FAILURE if an exception escapes.
 * generateSearchUrl picks one of three address shapes by how many departure and destination
 * airports are chosen, then appends children, infants, duration and return parameters. At creation
 * the repo module is set up with this view model as its ApiValidity listener, whose two callbacks
 * post true or false to a busy flag.
 */
package com.callarix.smart_search.ui.main.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.callarix.jet2flightshybrid.context_provider.ContextProvider
import com.callarix.logger.Jet2Log.Log
import com.callarix.smart_search.model.SearchData
import com.callarix.smart_search.provider.SearchDataManager
import com.callarix.smart_search.repo.FlightsSearchData
import com.callarix.smart_search.repo.InvokeSmartSearchRepoModule
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.Duration

class SmartSearchViewModel : ViewModel(), SearchDataManager.ApiValidity {

    @Inject
    lateinit var searchFlightData: FlightsSearchData

    /**
     * Holds the latest search address; an empty string means a search is in progress or none has
     * run, and FIND_FLIGHTS_API_FAILURE means generation threw.
     */
    internal val flightsSearchUrlLiveData = MutableLiveData<String>()
    private val busyDialogLiveData = MutableLiveData<Boolean>()

    init {
        // The `!!` means the view model cannot be built before ContextProvider has a context;
        // construction throws instead.
        ContextProvider.provideContext()!!.run {
            InvokeSmartSearchRepoModule.initRepo(this@SmartSearchViewModel, this)
        }

    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Must be called on the main thread, because the synchronous LiveData value setter requires
     * it; the later postValue calls are made from the IO dispatcher.
     */
    fun searchFlightApiCall(searchData : SearchData) {
        // The last search's address is cleared, so an observer added for this search does not get it.
        flightsSearchUrlLiveData.value = ""
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val searchUrl = generateSearchUrl(searchData)
                    Log.d("view model url: $searchUrl")
                    flightsSearchUrlLiveData.postValue(searchUrl)
                } catch (e: Exception) {
                    flightsSearchUrlLiveData.postValue(FIND_FLIGHTS_API_FAILURE)
                    Log.d("Exception: -${e.message}")
                }
            }
        }
    }

    /**
     * Exposes the address as read-only LiveData so observers cannot write to it.
     */
    fun getFlightsSearchLinkLiveData(): LiveData<String> {
        return flightsSearchUrlLiveData
    }

    /**
     * ApiValidity callback: a finished call posts true to the busy flag, and apiCallFailed below
     * posts false.
     */
    override fun apiCallDone() {
        Log.d("##apiCallDone##")
        busyDialogLiveData.postValue(true)
    }

    override fun apiCallFailed() {
        Log.d("##apiCallFailed##")
        busyDialogLiveData.postValue(false)
    }



    /**
     * Joins airport codes with commas and no leading comma, e.g. codes A and B give "A,B", and an
     * empty list gives "".
     */
    private fun getDepartureParamString(departureList: ArrayList<DepartureData>): String {
        var departureCodeStr = ""
        var separator = ""
        for (departureData in departureList) {
            departureCodeStr += separator + departureData.airportCode
            separator = ","
        }
        return departureCodeStr
    }

    /**
     * Same joining as for departures, using each destination's code.
     */
    private fun getDestinationParamString(destinationList: ArrayList<DestinationLevelOne>): String {
        var destinationCodeStr = ""
        var separator = ""
        for (destinationLevelOne in destinationList) {
            destinationCodeStr += separator + destinationLevelOne.code
            separator = ","
        }
        return destinationCodeStr
    }

    // Only ages above 1 are sent as children; the caller passes the counted children's ages only
    private fun getChildrenAgeParamString(childAges: IntArray): String {
        var childAgeStr = ""
        var separator = ""
        val ageList = ArrayList<Int>()
        // e.g. ages [0, 5, 1, 9] keep only 5 and 9, giving "5,9"; zeros left by padding are
        // dropped here too.
        for (age in childAges)
            if (age > 1)
                ageList.add(age)

        for (age in ageList) {
            childAgeStr += separator + age
            separator = ","
        }
        return childAgeStr
    }

    private fun getAirportName(name: String): String {
        // Makes a path segment, e.g. "Palma de Mallorca" becomes "palma-de-mallorca".
        return name.replace(" ", "-").lowercase()
    }

    @SuppressLint("LongLogTag", "DefaultLocale")
    internal fun generateSearchUrl(mSearchData : SearchData): String {
        var mSearchUrl = ""
        val stringBuilder = StringBuilder()
        try {
            val departureAirportListSize = mSearchData?.departureDataList?.size!!
            val destinationAirportListSize =
                mSearchData?.destinationDataList?.size!!
            val departureParam = getDepartureParamString(mSearchData?.departureDataList!!)
            val destinationParam =
                getDestinationParamString(mSearchData?.destinationDataList!!)
            val fromDate = mSearchData?.departDateSelected
            val toDate = mSearchData?.returnDateSelected
            val isReturn = mSearchData?.isReturn!!
            //Split URL
            var isSingleDepartureSingleDestination = false
            // One departure and one destination gives a route page with its own from, to and
            // adults values. Several departures with one destination gives a search-results path
            // named after the destination. Every other mix, including an empty list, gives the
            // query-only form.
            if (departureAirportListSize == 1 && destinationAirportListSize == 1) {
                isSingleDepartureSingleDestination = true
                mSearchUrl = String.format(
                    "https://app.flights.example/en/cheap-flights/%s/%s?from=%s",
                    getAirportName(mSearchData?.departureDataList!![0].airportUrlKey!!),
                    getAirportName(mSearchData?.destinationDataList!![0].airportUrlKey!!),
                    fromDate
                )
                // The return date is added only for return trips on the route page.
                if (isReturn)
                    mSearchUrl += String.format("&to=%s", toDate)

                // Append passengers param
                mSearchUrl += String.format("&adults=%d", mSearchData?.passengers?.mAdultCount)
            } else if (departureAirportListSize > 1 && destinationAirportListSize == 1) {
                // The departure date is sent both as from and as selectedDate.
                mSearchUrl = String.format(
                    "https://app.flights.example/search-results/%s?dep=%s&arr=%s&from=%s&selectedDate=%s&adults=%d",
                    getAirportName(mSearchData?.destinationDataList!![0].airportUrlKey!!),
                    departureParam,
                    destinationParam,
                    fromDate,
                    fromDate,
                    mSearchData?.passengers?.mAdultCount
                )
            } else {
                mSearchUrl = String.format(
                    "https://app.flights.example/search-results?dep=%s&arr=%s&from=%s&selectedDate=%s&adults=%d",
                    departureParam,
                    destinationParam,
                    fromDate,
                    fromDate,
                    mSearchData?.passengers?.mAdultCount
                )
            }
            // The chosen base goes into the builder only here, so the optional parameters below
            // always follow it.
            stringBuilder.append(mSearchUrl)

            // Append children param
            if (mSearchData?.passengers?.mChildCount!! - mSearchData?.passengers?.mInfantCount!! > 0)
                // Children are sent only when mChildCount exceeds mInfantCount. childAges is cut
                // or zero-padded to mChildCount first, e.g. ages [4, 7, 0, 0] with mChildCount 2
                // become [4, 7], giving "4,7".
                stringBuilder.append(
                    String.format(
                        "&children=%s",
                        mSearchData?.passengers?.run { childAges?.let { getChildrenAgeParamString(it.copyOf(mChildCount)) } }
                    )
                )
            // Infants are appended in every case, even when the count is zero.
            stringBuilder.append(
                String.format(
                    "&infants=%d",
                    mSearchData?.passengers?.mInfantCount
                )
            )

            // Append duration param
            if (isReturn) {
                val fromTime = mSearchData?.departDateSelected!!.atStartOfDay()
                val toTime = mSearchData?.returnDateSelected!!.atStartOfDay()
                // Whole days between the two dates at midnight, e.g. a departure on the 1st and a
                // return on the 8th give 7.
                val duration = Duration.between(fromTime, toTime)
                val durationDays = duration.toDays()
                // The route page carries its dates in from and to, so duration is added only to
                // search-results addresses.
                if (!isSingleDepartureSingleDestination)
                    stringBuilder.append(String.format("&duration=%d", durationDays))
            }

            // Append return param
            if (isSingleDepartureSingleDestination) {
                // The route page gets preselect=true. The search-results forms instead get oneway,
                // set to the opposite of isReturn.
                stringBuilder.append(String.format("&preselect=%s", "true"))
            } else {
                if (isReturn)
                    stringBuilder.append(String.format("&oneway=%s", "false"))
                else
                    stringBuilder.append(String.format("&oneway=%s", "true"))
            }
        } catch (e: Exception) {
            Log.d("Search Url Error: ${e.message}")
        }
        return stringBuilder.toString()
    }



    companion object{
        /**
         * Sentinel posted to the address LiveData when an exception escapes generation; observers
         * compare against it to detect failure.
         */
        const val FIND_FLIGHTS_API_FAILURE = "flights_search_api_failure"
    }
}
