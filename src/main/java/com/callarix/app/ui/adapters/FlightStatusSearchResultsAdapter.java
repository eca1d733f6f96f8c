/*
 * Binds flight status rows from a cursor into list items showing an airport name, time, flight
 * number and status. Column positions are looked up by name in findIndexes and reused for every
 * row. The airport shown is the arrival airport for a departure search and the departure airport
 * otherwise. Each row view keeps a holder in its tag, so bindView does no view lookups.
 */
package com.callarix.app.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.app.R;

public class FlightStatusSearchResultsAdapter extends AbstractCursorAdapter {

	private final boolean isDepartureSearch;
	private int iArrivalAirportName;
	private int iDepartureAirportName;
	private int iFlightNumber;
	private int iStatus;
	private int iTime;

	public FlightStatusSearchResultsAdapter(Context context,
			Cursor c, boolean isDepartureSearch) {
		super(context, c);
		this.isDepartureSearch = isDepartureSearch;
	}

	@Override
	protected void findIndexes(Cursor c) {
		// getColumnIndex returns -1 for a column the cursor lacks.
		iArrivalAirportName = c.getColumnIndex("arrival_airport_name");
		iDepartureAirportName = c.getColumnIndex("departure_airport_name");
		iFlightNumber = c.getColumnIndex("flight_number");
		iStatus = c.getColumnIndex("status");
		iTime = c.getColumnIndex("time");
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if(isDepartureSearch) {
			holder.airport_TV.setText(cursor.getString(iArrivalAirportName));
		} else {
			holder.airport_TV.setText(cursor.getString(iDepartureAirportName));
		}
		holder.time_TV.setText(cursor.getString(iTime));
		holder.flightNumber_TV.setText(cursor.getString(iFlightNumber));
		holder.status_TV.setText(cursor.getString(iStatus));

	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup root) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.li_flight_status, root, false);
		// Views are found once per inflated row and kept in the tag for bindView.
		ViewHolder holder = new ViewHolder();
		holder.airport_TV = (TextView) view
				.findViewById(R.id.airport_TV);
		holder.time_TV = (TextView) view
				.findViewById(R.id.time_TV);
		holder.flightNumber_TV = (TextView) view.findViewById(R.id.flight_number_TV);
		holder.status_TV = (TextView) view
				.findViewById(R.id.status_TV);
		view.setTag(holder);
		return view;
	}

	private static class ViewHolder {
		public TextView airport_TV;
		public TextView airport_code_TV;
		public TextView time_TV;
		public TextView flightNumber_TV;
		public TextView status_TV;
	}

}
