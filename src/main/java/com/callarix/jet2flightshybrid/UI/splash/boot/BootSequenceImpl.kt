/*
 * Boot sequence whose airport step delegates directly to SmartSearchDataProvider.getAllAirports.
 */
package com.callarix.jet2flightshybrid.UI.splash.boot

import com.callarix.smart_search.provider.SmartSearchDataProvider

class BootSequenceImpl : BootSequence {

    override fun callGetAllAirports() {
        SmartSearchDataProvider.getAllAirports()
    }

}
