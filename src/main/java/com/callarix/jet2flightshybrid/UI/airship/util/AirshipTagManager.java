/*
 * Static wrappers that add or remove one tag in an Airship channel tag group, each applying its
 * own edit straight away; the one-argument removeTag works on the jet2CustType group.
 */
package com.callarix.jet2flightshybrid.UI.airship.util;

import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils;
import com.urbanairship.UAirship;

public class AirshipTagManager {

    private static final String CUST_TYPE = "jet2CustType";
    private static final String NO_BOOKING = "No Booking";

    public static void removeTag(String tagName, String value) {
        UAirship.shared().getChannel().editTagGroups().removeTag(tagName, value).apply();
    }

    public static void removeTag(String value) {
        UAirship.shared().getChannel().editTagGroups().removeTag(CUST_TYPE, value).apply();
        SharedPrefUtils.INSTANCE.getPref(CUST_TYPE, NO_BOOKING);
    }

    public static void setTag(String tagName, String value) {
        UAirship.shared().getChannel().editTagGroups().addTag(tagName, value).apply();
    }
}
