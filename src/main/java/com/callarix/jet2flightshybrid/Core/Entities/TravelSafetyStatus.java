/*
 * Gson target for a remote configuration document: home carousel items, the safety call to action,
 * the holiday package menu config, environment and domain, UK airport settings, feature flags,
 * version lists and alert texts, each bound to its JSON key.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;


public class TravelSafetyStatus{

    @Expose
    @SerializedName("home")
    public List<CarouselItem> carouselItems;

    @SerializedName("safety_cta")
    public SafetyCta safetyCta;

    @SerializedName("search_package_holiday_side_menu")
    public HolidayPackageConfig holidayPackageConfig;

    @SerializedName("environment")
    public String environment;

    @SerializedName("domain")
    public String domain;

    @SerializedName("uk_airports")
    public ArrayList<AirportConfig> ukAirports;

    /**
     * The flags and the duration are boxed, so a missing key leaves null rather than false or 0.
     */
    @SerializedName("isPLFEnabled")
    public Boolean isPLFEnabled;

    @SerializedName("online_check_in_duration")
    public Integer onlineCheckInDuration;

    @SerializedName("jet2_shop_magazine_title")
    public String jet2ShopTitle;

    @SerializedName("jet2_shop_magazine_url")
    public String jet2ShopURL;

    @SerializedName("plf_rollBack_versions_android")
    public ArrayList<String> disablePLFVersionList;

    @SerializedName("disable_smart_search_feature")
    public ArrayList<String> disableSmartSearchVersionList;

    @SerializedName("plf_alert_title")
    public String plfAlertTitle;

    @SerializedName("plf_alert_message")
    public String plfAlertMessage;

    @SerializedName("airship_notification_enable")
    public Boolean airshipVisibility;

    @SerializedName("release_version_android")
    public String releaseVersion;

}
