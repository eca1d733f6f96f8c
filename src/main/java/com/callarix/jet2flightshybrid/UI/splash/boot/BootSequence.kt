/*
 * Contract for the splash boot step that loads every airport.
 */
package com.callarix.jet2flightshybrid.UI.splash.boot

interface BootSequence {

    fun callGetAllAirports()

    companion object BOOT {
        const val BOOT_ALL_AIRPORTS = "boot_all_airports"
    }
}
