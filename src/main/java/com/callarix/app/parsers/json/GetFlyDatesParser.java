/*
 * Replaces the stored flying days of one flight sector with those from a JSON array of date
 * ranges. parse turns each range into a row tagged with the sector id given to the constructor and
 * a shared timestamp. store deletes that sector's existing rows through the content resolver
 * before bulk-inserting the new ones.
 */
package com.callarix.app.parsers.json;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.callarix.app.parsers.ParsedValues;
import com.callarix.app.parsers.Parser;
import com.callarix.app.providers.DataProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFlyDatesParser extends Parser {
	private final static String KEY_DATES = "key_dates";
	private final long idFlightSector;

	public GetFlyDatesParser(long idFlightSector) {
		super();
		this.idFlightSector = idFlightSector;
	}

	@Override
	protected void parse(Context context, ParsedValues parsedValues, Object toParse) throws Exception {
		JSONArray dates = (JSONArray) toParse;
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		ContentValues contentValues;
		JSONObject date;
		String daysOfWeek;
		
		// Read once before the loop, so every row from one parse carries the same timestamp.
		long timestamp = System.currentTimeMillis();
		for (int i = 0; i < dates.length(); i++) {
			date = dates.getJSONObject(i);
			// The first seven characters map in turn to day_1 to day_7, with '1' giving 1 and
			// anything else 0, so "1010000" sets day_1 and day_3. A string shorter than seven
			// characters throws.
			daysOfWeek = date.getString(JSONTags.GetFlyDates.DAYS_OF_WEEK);
			contentValues = new ContentValues();
			contentValues.put("flight_sector_days_flight_sectors_id", idFlightSector);
			contentValues.put("flight_sector_days_timestamp", timestamp);
			contentValues.put("flight_sector_days_date_from", date.getString(JSONTags.GetFlyDates.DATE_FROM));
			contentValues.put("flight_sector_days_date_to", date.getString(JSONTags.GetFlyDates.DATE_TO));
			contentValues.put("flight_sector_days_day_1", (daysOfWeek.charAt(0) == '1') ? 1 : 0);
			contentValues.put("flight_sector_days_day_2", (daysOfWeek.charAt(1) == '1') ? 1 : 0);
			contentValues.put("flight_sector_days_day_3", (daysOfWeek.charAt(2) == '1') ? 1 : 0);
			contentValues.put("flight_sector_days_day_4", (daysOfWeek.charAt(3) == '1') ? 1 : 0);
			contentValues.put("flight_sector_days_day_5", (daysOfWeek.charAt(4) == '1') ? 1 : 0);
			contentValues.put("flight_sector_days_day_6", (daysOfWeek.charAt(5) == '1') ? 1 : 0);
			contentValues.put("flight_sector_days_day_7", (daysOfWeek.charAt(6) == '1') ? 1 : 0);
			contentValuesList.add(contentValues);
		}
		parsedValues.putList(KEY_DATES, contentValuesList);
	}

	@Override
	public void store(Context context, ParsedValues parsedValues) {
		// Remove the stored days of this flight sector
		ContentResolver contentResolver = context.getContentResolver();
		
		long idFlightSector = this.idFlightSector;
		String selection = "flight_sector_days_flight_sectors_id" + "= ?";
		String[] selectionArgs = new String[] { String.valueOf(idFlightSector) };
		
		// Deleting first means running store again replaces this sector's days instead of adding a
		// second copy; rows of other sectors are outside the selection.
		contentResolver.delete(DataProvider.uriFlightSectorDays(context), selection, selectionArgs);

		// Insert the parsed days
		contentResolver.bulkInsert(DataProvider.uriFlightSectorDays(context), parsedValues.getArray(KEY_DATES));
	}

}
