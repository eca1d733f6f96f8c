/*
 * Holds one route's departure and destination airport codes with separate FlightDays lists for
 * outbound and return travel.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import java.io.Serializable;
import java.util.List;

public class RouteFlightDays implements Serializable {
    public String mDepartureAirportCode;
    public String mDestinationAirportCode;
    public List<FlightDays> mDepartureFlightDays;
    public List<FlightDays> mReturnFlightDays;

    /**
     * Keeps the given list references as they are, and Java serialization only succeeds if those
     * lists and their items are serializable.
     */
    public RouteFlightDays(String mDepartureAirportCode, String mDestinationAirportCode, List<FlightDays> mDepartureFlightDays, List<FlightDays> mReturnFlightDays) {
        this.mDepartureAirportCode = mDepartureAirportCode;
        this.mDestinationAirportCode = mDestinationAirportCode;
        this.mDepartureFlightDays = mDepartureFlightDays;
        this.mReturnFlightDays = mReturnFlightDays;
    }
}
