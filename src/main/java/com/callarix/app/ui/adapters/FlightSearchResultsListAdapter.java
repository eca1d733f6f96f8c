/*
 * Lists the flights of one day's search results in a RecyclerView, reading each row straight from
 * the results' flight cursor at the bound position. Column indexes are looked up once in the
 * constructor and reused for every row. A full flight shows "--" and is disabled; any other flight
 * shows its per-person fare, plus a marker when its id matches the current flight id. Clicks reach
 * the adapter itself, which takes the row's Flight from the holder kept in the view's tag and
 * passes it to the registered listener.
 */
package com.callarix.app.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.utils.CurrencyUtils;
import com.callarix.app.utils.FlightCostUtils;

public class FlightSearchResultsListAdapter extends
		RecyclerView.Adapter<FlightSearchResultsListAdapter.ViewHolder>
		implements View.OnClickListener {

	public interface OnFlightSelectedListener {

		/**
		 * The returned flag is kept in hasSelectedFlight.
		 */
		boolean OnFlightSelected(Flight aFlight);

	}

	private FlightSearch.FlightSearchResults flightSearchResults;

	private Cursor flightsCursor;

	private FlightCostUtils.FlightSearchCursorIndexes indexes;

	private OnFlightSelectedListener listener;

	private boolean hasSelectedFlight = false;

	private String selectedFlightId;

	private final String currencyCode;
	private int flightFullTextColor;
	private int flightTextColor;

	public FlightSearchResultsListAdapter(Context context,
			FlightSearch.FlightSearchResults results, String currencycode) {
		this.flightSearchResults = results;
		this.currencyCode = currencycode;
		flightFullTextColor = context.getResources().getColor(
				R.color.jet2_madrid_grey);
		flightTextColor = context.getResources()
				.getColor(R.color.jet2_dark_grey);
		flightsCursor = results.getFlights();
		// Without a cursor, indexes stays null and the list reports zero items, so rows are never
		// bound.
		if (flightsCursor != null) {
			this.indexes = FlightCostUtils.findIndexes(flightsCursor);
		}
	}

	public void setCurrentFlightId(String flightId) {
		selectedFlightId = flightId;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		if (flightsCursor != null) {
			// The cursor is moved before each read because rows can be bound in any order.
			flightsCursor.moveToPosition(position);
			Flight flight = FlightCostUtils.getFlightFromCursor(flightsCursor,
					indexes);
			holder.arrivalTime_TV.setText(Constants.displayTimeFormat.format(flight
					.getArrivalDateTime()));
			holder.departureTime_TV.setText(Constants.displayTimeFormat.format(flight
					.getDepartureDateTime()));
			// A full flight disables the whole row, so its click listener does not fire.
			if (FlightCostUtils.isFlightFull(flightsCursor, indexes)) {
				holder.fare_TV.setText("--");
				holder.full_flight_LL.setVisibility(View.VISIBLE);
				holder.selected_LL.setVisibility(View.GONE);
				holder.per_person_TV.setVisibility(View.GONE);
				holder.arrivalTime_TV.setTextColor(flightFullTextColor);
				holder.departureTime_TV.setTextColor(flightFullTextColor);
				holder.itemView.setEnabled(false);
			} else {
				holder.itemView.setEnabled(true);
				holder.arrivalTime_TV.setTextColor(flightTextColor);
				holder.departureTime_TV.setTextColor(flightTextColor);
				holder.fare_TV.setText(CurrencyUtils.formatNoDecimals(
						currencyCode, FlightCostUtils.calculatePerPersonCost(
								flight, flightSearchResults, 0)));
				holder.per_person_TV.setVisibility(View.VISIBLE);
				holder.flight = flight;
				// With no current flight id set, no row is marked as selected.
				boolean currentSelected = selectedFlightId != null
						&& flight.getFlightId().equals(selectedFlightId);
				// INVISIBLE keeps the marker's space in the layout, unlike GONE, so unselected
				// rows keep the same layout as the selected one.
				holder.selected_LL.setVisibility(currentSelected ? View.VISIBLE
						: View.INVISIBLE);
				holder.full_flight_LL.setVisibility(View.GONE);
				holder.itemView.setActivated(currentSelected);
			}
		}
	}

	@Override
	public int getItemCount() {
		return flightsCursor == null ? 0 : flightsCursor.getCount();
	}

	@Override
	public FlightSearchResultsListAdapter.ViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.li_flight, viewGroup, false);
		// The adapter is the listener for every row; storing the holder as the view's tag lets
		// onClick find which flight was bound there.
		view.setOnClickListener(this);
		ViewHolder holder = new ViewHolder(view);
		holder.departureTime_TV = (TextView) view
				.findViewById(R.id.departure_time_TV);
		holder.arrivalTime_TV = (TextView) view
				.findViewById(R.id.arrival_time_TV);
		holder.fare_TV = (TextView) view.findViewById(R.id.fare_TV);
		holder.selected_LL = (LinearLayout) view
				.findViewById(R.id.selected_flight_LL);
		holder.full_flight_LL = (LinearLayout) view
				.findViewById(R.id.selected_flight_full_ll);
		holder.per_person_TV = (TextView) view.findViewById(R.id.per_person_TV);
		view.setTag(holder);
		return holder;
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			// Without a listener, clicks are ignored.
			hasSelectedFlight = listener
					.OnFlightSelected(((ViewHolder) view.getTag()).flight);
		}
	}

	public void setOnFlightSelectedListener(OnFlightSelectedListener listener) {
		this.listener = listener;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView arrivalTime_TV;
		public TextView departureTime_TV;
		public Flight flight;
		public TextView fare_TV;
		public LinearLayout selected_LL;
		public LinearLayout full_flight_LL;
		public TextView per_person_TV;

		public ViewHolder(View view) {
			super(view);
		}
	}

}
