/*
 * Shows the flights found by a flight status search. The mode and airport name come from the
 * arguments built by getBundle, but the flight cursor itself is read from the shared User object.
 * The title and column heading change with the mode, and a separate view is shown when the list
 * has no rows.
 */
package com.callarix.app.ui.flightstatus;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.adapters.FlightStatusSearchResultsAdapter;

public class FlightStatusSearchResultsFragment extends AbstractFragment {
	
	private static final String TAG = FlightStatusSearchResultsFragment.class.getSimpleName();

	/**
	 * The keys carry the class name as a prefix so they do not clash with other entries in the
	 * same Bundle.
	 */
	private static final String BUNDLE_EXTRA_IS_DEPARTURE_SEARCH = TAG + ".BUNDLE_EXTRA_IS_DEPARTURE_SEARCH";
	private static final String BUNDLE_EXTRA_AIRPORT = TAG + ".BUNDLE_EXTRA_AIRPORT";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.fragment_flight_status_search_results, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// A missing flag is treated as a departures search.
		boolean isDepartureSearch = getArguments().getBoolean(BUNDLE_EXTRA_IS_DEPARTURE_SEARCH, true);
		String airport = getArguments().getString(BUNDLE_EXTRA_AIRPORT);
		
		ListView flights_LV = (ListView)view.findViewById(R.id.flights_LV);
		TextView title_TV = (TextView)view.findViewById(R.id.title_TV);
		TextView airport_TV = (TextView)view.findViewById(R.id.airport_title_TV);
		
		// The cursor is not passed in the arguments, so the search result must already be stored
		// on User when this view is created.
		Cursor flights = User.getDefault().getFlightStatusSearchResult();					
		
		Resources res = getResources();
		
		// The airport name is placed into the departs or arrives title string, e.g. a departures
		// search uses R.string.departs_title.
		title_TV.setText(String.format(res.getString(isDepartureSearch ? R.string.departs_title : R.string.arrives_title), airport));
		airport_TV.setText(res.getString(isDepartureSearch ? R.string.flying_to : R.string.flying_from));
		
		FlightStatusSearchResultsAdapter adapter = new FlightStatusSearchResultsAdapter(getActivity(), flights, isDepartureSearch);
		flights_LV.setAdapter(adapter);	
		// ListView switches to this view by itself whenever the adapter has no rows.
		flights_LV.setEmptyView(view.findViewById(R.id.no_flights_TV));
	}
	
	/**
	 * Builds the arguments that onViewCreated reads back with the same keys.
	 */
	public static Bundle getBundle(boolean isDepartureSearch, String airport) {
		Bundle result = new Bundle();
		result.putBoolean(FlightStatusSearchResultsFragment.BUNDLE_EXTRA_IS_DEPARTURE_SEARCH, isDepartureSearch);
		result.putString(FlightStatusSearchResultsFragment.BUNDLE_EXTRA_AIRPORT, airport);
		return result;
	}

	@Override
	protected String getGAScreenName() {
		return "Flight Status Details";
	}

}
