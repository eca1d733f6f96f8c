/*
 * Fetches PLF status lists for bookings, caches them as JSON in shared preferences keyed by
 * booking ID, and counts the boarding passes that may be shown. getPLFStatus handles one booking
 * and reports to a PLFDataListener. getPLFBoardingPassCount sends one request per booking and
 * reports a single total to a BoardingPassCountListener once all requests finish. When the
 * plf_enable_flag preference is off, it makes no requests and counts only non-inbound flights.
 * Each request is dated by the booking's first departure, formatted in UTC.
 */
package jet2.com.jet2hybrid.UI.plf

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callarix.jet2flightshybrid.Core.Entities.Booking
import com.callarix.jet2flightshybrid.Core.Entities.Flight
import com.callarix.jet2flightshybrid.Core.Entities.PLFModel
import com.callarix.jet2flightshybrid.Core.Entities.PLFResponseModel
import com.callarix.jet2flightshybrid.Core.Helpers.AirportHelper
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper
import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils
import com.callarix.jet2flightshybrid.Core.Networking.Jet2Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object PLFConfigManager {

    /**
     * The formatter uses the device's default locale but a UTC time zone, so the date is the UTC
     * calendar date, which can differ from the local date near midnight.
     */
    fun convertDateFormat(booking: Booking, dateFormat: String): String {
        val simpleDateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return if (booking.flightList.isNotEmpty()) {
            simpleDateFormat.format(booking.flightList[0].departureTimeDate)
        } else {
            ""
        }
    }

    fun getPLFStatus(booking: Booking, plfDataListener: PLFDataListener) {
        val compositeDisposable = CompositeDisposable()
        // The disposable is local to this call, and both handlers clear it, so the subscription is
        // released once a single result arrives.
        compositeDisposable.add(Jet2Api.api.getPLFStatus(booking.bookingID, booking.bookingSurname, convertDateFormat(booking, "yyyy-MM-dd"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { plfStatusResponse ->
                            compositeDisposable.clear()
                            if (plfStatusResponse != null) {
                                // The listener is notified first; the same list then goes into
                                // BoardingPassHelper.plfStatusMap and into preferences, so both
                                // caches hold the latest fetch.
                                plfStatusResponse.data?.response?.let { plfStatus ->
                                    plfDataListener.onPLFSuccessCallback(plfStatus)
                                    BoardingPassHelper.plfStatusMap.put(booking.bookingID, plfStatus)
                                    saveInPrefs(plfStatus, booking.bookingID)
                                }
                            } else {
                                plfDataListener.onPLFFailureCallback()
                            }
                        }
                ) { //onError
                    // Network or parsing errors reach the listener through the same failure
                    // callback used for a null response.
                    compositeDisposable.clear()
                    plfDataListener.onPLFFailureCallback()
                }
        )
    }

    fun getPLFBoardingPassCount(bookings: List<Booking>, boardingPassCountListener: BoardingPassCountListener) {
        // The flag defaults to true when it has never been stored.
        if (SharedPrefUtils.getPref("plf_enable_flag", true)) {
            // Requests are built in booking order, so index i of the zipped array belongs to
            // bookings[i] in getAllBoardingPassesCount.
            val requestObservableList = arrayListOf<Observable<PLFResponseModel>>()
            bookings.forEach { booking ->
                requestObservableList.add(Jet2Api.api.getPLFStatus(booking.bookingID, booking.bookingSurname, convertDateFormat(booking, "yyyy-MM-dd")))
            }
            val compositeDisposable = CompositeDisposable()
            // zip emits only after every request has emitted; if any request fails, the error
            // handler runs and no count is reported. With no bookings, nothing is emitted and the
            // listener is not called.
            compositeDisposable.add(
                    Observable.zip(requestObservableList) { plfResponseList ->
                        plfResponseList
                    }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ plfResponseArray ->
                                compositeDisposable.dispose()
                                boardingPassCountListener.getUpdatedCount(getAllBoardingPassesCount(bookings, plfResponseArray))
                            }, {
                                compositeDisposable.dispose()
                            })
            )
        } else {
            // Without PLF, only flights whose arrival airport is not inbound are counted.
            var count = 0
            bookings.forEach { booking ->
                count += getOutBoundBoardingPassCount(booking.flightList)
            }
            boardingPassCountListener.getUpdatedCount(count)
        }


    }

    /**
     * A flight that has not expired contributes all of its passes, unless its status requires PLF
     * and is incomplete. For example, a flight with 3 passes adds 0 when PLF is required and
     * incomplete, and 3 when PLF is complete or not required.
     */
    private fun getAllBoardingPassesCount(bookings: List<Booking>, plfResponseArray: Array<Any>): Int {
        var count = 0
        bookings.forEachIndexed { index, booking ->
            val flights = booking.flightList
            // The cast relies on zip keeping the request order. A null data or response value
            // falls back to outbound-only counting.
            val plfStatusList = (plfResponseArray[index] as PLFResponseModel).data?.response
            // A null list writes nothing, so any earlier cached entry remains.
            saveInPrefs(plfStatusList, booking.bookingID)
            plfStatusList?.let { nnPLFStatusList ->
                if (nnPLFStatusList.isNotEmpty()) {
                    flights.forEachIndexed { flightIndex, flight ->
                        val plfStatus: PLFModel? = nnPLFStatusList[flightIndex]
                        if (BoardingPassHelper.flightNotExpiredByDepartTime(flight)) {
                            if (plfStatus?.isPLFRequired == true) {
                                if (plfStatus.isComplete) {
                                    count += flight.boardingPassList.size
                                }
                            } else {
                                count += flight.boardingPassList.size
                            }
                        }
                    }
                } else {
                    // An empty status list is handled like a missing one.
                    count += getOutBoundBoardingPassCount(flights)
                }
            } ?: run {
                count += getOutBoundBoardingPassCount(flights)
            }
        }
        return count
    }

    /**
     * Counts passes on every unexpired flight, ignoring PLF status and flight direction.
     */
    fun getBoardingPassCount(bookings: List<Booking>): Int {
        var count = 0
        bookings.forEach { booking ->
            val flights = booking.flightList
            flights.forEach { flight ->
                if (BoardingPassHelper.flightNotExpiredByDepartTime(flight))
                    count += flight.boardingPassList.size
            }
        }
        return count
    }

    /**
     * Counts passes only on unexpired flights whose arrival airport AirportHelper does not report
     * as inbound.
     */
    private fun getOutBoundBoardingPassCount(flights: List<Flight>): Int {
        var count = 0
        flights.forEach { flight ->
            val airportCode = flight.arrivalAirportCode
            if (!AirportHelper.isInboundAirport(airportCode, false)) {
                if (BoardingPassHelper.flightNotExpiredByDepartTime(flight))
                    count += flight.boardingPassList.size
            }
        }
        return count
    }

    private fun saveInPrefs(plfModelList: List<PLFModel>?, bookingID: String) {
        plfModelList?.let { nnPLFModelList ->
            val json = Gson().toJson(nnPLFModelList)
           // The key is plf_ followed by the booking ID, which getPLFListFromPrefs reads back.
           com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils.putPref("plf_$bookingID",json)
        }
    }

    fun getPLFListFromPrefs(bookingID: String): List<PLFModel> {
        // The default is an empty JSON array, so an uncached booking yields an empty list.
        val json = com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils.getPref("plf_$bookingID", "[]")
        // The TypeToken keeps the generic element type, so Gson builds PLFModel objects rather
        // than plain maps.
        val type = object : TypeToken<List<PLFModel>>() {}.type
        return Gson().fromJson<List<PLFModel>>(json, type)
    }
}
