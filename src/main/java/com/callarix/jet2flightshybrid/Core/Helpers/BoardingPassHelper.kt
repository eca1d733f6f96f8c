/*
 * Turns booking JSON into stored ObjectBox bookings and answers questions about them: what is
 * stored, which flights are still current, how many boarding passes there are, which passengers
 * are selected, and airport names without their codes. When a booking is saved again, its old copy
 * is replaced and the passenger selection from the old copy is kept. Expiry checks compare flight
 * times with the current clock, using a 24-hour grace period. The nested adapter parses and
 * formats every Date field as UTC.
 */
package com.callarix.jet2flightshybrid.Core.Helpers

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.callarix.jet2flightshybrid.Core.Entities.BoardingPass
import com.callarix.jet2flightshybrid.Core.Entities.Booking
import com.callarix.jet2flightshybrid.Core.Entities.Booking_
import com.callarix.jet2flightshybrid.Core.Entities.Flight
import com.callarix.jet2flightshybrid.Core.Entities.PLFModel
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**Helper class for boarding pass (Booking) entity*/
object BoardingPassHelper {

    /**
     * The pattern has no time zone part, so the adapter sets UTC on the formatter and every
     * timestamp is read and written as UTC.
     */
    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    /**
     * Minus one day in milliseconds, -86,400,000. The expiry checks use it as a threshold, so a
     * flight stays current until 24 hours after the time being checked.
     */
    private const val TWENTY_FOUR_HOURS_AGO = -24 * 60 * 60 * 1000
    var plfStatusMap: HashMap<String, List<PLFModel>> = HashMap()

    /**
     * If a booking with the same bookingID is already stored, its selected flags are copied onto
     * the new passengers first, while its passes can still be read. Only then is the old booking
     * removed with its flights and passes.
     */
    fun saveBookingFromJSON(bookingJson: String): Booking {
        val gson: Gson =
            GsonBuilder().registerTypeAdapter(Date::class.java, GsonUTCDateAdapter()).create()

        val booking = gson.fromJson(
            bookingJson,
            Booking::class.java
        )

        // If booking exists then overwrite
        val existingBooking = loadBooking(booking.bookingID)
        if (existingBooking != null) {
            // keep old selected flags from the stored booking
            BookingHelper.copySelectedPassengersToJson(existingBooking, booking)
            BookingHelper.cascadeDelete(existingBooking)
        }
        // The JSON flights and passengers are linked into the relation lists before put, so they
        // are stored together with the booking.
        BookingHelper.copyJsonToObjects(booking)

        ObjectBox.bookingBox.put(booking)
        return booking
    }

    /**
     * Unlike saveBookingFromJSON, this looks up no existing booking, carries over no selection and
     * deletes nothing before putting.
     */
    fun saveBookingsFromList(bookings: List<Booking>) {
        for (booking in bookings) {
            BookingHelper.copyJsonToObjects(booking)
            ObjectBox.bookingBox.put(booking)
        }
    }

    /**
     * Sorts by id in descending order, so the booking with the highest id is returned, or null if
     * the box is empty.
     */
    fun getLastBooking(): Booking? {
        val queryBuilder = ObjectBox.bookingBox.query()
        queryBuilder.orderDesc(Booking_.id)
        val query = queryBuilder.build()
        return query.findFirst()
    }

    fun loadBooking(bookingID: String): Booking? =
        ObjectBox.bookingBox.query().equal(Booking_.bookingID, bookingID).build().findFirst()

    /**
     * Deletes the stored bookings that have no current flight, then reads the box again. The
     * remaining bookings are sorted by their first flight's departure, earliest first.
     */
    fun getAllBookings(): List<Booking> {
        val allBookings = ObjectBox.bookingBox.all
        pruneBookingsWithInvalidFlights(allBookings)
        return ObjectBox.bookingBox.all
            .filter { booking: Booking ->
                booking.flightList.any { flightNotExpired(it) }
            }
            .onEach {
                // The filter above leaves each booking with at least one flight. The first
                // flight's departure is taken as the earliest without comparing it with the
                // others.
                it.mEarliestDeparture = it.flightList[0].departureTimeDate
            }
            .sortedWith(compareBy { it.mEarliestDeparture })
    }

    /**
     * A null list prunes nothing.
     */
    private fun pruneBookingsWithInvalidFlights(allBookings: MutableList<Booking>?) {
        allBookings?.let {
            for (booking in allBookings.filter { booking: Booking ->
                booking.flightList.none { flightNotExpired(it) }
            }) {
                BookingHelper.cascadeDelete(booking)
            }
        }
    }

    /**Total boarding passes across all non-expired flights*/
    fun boardingPassCount(booking: Booking): Int {
        // Only current flights count. For example, with flights holding 2 and 3 passes where the
        // second has expired, the result is 2.
        var sum = 0
        for (flight in booking.flightList.filter { flightNotExpired(it) }) {
            sum += flight.boardingPassList.size
        }
        return sum
    }

    /**Total boarding passes across all non-expired flights in all passed bookings*/
    fun boardingPassCount(bookings: List<Booking>): Int {
        var sum = 0
        for (booking in bookings) sum += boardingPassCount(booking)
        return sum
    }

    /**
     * The selection is read only from the first flight. Passes on later flights are matched to it
     * by isSamePassenger.
     */
    fun getSelectedPassengers(booking: Booking): ArrayList<BoardingPass> {
        val allSelectedPassengersHasSameFirstFlight = ArrayList<BoardingPass>()
        val firstFlight = booking.flightList[0]
        if (firstFlight != null) {
            val allPassengersForFlight = firstFlight.boardingPassList.filter { it.selected }
            allSelectedPassengersHasSameFirstFlight.addAll(allPassengersForFlight)
        }
        return allSelectedPassengersHasSameFirstFlight
    }

    /**
     * For each passenger selected on the first flight, collects the matching passes on the flight
     * at bookingDetailPosition. If several passes match one passenger, all of them are added.
     */
    fun getBoardingPassesForPassengerSelection(
        booking: Booking,
        bookingDetailPosition: Int
    ): ArrayList<BoardingPass> {
        val selectedPassengers = getSelectedPassengers(booking)
        val samePassengers = ArrayList<BoardingPass>()
        for (passenger in selectedPassengers) {
            val flight = booking.flightList[bookingDetailPosition]
            if (flight != null)
                samePassengers.addAll(flight.boardingPassList.filter { it.isSamePassenger(passenger) })
        }
        return samePassengers
    }

    /**
     * Persists the passes after a caller has changed their selected flags.
     */
    fun saveSelectedPassengers(allPassengersForFlight: ArrayList<BoardingPass>) {
        ObjectBox.boardingPassBox.put(allPassengersForFlight)
    }

    /**
     * Counts the first flight's passes, or 0 when the booking has no flights.
     */
    fun passengerCount(booking: Booking): Int =
        if (booking.flightList.isNotEmpty()) booking.flightList[0].boardingPassList.size else 0

    fun getPassengers(booking: Booking): List<BoardingPass> = booking.flightList[0].boardingPassList

    fun getCurrentDepartureAirport(booking: Booking): String {
        return getFlightDepartureAirportWithoutCode(booking.flightList[0])
    }

    fun getCurrentArrivalAirport(booking: Booking): String {
        return getFlightArrivalAirportWithoutCode(booking.flightList[0])
    }

    fun getCurrentArrivalAirport(booking: Booking, position: Int): String {
        return getFlightArrivalAirportWithoutCode(booking.flightList[position])
    }

    /**
     * For example, an arrival 20 hours ago gives -72,000,000, which is above the threshold, so the
     * flight is current. An arrival 30 hours ago gives -108,000,000, so it has expired.
     */
    fun flightNotExpired(flight: Flight): Boolean {
        return flight.arrivalTimeDate.time - System.currentTimeMillis() > TWENTY_FOUR_HOURS_AGO
    }

    fun flightNotExpiredByDepartTime(flight: Flight): Boolean {
        return flight.departureTimeDate.time - System.currentTimeMillis() > TWENTY_FOUR_HOURS_AGO
    }

    /**
     * True only when departure is strictly before now, with no grace period.
     */
    fun isFlightDeparted(flight: Flight): Boolean {
        return flight.departureTimeDate.time < System.currentTimeMillis()
    }

    /**
     * Removes every occurrence of the code from the name, then trims it. For example, the name
     * "Alpha City XYZ" with the code "XYZ" gives "Alpha City".
     */
    private fun getFlightDepartureAirportWithoutCode(flight: Flight): String {
        return flight.departureAirportName
            .replace(
                flight.departureAirportCode,
                ""
            ).trim()
    }

    private fun getFlightArrivalAirportWithoutCode(flight: Flight): String {
        return flight.arrivalAirportName
            .replace(
                flight.arrivalAirportCode,
                ""
            ).trim()
    }

    class GsonUTCDateAdapter : JsonSerializer<Date>,
        JsonDeserializer<Date> {

        private val dateFormat: DateFormat =
            SimpleDateFormat(DATE_FORMAT)

        init {
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        }

        @Synchronized
        override fun serialize(
            date: Date,
            type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            return JsonPrimitive(dateFormat.format(date))
        }

        @Synchronized
        override fun deserialize(
            jsonElement: JsonElement,
            type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Date {
            // A parse failure is rethrown as JsonParseException, which makes fromJson in
            // saveBookingFromJSON fail instead of storing the booking.
            return try {
                dateFormat.parse(jsonElement.asString)
            } catch (e: ParseException) {
                throw JsonParseException(e)
            }
        }
    }
}
