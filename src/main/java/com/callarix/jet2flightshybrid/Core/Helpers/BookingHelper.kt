package com.callarix.jet2flightshybrid.Core.Helpers

import com.callarix.jet2flightshybrid.Core.Entities.Booking

/**Helper class for Booking entity*/
object BookingHelper {

    /**read selected passengers in [copyFrom] booking and copy their selected flag to [copyTo]*/
    fun copySelectedPassengersToJson(copyFrom: Booking, copyTo: Booking) {
        // Only the first flight's selection is carried over; passengers on the new booking's first
        // flight are flagged by matching isSamePassenger.
        val selectedPassengers = BoardingPassHelper.getSelectedPassengers(copyFrom)
        val passengers = copyTo.flightsJsonObjects[0].passengersJsonObjects
        for (matchTarget in passengers)
            matchTarget.selected = selectedPassengers.any { it.isSamePassenger(matchTarget) }
    }

    /**bind the JSON objects in booking into Objectbox model/Entity classes*/
    fun copyJsonToObjects(booking: Booking) {
        // Adds to the existing lists without clearing them, so calling this twice on one booking
        // duplicates flights and passes.
        for (flight in booking.flightsJsonObjects) {
            for (passenger in flight.passengersJsonObjects)
                flight.boardingPassList.add(passenger)
            booking.flightList.add(flight)
        }
    }

    fun cascadeDelete(booking: Booking) {
        // Delete boarding passes and flights before the booking itself
        for (flight in booking.flightList) {
            for (boardingPass in flight.boardingPassList)
                ObjectBox.boardingPassBox.remove(boardingPass)
            ObjectBox.flightBox.remove(flight)
        }
        ObjectBox.bookingBox.remove(booking)
    }
}
