/*
 * Holds a flight schedule period, a from/to date range read by Gson plus a seven-character day
 * mask, and converts them to Calendar and boolean[] forms. getDays and setDays are the two
 * directions of the mask, and hasFlights reports whether any day is set.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FlightDays implements Serializable
{
    @SerializedName("DateFrom")
    private Date dateFrom;
    @SerializedName("DateTo")
    private Date dateTo;
    @SerializedName("DaysOfWeek")
    private String daysOfWeek;

    /**
     * A missing date yields a calendar set to the current time rather than null; getDateTo does
     * the same.
     */
    public Calendar getDateFrom()
    {
        if (dateFrom != null)
        {
            Calendar c = Calendar.getInstance();
            c.setTime(dateFrom);
            return c;
        }

        return new GregorianCalendar();
    }

    public Calendar getDateTo()
    {
        if (dateTo != null)
        {
            Calendar c = Calendar.getInstance();
            c.setTime(dateTo);
            return c;
        }

        return new GregorianCalendar();
    }

    public boolean[] getDays()
    {
        // Position i of daysOfWeek sets day i true only for '1'; "1010000" marks days 0 and 2, and
        // a shorter string leaves the trailing days false.
        boolean[] days = new boolean[]{false, false, false, false, false, false, false};
        if (daysOfWeek != null)
        {
            for (int i = 0; i < daysOfWeek.length(); i++)
                days[i] = daysOfWeek.charAt(i) == '1';
        }

        return days;
    }

    public void setDateFrom(Date date)
    {
        dateFrom = date;
    }

    public void setDateTo(Date date)
    {
        dateTo = date;
    }

    public void setDateFrom(Calendar calendar)
    {
        dateFrom = calendar.getTime();
    }

    public void setDateTo(Calendar calendar)
    {
        dateTo = calendar.getTime();
    }

    /**
     * Reads exactly seven entries, so days needs at least length 7;
     * {true,false,true,false,false,false,false} becomes "1010000".
     */
    public void setDays(boolean[] days)
    {
        String s = "";
        for (int i = 0; i < 7; i++)
            s = s + (days[i] ? "1" : "0");
        daysOfWeek = s;
    }

    public boolean hasFlights()
    {
        for(boolean day : getDays())
        {
            if(day)
                return true;
        }

        return false;
    }

}
