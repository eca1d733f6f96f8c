/*
 * Describes a timetable request for one route in one month, holding both airport codes, the month,
 * the year and a caller-supplied cursor; month and year are also exposed through getters, and all
 * four values make up the id.
 */
package com.callarix.app.services.flights.events;

import android.database.Cursor;

import com.callarix.app.services.events.WorkEvent;

public class GetTimetableEvent extends WorkEvent {

    // Attributes

    private static final String TAG = GetTimetableEvent.class.getSimpleName();

    private final String airportCode;
    private final String airportCodeDestination;
    private final int month;
    private final int year;
    
    private final Cursor cursor;

    public GetTimetableEvent(String airportCode, String airportCodeDestination, int month, int year, Cursor cursor) {
        this.airportCode = airportCode;
        this.airportCodeDestination = airportCodeDestination;
        this.month = month;
        this.year = year;
        this.cursor = cursor;
    }

    @Override
    protected String getEventIdPart() {
        // For X1 to Y2 in month 5 the id part begins GetTimetableEvent_X1_Y2_5_ and ends with the
        // year; month and year go in as plain decimal numbers without padding.
        return new StringBuilder().append(TAG).append("_").append(airportCode).append("_").append(airportCodeDestination).append("_").append(String.valueOf(month)).append("_")
                .append(String.valueOf(year)).toString();
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
