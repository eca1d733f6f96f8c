/*
 * Copies a saved flight search onto the Airship channel as tags and attributes, and removes those
 * attributes again. setRecentSearchAttributes writes the two airport names through
 * AirshipTagManager. It then writes the dates and passenger counts as channel attributes in one
 * edit, and the return date in a second edit. removeRecentSearchAttribute removes the date and
 * passenger attributes. Every date passes through getAirportDates, which trims it to the minute.
 */
package com.callarix.jet2flightshybrid.UI.airship.util;

import android.util.Log;

import com.callarix.jet2flightshybrid.Core.Entities.SavedSearch;
import com.urbanairship.UAirship;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AirshipAttributeManager {

    private static final String AIRSHIP_TAG = "Airship:";
    private static final String RECENT_DEPARTURE_AIRPORT = "recent_search_departure_airport";
    private static final String RECENT_RETURN_AIRPORT = "recent_search_destination";
    private static final String SEARCH_DEPARTURE_DATE = "recent_search_departure_date";
    private static final String SEARCH_DESTINATION_DATE = "recent_search_return_date";
    private static final String SEARCH_ADULT = "recent_search_adult";
    private static final String SEARCH_CHILD = "recent_search_child";
    private static final String SEARCH_INFANT = "recent_search_infant";
    private static final String SEARCH_NUMBER_PASSENGER = "recent_search_total_passengers";
    private static final String LAST_SEARCH_DATE = "recent_search_date";

    /**
     * The airport tags and the search-date attribute written by setRecentSearchAttributes stay in
     * place.
     */
    public static void removeRecentSearchAttribute(){
        UAirship.shared().getChannel().editAttributes()
                .removeAttribute(SEARCH_DEPARTURE_DATE)
                .removeAttribute(SEARCH_DESTINATION_DATE)
                .removeAttribute(SEARCH_ADULT)
                .removeAttribute(SEARCH_CHILD)
                .removeAttribute(SEARCH_INFANT)
                .removeAttribute(SEARCH_NUMBER_PASSENGER)
                .removeAttribute(SEARCH_INFANT)
                .apply();
    }

    public static void setRecentSearchAttributes(SavedSearch selectedSavedSearch) {
        // Any exception, such as a null airport or passenger target, is caught and logged at
        // verbose level and the rest of the block is skipped, while edits already applied stay
        // applied.
        try {
            //------------------Tags
            AirshipTagManager.setTag(RECENT_DEPARTURE_AIRPORT, selectedSavedSearch.getFromAirport().nameWithoutCode());
            AirshipTagManager.setTag(RECENT_RETURN_AIRPORT, selectedSavedSearch.getToAirport().nameWithoutCode());
            //-----------Attributes
            UAirship.shared().getChannel().editAttributes()
                    .setAttribute(SEARCH_DEPARTURE_DATE,
                            getAirportDates(selectedSavedSearch.mDepart))
                    .setAttribute(SEARCH_ADULT, selectedSavedSearch.mPassengers.getTarget().mAdultCount)
                    .setAttribute(SEARCH_CHILD, selectedSavedSearch.mPassengers.getTarget().mChildCount)
                    .setAttribute(SEARCH_INFANT, selectedSavedSearch.mPassengers.getTarget().mInfantCount)
                    .setAttribute(SEARCH_NUMBER_PASSENGER, selectedSavedSearch.mPassengers.getTarget().mAdultCount
                            + selectedSavedSearch.mPassengers.getTarget().mChildCount)
                    .setAttribute(LAST_SEARCH_DATE, getAirportDates(Calendar.getInstance()))
                    .apply();
            // The return date goes in its own edit and is written only when this check passes.
            if (selectedSavedSearch.mReturn.getTime() != null) {
                UAirship.shared().getChannel().editAttributes()
                        .setAttribute(SEARCH_DESTINATION_DATE,
                                getAirportDates(selectedSavedSearch.mReturn))
                        .apply();
            }
        }catch (Exception e){
            Log.v(AIRSHIP_TAG, e.getMessage());
        }
    }

    private static Date getAirportDates(Calendar calendar){
        // Only year, month, day, hour and minute are copied, so seconds and milliseconds become
        // zero. The zone is set to UTC before getTime computes the instant, so these wall-clock
        // fields are read as UTC; for example, 14:35:27 local becomes 14:35:00 UTC on the same
        // date, whatever the device zone is.
        Calendar dateTime = new GregorianCalendar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        dateTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateTime.getTime();
    }
}
