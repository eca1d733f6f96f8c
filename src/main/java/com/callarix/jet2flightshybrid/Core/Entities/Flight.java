/*
 * Holds one flight's fields for both ObjectBox storage and Gson parsing; the constructor sets up
 * the boarding-pass link, and FlightCursor fills __boxStore when the flight is stored.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import com.google.gson.annotations.SerializedName;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;

import java.util.Date;
import java.util.List;

public class Flight {

    public String flightID;
    public Date departureTimeDate;
    public Date arrivalTimeDate;

    public String departureAirportCode;
    public String arrivalAirportCode;

    public String departureAirportName;
    public String arrivalAirportName;

    public long id;

    public ToMany<BoardingPass> boardingPassList;

    /**
     * Filled from the JSON "passengers" key; Flight_ declares no property for it, so it is not the
     * stored relation.
     */
    @SerializedName("passengers")
    public List<BoardingPass> passengersJsonObjects;

    transient BoxStore __boxStore;

    public Flight() {
        boardingPassList = new ToMany<>(this, Flight_.boardingPassList);
    }
}
