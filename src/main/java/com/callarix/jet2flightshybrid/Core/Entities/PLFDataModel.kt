package com.callarix.jet2flightshybrid.Core.Entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Model class to host the data part of the PLF response
 */
class PLFDataModel {
    @SerializedName("success")
    @Expose
    @JvmField
    var success: Boolean = false

    /**
     * Defaults to an empty list when the response carries no entries.
     */
    @SerializedName("response")
    @Expose
    @JvmField
    var response: List<PLFModel> = emptyList()
}
