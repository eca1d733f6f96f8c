/*
 * Reads old bookings stored as JSON strings in the boarding_pass_prefs file. It keeps those with a
 * flight that has not expired and deletes the rest from that file. The kept bookings are returned
 * sorted by the departure time of their first unexpired flight. deleteAllLegacyBookings empties
 * the file.
 */
package com.callarix.jet2flightshybrid.Core.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Entities.Flight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LegacyDataMigration {

	private static final String BOARDING_PASS_PREFS = "boarding_pass_prefs";

	public static void deleteAllLegacyBookings(Context context){
		SharedPreferences prefs = context.getSharedPreferences(BOARDING_PASS_PREFS, Context.MODE_PRIVATE);
		prefs.edit().clear().apply();
	}

	public static List<Booking> getAllLegacyBookings(Context context){

		SharedPreferences prefs = context.getSharedPreferences(BOARDING_PASS_PREFS, Context.MODE_PRIVATE);

		GsonBuilder builder = new GsonBuilder();
		// Dates in the stored JSON are parsed with this pattern, which has no time zone field.
		builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Gson gson = builder.create();

		//load
		List<Booking> results = new ArrayList<>();
		Set<String> keys = prefs.getAll().keySet();

		Iterator<String> iterator = keys.iterator();

		while (iterator.hasNext()) {

			String key = iterator.next();

			// Keys ending in _selection are companion entries. They are skipped here and deleted
			// together with their booking below.
			if (!key.endsWith("_selection")) {

				String bookingString = prefs.getString(key.toUpperCase(), "");

				// A missing value returns the default empty string, which Gson parses to null, so
				// that key is skipped.
				Booking booking = gson.fromJson(bookingString, Booking.class);
				if (booking != null) {

					boolean flightsToRemain = false;// assume no flights

					for(Flight flight : booking.flightsJsonObjects){

						if(BoardingPassHelper.INSTANCE.flightNotExpired(flight)){
							flightsToRemain = true;
						}

						// The first unexpired flight in list order sets mEarliestDeparture and
						// ends the loop, so each booking is added at most once.
						if (flightsToRemain) {

							booking.mEarliestDeparture = flight.departureTimeDate;
							results.add(booking);
							break;
						}
					}

					if (!flightsToRemain) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.remove(key);
						editor.remove(key + "_selection");
						editor.apply();
					}
				}

			}

		}

		Collections.sort(results, new Comparator<Booking>() {
			public int compare(Booking booking1, Booking booking2) {
				return booking1.mEarliestDeparture.compareTo(booking2.mEarliestDeparture);
			}
		});
		return results;
	}
}
