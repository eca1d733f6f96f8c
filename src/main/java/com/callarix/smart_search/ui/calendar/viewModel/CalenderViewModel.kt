/*
 * Fetches the dates a route can be flown on, outbound or inbound, and publishes them through one
 * shared LiveData. Construction sets up the repository that both fetch methods call. Each fetch
 * runs that call on the IO dispatcher and flattens the nested JSON reply into LocalDate values. It
 * stores non-null results in its own list and posts to availableSchedule. Both directions share
 * one stream, so observers see whichever fetch posts last.
 */
package com.callarix.smart_search.ui.calendar.viewModel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonObject
import com.callarix.jet2flightshybrid.context_provider.ContextProvider
import com.callarix.smart_search.repo.FlightsSearchDataImpl
import com.callarix.smart_search.repo.InvokeSmartSearchRepoModule

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.LocalDate

class CalenderViewModel: ViewModel() {
companion object{
    const val TAG = "SmartSearchImpl"
}

    @Inject
    lateinit var smartSearchImpl: FlightsSearchDataImpl

    /**
     * Holds the last non-null outbound result; a null reply leaves the previous list in place.
     */
    private var outboundSchedule: ArrayList<LocalDate>
    private var inboundSchedule: ArrayList<LocalDate>
    private var availableSchedule: MutableLiveData<ArrayList<LocalDate>>

    var startDate: LocalDate? = null
    var endDate: LocalDate? = null

    init {
        // The !! throws at construction if the context provider returns null.
        InvokeSmartSearchRepoModule.initRepo(ContextProvider.provideContext()!!, this)
        outboundSchedule = ArrayList()
        inboundSchedule = ArrayList()

        availableSchedule = MutableLiveData()
    }

    /**
     * Read-only view of availableSchedule, so observers cannot post values themselves.
     */
    val availableDates: LiveData<ArrayList<LocalDate>>
        get() {
            return availableSchedule
        }

    fun getOutboundDates(departureCode: String, arrivalCode: String)  {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val outboundDates: ArrayList<LocalDate>?
                            = smartSearchImpl.callGetOutboundDates(departureCode, arrivalCode)?.let   {
                        parseCalendarDateList(it)
                    }

                    outboundDates?.let {
                        outboundSchedule = outboundDates
                    }

                    withContext(Dispatchers.Main) {
                        // A null reply is posted as well, so observers receive null when the
                        // repository returns nothing.
                        availableSchedule.postValue(outboundDates)
                    }

                }catch (t: Exception) {
                    // t.message can be null, and then the exception text is logged instead.
                    Log.e(TAG, t.message ?: t.toString())
                }
            }
        }
    }

    fun getInboundDates(departureCode: String, arrivalCode: String,
                                         fromDate: LocalDate, maxPOF: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val inboundDates: ArrayList<LocalDate>? =
                            smartSearchImpl.callGetInboundDates(departureCode, arrivalCode, fromDate, maxPOF)?.let {
                                parseCalendarDateList(it)
                            }

                    inboundDates?.let {
                        inboundSchedule = inboundDates
                    }
                    // Null and empty results are both posted as null, so an empty calendar looks
                    // the same as no reply.
                    if(inboundDates.isNullOrEmpty()) {
                        availableSchedule.postValue(null)
                    } else {
                        withContext(Dispatchers.Main) {
                            availableSchedule.postValue(inboundDates)
                        }
                    }
                } catch (t: Exception) {
                    // Failures are only logged; availableSchedule is not updated, so observers
                    // keep the previous value.
                    Log.e(TAG, t.message ?: t.toString())
                }
            }
        }
    }

    // Input is nested as year -> month -> day; the "pof" key at day level is not a date
    private fun parseCalendarDateList(jsonObject: JsonObject): ArrayList<LocalDate> {
        val schedule = ArrayList<LocalDate>()

        for(year in jsonObject.keySet()) {
            val monthList = jsonObject.getAsJsonObject(year)

            for(month in monthList.keySet()) {
                val dateList = monthList.getAsJsonObject(month)

                // Dates are added in JSON key order and are not sorted.
                for(datedict in dateList.keySet()) {

                    if(datedict != "pof") {
                        // If a day key is "7", the date gets day 7 in the enclosing year and
                        // month. A key other than "pof" that is not a number throws
                        // NumberFormatException. An impossible day for the month throws
                        // DateTimeException. The caller's catch handles both.
                        val date = LocalDate.of(year.toInt(), month.toInt(), datedict.toInt())
                        schedule.add(date)
                    }
                }
            }
        }
        return schedule
    }
}
