package com.callarix.jet2flightshybrid;

public class ConstantsAirship {

    public static final String AIRSHIP_KEY_DEEP_LINK_HOME_PANEL = "app://home_panel";

    public static final String AIRSHIP_KEY_DEEP_LINK_SEARCH_PANEL = "app://search_panel";

    public static final String AIRSHIP_KEY_DEEP_LINK_LOW_FARE_FINDER = "app://low_fare_finder";

    public static final String AIRSHIP_KEY_DEEP_LINK_MMB_LOGIN = "app://mmb_login";

    public static final String AIRSHIP_KEY_DEEP_LINK_TRAVEL_INFO = "app://travel_info";

    public static final String AIRSHIP_KEY_DEEP_LINK_JET2_SHOP = "app://jet2shop_magazine";

    public static final String AIRSHIP_KEY_DEEP_LINK_SKI_FLIGHTS="app://ski_flight";

    public static final String AIRSHIP_KEY_DEEP_LINK_TRAVEL_REQ="app://travel_requirements";

    public static final String AIRSHIP_KEY_DEEP_LINK_SAFE_TRAVEL="app://safe_travel";

    /**
     * Key names such as this one are matched by exact text, so their values have to stay the same
     * wherever they are written and read.
     */
    public static final String AIRSHIP_DEEPLINK_KEY = "key_deep_link";

    //Recent Searches
    public static final String AIRSHIP_RECENT_SEARCH_DEPART_DATE = "recent_search_departure_date";
    public static final String AIRSHIP_RECENT_SEARCH_RETURN_DATE = "recent_search_return_date";
    public static final String AIRSHIP_RECENT_SEARCH_ADULT = "recent_search_adult";
    public static final String AIRSHIP_RECENT_SEARCH_CHILD = "recent_search_child";
    public static final String AIRSHIP_RECENT_SEARCH_INFANT = "recent_search_infant";
    public static final String AIRSHIP_RECENT_SEARCH_DATE = "recent_search_date";
    public static final String AIRSHIP_RECENT_SEARCH_TOTAL_PASSENGERS = "recent_search_total_passengers";
    public static final String AIRSHIP_RECENT_SEARCH_DEPARTURE_AIRPORT = "recent_search_departure_airport";
    public static final String AIRSHIP_RECENT_SEARCH_DESTINATION_AIRPORT = "recent_search_destination";

    public static final String AIRSHIP_IS_DEEPLINK_KEY = "isDeepLink";

    public static final String CUSTOMER_TYPE = "jet2CustType";
    /**
     * A display value rather than a key, unlike CUSTOMER_TYPE above it.
     */
    public static final String NO_BOOKING = "No Booking";

    //MC Inbox
    public static final String AIRSHIP_MC_INBOX_DEEP_LINK = "app://deeplink/inbox";
    /**
     * Ends with a slash so that a message identifier can be appended directly; the plain inbox
     * link has no trailing slash, so the two are told apart by that suffix.
     */
    public static final String AIRSHIP_MC_INBOX_MESSAGE_DEEP_LINK = "app://deeplink/inbox/message/";

    public static final String AIRSHIP_DEEP_BR = "airship_deep_br";
    /**
     * Upper bound held as a plain int.
     */
    public static final int MAX_NOTIFICATION_COUNT = 99;

}
