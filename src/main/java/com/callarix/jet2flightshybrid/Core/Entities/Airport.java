/*
 * Airport record read from JSON through Gson and stored with ObjectBox. Its helpers format the
 * display name and resolve the destination codes into Airport objects through AirportHelper.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import com.google.gson.annotations.SerializedName;
import com.callarix.jet2flightshybrid.Core.Helpers.AirportHelper;

import java.util.ArrayList;

public class Airport {
    public long id;
    @SerializedName("code")
    public String code;
    /**
     * The JSON key label maps to name, which may already end with the code.
     */
    @SerializedName("label")
    public String name;
    @SerializedName("country")
    public String country;

    @SerializedName("destinationIataCodes")
    public String destinationIataCodes;
    @SerializedName("isDestinationAirport")
    public boolean isDestinationAirport;
    @SerializedName("isDepartureAirport")
    public boolean isDepartureAirport;
    @SerializedName("isEnabledForBooking")
    public boolean isEnabledForBooking;


    public String nameWithoutCode(){
        String airportName = name;
        // Drops the last four characters, a space plus a three-letter code: "Leeds LBA" becomes
        // "Leeds".
        if(airportName.endsWith(code))
            airportName = name.substring(0, name.length() - 4);

        return airportName;
    }

    public String nameWithCode(){
        if (name.endsWith(code)){
            return name;
        } else {
            return name + " " + code;
        }
    }

    public ArrayList<Airport> getDestinationAirports(){
        ArrayList<Airport> airports = new ArrayList<>();
        if(isDestinationAirport){
            // The pipe is escaped because split takes a regex, so "AAA|BBB" gives two lookups.
            // Airports that are not destinations return an empty list.
            String[] iataCodes = destinationIataCodes.split("\\|");
            for (String code : iataCodes){
                airports.add(AirportHelper.INSTANCE.getAirportByCode(code));
            }
        }
        return airports;
    }
}
