package com.callarix.app.utils;

import android.database.Cursor;

import com.callarix.app.Constants;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.FlightSearch;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

/**
 * Used for calculating the flight costs.
 *
 */
public class FlightCostUtils {
	
	/**
	 * Calculate the per person cost of a flight for each passenger.
	 * 
	 * @param flight The flight for which the cost is to be calculated.
	 * @param flightSearchResults the flight search results from which the flight originated.
	 * @param numDecimalPlaces The number of dp
	 * 
	 * @return The cost, in the currency as specified by the flightSearchResults, calculated to numDecimalPlaces decimal places
	 */
	public static BigDecimal calculatePerPersonCost(Flight flight, FlightSearch.FlightSearchResults flightSearchResults, int numDecimalPlaces){
        // The total fare includes infant fares, which are removed so that the price per seat is
        // counted over adults and children only.
        BigDecimal totalFare = flight.getTotalFare(); // total fare currently includes the price of an infant
        if(flightSearchResults.getNumberOfInfants() > 0){
            // subtract the cost of the infant.
        	BigDecimal infantCost = flight.getInfantFare().multiply(BigDecimal.valueOf(flightSearchResults.getNumberOfInfants()));
        	totalFare = totalFare.subtract(infantCost);
        }
        
        int totalPeople = flightSearchResults.getNumberOfAdults() + flightSearchResults.getNumberOfChildren();
        // Rounds up, so the per person price times the number of people is never less than the
        // total. Throws ArithmeticException when there are no adults and no children.
        return totalFare.divide(BigDecimal.valueOf(totalPeople), numDecimalPlaces, RoundingMode.UP).setScale(numDecimalPlaces, RoundingMode.UP);
    }

    /**
	 * Get the lowest cost flight for the flight search results passed in.
	 *
	 * @param flightSearchResults The flight search results from which the lowest cost is to be found.
	 *
	 * @return The lowest cost from the set of flights from a flightSearchResults object.
	 */
	public static BigDecimal getLowestPerPersonCostFromFlights(FlightSearch.FlightSearchResults flightSearchResults){

		Cursor flightCursor = flightSearchResults.getFlights();

		// If the cursor is empty, this placeholder is priced instead. It has no fares set.
		Flight lowest = new Flight("","");

		// initialise the lowest to the maximum double value (so anything below it will become a new lowest)
		double indexOfLowestPrice = Double.MAX_VALUE;
		// Moves before the first row so that moveToNext visits every row, whatever position
		// earlier readers left the cursor at.
		flightCursor.moveToPosition(-1);

		int xmlColumnIndex = flightCursor.getColumnIndex("xml");
		int totalPriceColumnIndex = flightCursor.getColumnIndex("total_fare");
        int infantFareColumnIndex = flightCursor.getColumnIndex("infant_fare");

		while(flightCursor.moveToNext()){
            double flightCost = flightCursor.getDouble(totalPriceColumnIndex);
            if(flightCost < indexOfLowestPrice){
                indexOfLowestPrice = flightCost;
                // The flight is built from the xml column with an empty second argument, and only
                // its fares are set.
                lowest = new Flight(flightCursor.getString(xmlColumnIndex), "");
                lowest.setTotalFare(BigDecimal.valueOf(flightCost));
                lowest.setInfantFare(BigDecimal.valueOf(flightCursor.getDouble(infantFareColumnIndex)));
            }
		}

		// work out the cost per person for the lowest cost flight.
		BigDecimal perPersonCost = calculatePerPersonCost(lowest, flightSearchResults, 0/*DP for "From" price*/);


		return perPersonCost;
	}	
	
	
	/**
	 * Holds column indexes so that they are looked up once per cursor rather than once per row.
	 */
	public static class FlightSearchCursorIndexes {
		private int iDepartureTime;
    	private int iArrivalTime;
    	private int iAdultFare;
    	private int iYouthFare;
    	private int iChildFare;
    	private int iInfantFare;
    	private int iMaxChildAge;
    	private int iTotalFare;
    	private int iFlightNumber;
    	private int iFlightId;
    	private int iXml;
    	private int iDepartureAirportName;
    	private int iArrivalAirportName;
    	private int iHasMealAvailable;
    	private int iHasSeatReservationAvailable;
        private int iFlightFull;
    }

    /**
     * Finds the indexes from the cursor for all of the relevant columns for the flight cursor.
     */
    public static FlightSearchCursorIndexes findIndexes(Cursor c) {
    	FlightSearchCursorIndexes result = new FlightSearchCursorIndexes();
    	result.iDepartureTime = c.getColumnIndex("departure_time");
    	result.iArrivalTime = c.getColumnIndex("arrival_time");
    	result.iAdultFare = c.getColumnIndex("adult_fare");
    	result.iYouthFare = c.getColumnIndex("youth_fare");
    	result.iChildFare = c.getColumnIndex("child_fare");
    	result.iInfantFare = c.getColumnIndex("infant_fare");
    	result.iMaxChildAge = c.getColumnIndex("max_child_age");
    	result.iTotalFare = c.getColumnIndex("total_fare");
    	result.iFlightNumber = c.getColumnIndex("flight_number");
    	result.iFlightId = c.getColumnIndex("flight_id");
    	result.iXml = c.getColumnIndex("xml");
    	result.iDepartureAirportName = c.getColumnIndex("departure_airport_name");
    	result.iArrivalAirportName = c.getColumnIndex("arrival_airport_name");
    	// The meal and seat reservation indexes are never set and stay at 0.
    	result.iFlightFull = c.getColumnIndex("full");
    	return result;
    }

    /**
     * Populates a {@link Flight} object from the details in a {@link Cursor} object.
     */
    public static Flight getFlightFromCursor(Cursor c, FlightSearchCursorIndexes cursorIndexes) {
        // A null indexes argument causes the columns to be looked up again on every call.
        if (cursorIndexes == null) { cursorIndexes = findIndexes(c); }

        String flightId = c.getString(cursorIndexes.iFlightId);
        Flight result = new Flight(flightId, c.getString(cursorIndexes.iXml));
        
        try {
            result.setDepartureDateTime(Constants.soapDateFormat.parse(c.getString(cursorIndexes.iDepartureTime)));
        } catch (ParseException e) {}
        try {
        	result.setArrivalDateTime(Constants.soapDateFormat.parse(c.getString(cursorIndexes.iArrivalTime)));
        } catch (ParseException e) {}
        
        result.setFlightNumber(c.getString(cursorIndexes.iFlightNumber));
        result.setArrivalAirportName(c.getString(cursorIndexes.iArrivalAirportName));
    	result.setDepartureAirportName(c.getString(cursorIndexes.iDepartureAirportName));
    	
    	result.setAdultFare(BigDecimal.valueOf(c.getDouble(cursorIndexes.iAdultFare)));
    	result.setYouthFare(BigDecimal.valueOf(c.getDouble(cursorIndexes.iYouthFare)));
    	result.setChildFare(BigDecimal.valueOf(c.getDouble(cursorIndexes.iChildFare)));
    	result.setInfantFare(BigDecimal.valueOf(c.getDouble(cursorIndexes.iInfantFare)));
    	result.setMaxChildAge(c.getInt(cursorIndexes.iMaxChildAge));
    	result.setTotalFare(BigDecimal.valueOf(c.getDouble(cursorIndexes.iTotalFare)));
    	
    	// Cursor doesn't contain these details.
    	result.setHasMealAvailable(false);
    	result.setHasSeatReservationAvailable(false);
    	
    	return result;
    }

    /**
     * Gets the lowest cost flight from the search results.
     * @return The lowest cost flight from the search results.
     */
    public static Flight getLowestCostFlight(FlightSearch.FlightSearchResults fsr){
        Cursor flightCursor = fsr.getFlights();

        int totalFareColumnIndex = flightCursor.getColumnIndex("total_fare");
        
        Flight lowest = null;
        
        double indexOfLowestPrice = Double.MAX_VALUE;
        // Moves before the first row so that every row is scanned. Returns null when there are no
        // rows.
        flightCursor.moveToPosition(-1);
        
        FlightSearchCursorIndexes cursorIndexes = findIndexes(flightCursor);
        while(flightCursor.moveToNext()){
        	double currentPrice = flightCursor.getDouble(totalFareColumnIndex);
            // A strict comparison means that when prices are equal, the first row found is kept.
            if(currentPrice < indexOfLowestPrice){
                indexOfLowestPrice = currentPrice;
                lowest = getFlightFromCursor(flightCursor, cursorIndexes);
            }
        }

        return lowest;
    }
    
    /**
     * Get the total cost of flights for the input booking.
     * @param booking The booking for which the flights fees are required.
     * @param excludeReturnFlight If true, then only the outbound flights will be included, if false, then al flights will be retrieved.
     * @param excludeAncillaryFees Should the ancillary fees be exluded from the total flight fees.
     * @return BigDecimal a single BigDecimal with the total cost of all flights (either all flights including return, or just outbound).
     */
    public static BigDecimal getTotalFlightsCost(Booking booking, boolean excludeReturnFlight, boolean excludeAncillaryFees){
    	BigDecimal total = new BigDecimal(0);
    	BigDecimal bagsTotalFees = new BigDecimal(0);
    	BigDecimal checkinTotalFees = new BigDecimal(0);
    	boolean isReturnFlight = false;
    	// The first flight in the list is taken as outbound. With excludeReturnFlight set, the
    	// loop stops after it.
    	for(Flight oneFlight : booking.getFlights()){
    		// have we already added the outbound flight cost, and should we only add the outbound?
    		if(isReturnFlight && excludeReturnFlight){
    			break;
    		}
    		total = total.add(oneFlight.getTotalFare());
    		bagsTotalFees = bagsTotalFees.add(oneFlight.getTotalBaggageCost());
    		checkinTotalFees = checkinTotalFees.add(oneFlight.getTotalCheckInFees());
    		isReturnFlight = true;
    	}
    	
    	if(excludeAncillaryFees){
            // Baggage and check-in fees are subtracted for the flights included above, and sports
            // equipment charges for the same flight scope.
            total = total.subtract(
                    bagsTotalFees)
                    .subtract(checkinTotalFees)
                    .subtract(booking.getTotalSportsEquipmentChargeGolfBags(excludeReturnFlight))
                    .subtract(booking.getTotalSportsEquipmentChargeSkis(excludeReturnFlight));
        }
    	
    	return total;
    }

    /**
     * Get whether all flights in the search results are full or not
     * @return Whether all flights are full or not
     */
    public static boolean allFlightsFull(FlightSearch.FlightSearchResults fsr) {
        return fsr.flightsFull();
    }

    /**
     * Get whether a particular flight is full or not, as determined by its corresponding row in the DB
     * @return Whether flight is full or not
     */
    public static boolean isFlightFull(Cursor cursor, FlightSearchCursorIndexes flightCursorIndexes) {
        // A non-zero value in the "full" column means the flight is full.
        return (cursor.getInt(flightCursorIndexes.iFlightFull) != 0);
    }
	
}
