/*
 * Booking record read from JSON along with its flights and stored in ObjectBox, with flights
 * linked through a to-many relation.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import com.google.gson.annotations.SerializedName;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;

import java.util.Date;
import java.util.List;

public class Booking {
    /**
     * Transient, so Gson skips it; BookingCursor sets it on put.
     */
    transient BoxStore __boxStore;

    public long id;

    public String bookingID;
    public String bookingSurname;
    @SerializedName("flights")
    public List<Flight> flightsJsonObjects;
    public Date mEarliestDeparture;
    public ToMany<Flight> flightList = new ToMany<>(this, Booking_.flightList);

}
