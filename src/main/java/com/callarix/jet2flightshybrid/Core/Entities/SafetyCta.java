/*
 * Gson reads the safety call-to-action block into these fields by their JSON keys; any key missing
 * from the JSON leaves its field null.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import com.google.gson.annotations.SerializedName;

public class SafetyCta {

    @SerializedName("safety_button_visibility")
    public Boolean buttonVisibility;

    @SerializedName("safety_text_body")
    public String safetyBody;

    @SerializedName("safety_button_click")
    public String safetyButtonURL;

    @SerializedName("safety_icon_url")
    public String safetyIconURL;

    @SerializedName("safety_text_title")
    public String safetyTitle;

}
