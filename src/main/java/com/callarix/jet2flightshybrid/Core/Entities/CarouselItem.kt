/*
 * Gson model for one carousel entry; every field is nullable and stays null when its key is absent
 * from the JSON.
 */
package com.callarix.jet2flightshybrid.Core.Entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselItem {
    @Expose
    @SerializedName("identifier")
    var identifier: String? = null

    @Expose
    @SerializedName("actionType")
    var actionType: String? = null

    @Expose
    @SerializedName("actionRedirectURL")
    var actionRedirectURL: String? = null

    @Expose
    @SerializedName("backgroundImageUrl")
    var backgroundImageUrl: String? = null

    @Expose
    @SerializedName("iconImageUrl")
    var iconImageUrl: String? = null

    /**
     * The JSON key is title, so renaming this property does not change parsing.
     */
    @Expose
    @SerializedName("title")
    var carouselTitle: String? = null
}
