/*
 * Gson model for one passenger in PLFModel.passengers, keyed by PersonId, with a completion flag.
 */
package com.callarix.jet2flightshybrid.Core.Entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PassengerModel {
    @SerializedName("PersonId")
    @Expose
    @JvmField
    var personId: Long = 0

    @SerializedName("Complete")
    @Expose
    @JvmField
    var complete: Boolean = false
}
