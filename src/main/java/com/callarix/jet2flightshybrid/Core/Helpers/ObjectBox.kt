/*
 * Opens one ObjectBox database from an Android context and exposes a typed Box for each of six
 * stored entity types, so other code reads and writes records through these fields.
 */
package com.callarix.jet2flightshybrid.Core.Helpers

import android.content.Context

import com.callarix.jet2flightshybrid.Core.Entities.Airport
import com.callarix.jet2flightshybrid.Core.Entities.BoardingPass
import com.callarix.jet2flightshybrid.Core.Entities.Booking
import com.callarix.jet2flightshybrid.Core.Entities.Flight
import com.callarix.jet2flightshybrid.Core.Entities.MyObjectBox
import com.callarix.jet2flightshybrid.Core.Entities.Passengers
import com.callarix.jet2flightshybrid.Core.Entities.SavedSearch

import io.objectbox.Box
import io.objectbox.BoxStore

object ObjectBox {

    private lateinit var boxStore: BoxStore
    lateinit var bookingBox: Box<Booking>
    lateinit var flightBox: Box<Flight>
    lateinit var boardingPassBox: Box<BoardingPass>
    lateinit var savedsearchBox: Box<SavedSearch>
    lateinit var airportBox: Box<Airport>
    lateinit var passengersBox: Box<Passengers>

    /**
     * Must run before any box field is read, since each lateinit field throws
     * UninitializedPropertyAccessException until this assigns it; the store is built first because
     * every box is taken from it.
     */
    fun init(context: Context) {
        boxStore = MyObjectBox.builder().androidContext(context).build()
        bookingBox = boxStore.boxFor(Booking::class.java)
        flightBox = boxStore.boxFor(Flight::class.java)
        boardingPassBox = boxStore.boxFor(BoardingPass::class.java)
        savedsearchBox = boxStore.boxFor(SavedSearch::class.java)
        airportBox = boxStore.boxFor(Airport::class.java)
        passengersBox = boxStore.boxFor(Passengers::class.java)
    }
}
