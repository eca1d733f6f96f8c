/*
 * Captures a flight search as a serializable snapshot that can be stored and later turned back
 * into a live search. The constructor copies the airports and epoch times from a FlightSearch,
 * formats the display dates, builds a pluralized traveller summary and stamps the save time.
 * createFlightSearch reverses this using the stored parameters. hasExpired and equals let the
 * manager and the list drop duplicates and mark past trips.
 */
package com.callarix.app.ui.savedsearches;

import android.content.Context;
import android.content.res.Resources;

import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.domain.Airport;
import com.callarix.app.domain.CheckInType;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.Titles;

import java.io.Serializable;
import java.util.Calendar;

public class SavedSearch implements Serializable {

    /**
     * Kept whole so that createFlightSearch can rebuild passenger counts, child ages, trip type
     * and the arrival code.
     */
    public FlightSearchParameters searchParameters;

    public long mTime;
    public long mDepartTime;
    /**
     * Stays Long.MAX_VALUE when no return date is given, so the return side of hasExpired can
     * never trigger for one-way searches.
     */
    public long mReturnTime = Long.MAX_VALUE;
    public String mTravellers;
    public String mDepart;
    /**
     * Left null for one-way searches; the list hides the return row when this is empty.
     */
    public String mReturn;
    public Airport mFromAirport;
    public Airport mToAirport;

    public SavedSearch(Context aContext, FlightSearchParameters aSearchParameters, FlightSearch flightSearch) {
        searchParameters = aSearchParameters;
        mFromAirport = flightSearch.departureAirport;
        mToAirport = flightSearch.arrivalAirport;
        mDepartTime = flightSearch.departureDate.getTime().getTime();
        mDepart = Constants.savedSearchDateTimeFormat.format(flightSearch.departureDate
                .getTime());
        if (flightSearch.returnDate != null) {
            mReturnTime = flightSearch.returnDate.getTime().getTime();
            mReturn = Constants.savedSearchDateTimeFormat.format(flightSearch.returnDate
                    .getTime());
        }
        mTravellers = createTravellersString(aContext, searchParameters);
        mTime = System.currentTimeMillis();
    }

    /**
     * A search expires as soon as either leg is in the past. For a one-way trip departing at 1000
     * checked with now 2000, 1000 < 2000, so it has expired; the MAX_VALUE return time is never
     * below now.
     */
    public boolean hasExpired(long now) {
        return mReturnTime < now || mDepartTime < now;
    }

    /**
     * Always appends the adult phrase, then the children and infants phrases only when their
     * counts are above zero. Each phrase is chosen by count from plural resources, and they are
     * joined with no separator.
     */
    private String createTravellersString(Context aContext, FlightSearchParameters aSearchParameters) {
        final Resources resources = aContext.getResources();
        StringBuilder travellerString = new StringBuilder();
        travellerString.append(resources.getQuantityString(R.plurals.adults, aSearchParameters.numberOfAdults, aSearchParameters.numberOfAdults));
        if (aSearchParameters.numberOfChildren > 0) {
            travellerString.append(resources.getQuantityString(R.plurals.children, aSearchParameters.numberOfChildren, aSearchParameters.numberOfChildren));
        }
        if (aSearchParameters.numberOfInfants > 0) {
            travellerString.append(resources.getQuantityString(R.plurals.infants, aSearchParameters.numberOfInfants, aSearchParameters.numberOfInfants));
        }
        return travellerString.toString();
    }

    public FlightSearch createFlightSearch() {
        FlightSearch flightSearch = new FlightSearch();

        // The adult and infant arrays are sized from the counts but left with null entries; only
        // children get Passenger objects, each carrying the matching entry of childAges.
        flightSearch.adults = new Passenger[searchParameters.numberOfAdults];

        flightSearch.children = new Passenger[searchParameters.numberOfChildren];
        int childCount = flightSearch.children.length;
        if (childCount > 0) {
            for (int i = 0 ; i < childCount ; i++) {
                 flightSearch.children[i] = new Passenger("Child", Titles.Title.MASTER.value, "", "", "", CheckInType.ONLINE.value, searchParameters.childAges[i]);
            }
        }
        flightSearch.infants = new Passenger[searchParameters.numberOfInfants];

        flightSearch.isRoundTrip = searchParameters.isRoundTrip;

        flightSearch.departureAirport = mFromAirport;
        flightSearch.departureDate = Calendar.getInstance();
        flightSearch.departureDate.setTimeInMillis(mDepartTime);

        flightSearch.arrivalAirport = mToAirport;
        // This writes the code onto the same Airport object held in mToAirport, so the stored
        // snapshot's airport changes too.
        flightSearch.arrivalAirport.code = searchParameters.arrivalAirportCode;

        if (flightSearch.isRoundTrip) {
            flightSearch.returnDate = Calendar.getInstance();
            flightSearch.returnDate.setTimeInMillis(mReturnTime);
        }

        return flightSearch;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SavedSearch) {
            SavedSearch other = (SavedSearch)o;
            // Matches on the route codes, the formatted depart date, the return date and the
            // traveller text; a null mReturn on this side matches any other return value.
            if (mFromAirport.code.equals(other.mFromAirport.code) && mToAirport.code.equals(other.mToAirport.code) && mDepart.equals(other.mDepart) && (mReturn == null || mReturn.equals(other.mReturn)) && mTravellers.equals(other.mTravellers)) {
                return true;
            }
        }
        return false;
    }
}
