/*
 * Gson target for the upgrade prompt settings: title, body and button texts, the release version,
 * whether upgrading is mandatory and an upgrade time, plus separate force and soft texts for the
 * single app.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import com.google.gson.annotations.SerializedName;

public class UpgradeStatus {
    @SerializedName("upgrade_text_title")
    public String title;
    @SerializedName("upgrade_text_body")
    public String body;
    @SerializedName("btn_text_accept")
    public String acceptButton;
    @SerializedName("btn_text_decline")
    public String declineButton;
    @SerializedName("release_version_android")
    public String releaseVersion;
    /**
     * These are primitive fields, so a missing key reads as false or 0 rather than null.
     */
    @SerializedName("upgrade_mandatory")
    public boolean forceUpgrade;
    @SerializedName("upgrade_time")
    public int upgradeTime;

    //single app
    @SerializedName("single_app_force_upgrade")
    public boolean singleAppForceUpgrade;
    @SerializedName("single_app_force_upgrade_text_title")
    public String singleAppForceUpgradeTitle;
    @SerializedName("single_app_force_upgrade_text_body")
    public String  singleAppForceUpgradeBody;
    @SerializedName("single_app_soft_upgrade_text_title")
    public String singleAppSoftUpgradeAppTitle;
    @SerializedName("single_app_soft_upgrade_text_body")
    public String singleAppSoftUpgradeBody;

}
