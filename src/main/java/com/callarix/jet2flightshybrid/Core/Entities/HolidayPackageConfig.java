/*
 * Receives a holiday package URL and a visibility flag, read from "isVisible", from JSON via Gson.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import com.google.gson.annotations.SerializedName;

public class HolidayPackageConfig {

    @SerializedName("holiday_package_url")
    public String holidayPkgUrl;

    @SerializedName("isVisible")
    public boolean sideMenuOptEnable;
}
