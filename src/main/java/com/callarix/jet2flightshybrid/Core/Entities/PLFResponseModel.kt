/*
 * Top-level PLF response wrapper; data stays null when the Data key is missing.
 */
package com.callarix.jet2flightshybrid.Core.Entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PLFResponseModel {
    @SerializedName("Data")
    @Expose
    @JvmField
    var data: PLFDataModel? = null
}
