/*
 * Gson model for one flight's PLF state, reached through PLFResponseModel.data and then
 * PLFDataModel.response, with each passenger's own completion flag held in PassengerModel.
 */
package com.callarix.jet2flightshybrid.Core.Entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Model class to host the PLF state of a flight and its passengers
 */
class PLFModel {

    @SerializedName("FlightId")
    @Expose
     var flightId: Int = 0

    @SerializedName("FlightNum")
    @Expose
     var flightNumber: String = ""

    @SerializedName("Complete")
    @Expose
    @JvmField
     var isComplete: Boolean = false

    @SerializedName("Open")
    @Expose
    @JvmField
     var isPLFOpen: Boolean = false

    /**
     * Defaults to true, so a response without a Required key treats PLF as required.
     */
    @SerializedName("Required")
    @Expose
    @JvmField
     var isPLFRequired: Boolean = true

    @SerializedName("Passengers")
    @Expose
    @JvmField
     var passengers: List<PassengerModel> = emptyList()
}
