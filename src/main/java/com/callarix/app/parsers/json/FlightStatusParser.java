/*
 * Turns a flight status JSON response into an in-memory cursor rather than database rows. parse
 * walks the flights array into a list of ContentValues kept in ParsedValues, and store copies that
 * list into a fresh MatrixCursor that getCursor exposes. store has to run before getCursor returns
 * anything but null.
 */
package com.callarix.app.parsers.json;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.callarix.app.data.CursorFields;
import com.callarix.app.parsers.ParsedValues;
import com.callarix.app.parsers.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightStatusParser extends Parser {
	private final static String KEY_FLIGHTS = "key_flights";
	
	@Override
	protected void parse(Context context, ParsedValues parsedValues, Object toParse) throws Exception {
		// Expects a JSONObject holding a "d" object with a "Flights" array; any other shape fails
		// the cast or throws a JSONException.
		JSONArray flights = ((JSONObject) toParse).getJSONObject(JSONTags.GetFlightStatus.DATA).getJSONArray(JSONTags.GetFlightStatus.FLIGHTS);
		
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		ContentValues contentValues;
		JSONObject flight;
		// One row per flight; getString throws on a missing field, so one incomplete flight aborts
		// the whole parse.
		for (int i = 0; i < flights.length(); i++) {
			flight = flights.getJSONObject(i);
			contentValues = new ContentValues();
			contentValues.put("arrival_airport_name", flight.getString(JSONTags.GetFlightStatus.ARRIVAL_AIRPORT_NAME));
			contentValues.put("departure_airport_name", flight.getString(JSONTags.GetFlightStatus.DEPARTURE_AIRPORT_NAME));
			contentValues.put("flight_number", flight.getString(JSONTags.GetFlightStatus.FLIGHT_NUMBER));
			contentValues.put("status", flight.getString(JSONTags.GetFlightStatus.STATUS));
			contentValues.put("time", flight.getString(JSONTags.GetFlightStatus.TIME));
			contentValuesList.add(contentValues);
		}
		parsedValues.putList(KEY_FLIGHTS, contentValuesList);
	}

	private MatrixCursor cursor = null;
	
	@Override
	public void store(Context context, ParsedValues parsedValues) {
		cursor = new MatrixCursor(CursorFields.FlightStatus.getFields());
		// Row ids start at 1 and follow array order, e.g. three flights get 1, 2 and 3.
		long rowID = 1;

		ContentValues[] flightsList = parsedValues.getArray(KEY_FLIGHTS);
		for (ContentValues flightContentValues : flightsList) {
			cursor.addRow(new Object[] {
				rowID++,
				flightContentValues.getAsString("arrival_airport_name"),
				flightContentValues.getAsString("departure_airport_name"),
				flightContentValues.getAsString("flight_number"),
				flightContentValues.getAsString("status"),
				flightContentValues.getAsString("time")
			});
		}
	}
	
	public Cursor getCursor() {
		return cursor;
	}
}
