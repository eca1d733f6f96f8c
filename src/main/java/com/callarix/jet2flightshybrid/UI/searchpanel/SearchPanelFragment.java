/*
 * Drives a flight search form whose selector views and trip-type radio group show values held in
 * the shared view model and open a picker activity for each field. Observers on the view model
 * fill in the selector text and enable the selectors one step at a time. The order is departure
 * airport, then destination, then departure date, then return date when the trip is a round trip.
 * Picker results come back through onActivityResult and are written to the view model, which then
 * updates the selectors. The search button checks the required fields and opens the generated URL
 * in a web fragment, and onStart refetches the airport list once its cache is older than two
 * hours.
 */
package com.callarix.jet2flightshybrid.UI.searchpanel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callarix.jet2flightshybrid.ActivitySavedSearches;
import com.callarix.jet2flightshybrid.ActivitySelectAirport;
import com.callarix.jet2flightshybrid.ActivitySelectDate;
import com.callarix.jet2flightshybrid.Constants;
import com.callarix.jet2flightshybrid.Core.Entities.Airport;
import com.callarix.jet2flightshybrid.Core.Entities.Passengers;
import com.callarix.jet2flightshybrid.Core.Entities.SavedSearch;
import com.callarix.jet2flightshybrid.Core.Helpers.AirportHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.ObjectBox;
import com.callarix.jet2flightshybrid.Core.Helpers.PreferenceHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.Resource;
import com.callarix.jet2flightshybrid.Core.Networking.Jet2Api;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.dialogs.BusyDialog;
import com.callarix.jet2flightshybrid.UI.dialogs.ErrorDialogFragment;
import com.callarix.jet2flightshybrid.UI.savedsearches.SavedSearchBaseFragment;
import com.callarix.jet2flightshybrid.UI.searchpanel.widgets.SearchPanelSelectorView;
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;
import com.callarix.smart_search.ui.passenger.ActivitySelectPassengers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Search Panel Fragment
 */
public class SearchPanelFragment extends SavedSearchBaseFragment {
	@SuppressWarnings("unused")
	private static final String TAG = "SearchPanelFragment";

	/**
	 * The label and the count are hidden while there are no saved searches, and tapping either one
	 * opens the saved searches screen.
	 */
	private View mRecentSearchLabel;
	private TextView mRecentSearchCountTextView;
	private SearchPanelSelectorView mDepartureSelector;
	private SearchPanelSelectorView mDestinationSelector;
	private SearchPanelSelectorView mDepartureDateSelector;
	private SearchPanelSelectorView mReturnDateSelector;
	private SearchPanelSelectorView mPassengersSelector;

	private RadioGroup             mTripDirection;
	private BusyDialog mBusyDialog;
	private SimpleDateFormat mSearchPanelDateFormat;
        /**
         * Cache lifetime in minutes: 2 * 60 = 120, so airport data stored at 10:00 is fetched
         * again on any onStart after 12:00.
         */
        private int AVAILABLE_FLIGHTS_CACHE_MINS = 2 * 60;

    /**
     * Subscriptions cleared when the fragment is destroyed.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     *
     * @return true if the cached available flights have expired.
     */
     private boolean availableFlightsCacheIsInvalid() {
        // True only when now is later than the stored cache time plus 120 minutes. isAfter is
        // strict, so at exactly the limit the cache still counts as valid.
        return new DateTime().isAfter(PreferenceHelper.getAvailableFlightsCacheTime().plusMinutes(AVAILABLE_FLIGHTS_CACHE_MINS));
    }
	/**
	 * The label and the count share this listener, and its result is handled under
	 * SAVED_SEARCHES_REQUEST_CODE in onActivityResult.
	 */
	private View.OnClickListener mRecentSearchOnClickListener = v -> startActivityForResult(new Intent(getActivity(), ActivitySavedSearches.class), Constants.SAVED_SEARCHES_REQUEST_CODE);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_panel, container, false);
		mBusyDialog = new BusyDialog(view);
		AnalyticsHelper.INSTANCE.sendScreenName(getActivity(),"search panel");
		// The pattern comes from resources and must be built before the date observers below
		// format any Calendar.
		mSearchPanelDateFormat = new SimpleDateFormat(getString(R.string.search_panel_date_format));

		// These observers are bound to the view lifecycle, so they deliver values only after the
		// view has started, by which point the selector fields below have been assigned.
		mViewModel.getDepartureAirport().observe(getViewLifecycleOwner(), airport -> {
			mDepartureSelector.setText(airport == null ? null : airport.name);
			// Clearing the departure airport disables the destination selector again, so each step
			// is unlocked only while the previous one holds a value.
			mDestinationSelector.setEnabled(airport != null);
		});

		mViewModel.getDestinationAirport().observe(getViewLifecycleOwner(), airport -> {
			mDestinationSelector.setText(airport == null ? null : airport.name);
			mDepartureDateSelector.setEnabled(airport != null);
		});

		mViewModel.getDepartureDate().observe(getViewLifecycleOwner(), calendar -> {
			mDepartureDateSelector.setText(calendar == null ? null : mSearchPanelDateFormat.format(calendar.getTime()));
			// The cast unboxes the current round-trip flag, so the flag must already hold a value
			// when a departure date arrives.
			boolean rt = (boolean) mViewModel.getRoundTrip().getValue();
			mReturnDateSelector.setEnabled(calendar != null && rt);
		});

		mViewModel.getReturnDate().observe(getViewLifecycleOwner(), calendar -> mReturnDateSelector.setText(calendar == null ? null : mSearchPanelDateFormat.format(calendar.getTime())));

		// A change of trip type re-checks the return selector against the current departure date.
		// It also checks the matching radio button, so the group matches the view model even when
		// the value came from a saved search.
		mViewModel.getRoundTrip().observe(getViewLifecycleOwner(), roundTrip -> {
			Calendar depDate = mViewModel.getDepartureDate().getValue();
			mReturnDateSelector.setEnabled(depDate != null && roundTrip);
			mTripDirection.check(roundTrip ? R.id.return_trip : R.id.one_way_trip);
		});

		mViewModel.getPassengers().observe(getViewLifecycleOwner(), passengers -> {
			String temp;
			// With no children only the adult plural is shown. Otherwise, for 2 adults and 1
			// child, both plural strings are built and passed into the combined
			// adults-and-children string.
			if (passengers.mChildCount == 0) {
				temp = getResources().getQuantityString(R.plurals.adults, passengers.mAdultCount, passengers.mAdultCount);
			} else {
				String adultStr = getResources().getQuantityString(R.plurals.adults, passengers.mAdultCount,
						passengers.mAdultCount);
				String childStr = getResources().getQuantityString(R.plurals.children, passengers.mChildCount,
						passengers.mChildCount);
				temp = getString(R.string.search_panel_adults_and_children, adultStr, childStr);
			}
			mPassengersSelector.setText(temp);
		});

		mViewModel.getFlightDates().observe(getViewLifecycleOwner(), flightData -> {

			// While loading, the busy dialog is shown. Any other status dismisses it, and an error
			// or missing data disables both date selectors and shows an error dialog with type 1
			// when the device is offline and 0 otherwise.
			if (flightData.status == Resource.Status.LOADING) {
				mBusyDialog.show();
			} else {
				mBusyDialog.dismiss();

				if (flightData.status == Resource.Status.ERROR || flightData.data == null) {
					mDepartureDateSelector.setEnabled(false);
					mReturnDateSelector.setEnabled(false);
					boolean networkFault = !NetworkUtils.isOnline(getActivity());
					ErrorDialogFragment.showDialog(getActivity().getSupportFragmentManager(), networkFault ? 1 : 0,flightData.message);
				}
			}
		});

		mViewModel.getSavedSearches().observe(getViewLifecycleOwner(), this::updateSavedSearchPanel);


		mRecentSearchLabel = view.findViewById(R.id.recent_search_label);
		mRecentSearchCountTextView = view.findViewById(R.id.recent_search_count);
		mRecentSearchCountTextView.setOnClickListener(mRecentSearchOnClickListener);
		mRecentSearchLabel.setOnClickListener(mRecentSearchOnClickListener);
		mDepartureSelector = view.findViewById(R.id.departure_selector);
		mDestinationSelector = view.findViewById(R.id.destination_selector);
		mDepartureDateSelector = view.findViewById(R.id.leaving_selector);
		mReturnDateSelector = view.findViewById(R.id.returning_selector);
		mPassengersSelector = view.findViewById(R.id.passengers_selector);

		// All three selectors start disabled, and the observers above enable each one once the
		// step before it holds a value.
		mDestinationSelector.setEnabled(false);
		mDepartureDateSelector.setEnabled(false);
		mReturnDateSelector.setEnabled(false);

		mDepartureSelector.setOnClickListener(v -> {
			Airport departureAirport = mViewModel.getDepartureAirport().getValue();
			// An empty code is sent when no departure airport has been chosen yet.
			String airportCode = departureAirport == null ? "" : departureAirport.code;
			Intent intent = new Intent(getActivity(), ActivitySelectAirport.class);
			intent.putExtra("departure_airport", true);
			intent.putExtra("airport_code", airportCode);
			// The tab id is sent out and comes back in the result, so the picker can reopen on the
			// tab used last time.
			intent.putExtra("mTabResId", mViewModel.getDepartureTab());
			startActivityForResult(intent, Constants.SELECT_DEPARTURE_AIRPORT_REQUEST_CODE);
		});

		mDestinationSelector.setOnClickListener(v -> {
			Airport destAirport = mViewModel.getDestinationAirport().getValue();
			String destinationCode = destAirport == null ? "" : destAirport.code;
			Intent intent = new Intent(getActivity(), ActivitySelectAirport.class);
			intent.putExtra("departure_airport", false);
			intent.putExtra("airport_code", destinationCode);
			// The departure code is sent along. This selector is enabled only while a departure
			// airport is set.
			intent.putExtra("departureAirportCode", mViewModel.getDepartureAirport().getValue().code);
			intent.putExtra("mTabResId", mViewModel.getDestinationTab());
			startActivityForResult(intent, Constants.SELECT_DESTINATION_AIRPORT_REQUEST_CODE);
		});


		mDepartureDateSelector.setOnClickListener(v -> {
			Intent intent = new Intent(getActivity(), ActivitySelectDate.class);
			intent.putExtra("is_departure_date", true);
			// The departure picker gets the route's flight days from the loaded resource's data,
			// while the return picker below gets the separate return flight dates.
			intent.putExtra("routeFlightDays", (Serializable) ((Resource)mViewModel.getFlightDates().getValue()).data);
			intent.putExtra("departure_date", mViewModel.getDepartureDate().getValue());
			intent.putExtra("return_date", mViewModel.getReturnDate().getValue());
			startActivityForResult(intent, Constants.SELECT_DEPARTURE_DATE_REQUEST_CODE);		});

		mReturnDateSelector.setOnClickListener(v -> {
			Intent intent = new Intent(getActivity(), ActivitySelectDate.class);
			intent.putExtra("is_departure_date", false);
			intent.putExtra("routeFlightDays", (Serializable) mViewModel.getReturnFlightDates().getValue());
			intent.putExtra("departure_date", mViewModel.getDepartureDate().getValue());
			intent.putExtra("return_date", mViewModel.getReturnDate().getValue());
			startActivityForResult(intent, Constants.SELECT_RETURN_DATE_REQUEST_CODE);		});

		mPassengersSelector.setOnClickListener(v -> {
			Intent intent = new Intent(getActivity(), ActivitySelectPassengers.class);
			// The passengers travel as a Serializable under the key "passengers" and come back
			// under the same key.
			intent.putExtra("passengers", (Serializable) mViewModel.getPassengers().getValue());
			startActivityForResult(intent, Constants.SELECT_PASSENGERS_REQUEST_CODE);
		});

		mTripDirection = view.findViewById(R.id.return_one_way_radiogroup);
		// Each checked change writes the trip type to the view model, and the round-trip observer
		// mirrors the stored value back into the group.
		mTripDirection.setOnCheckedChangeListener((group, checkedId) -> mViewModel.setRoundTrip(checkedId == R.id.return_trip));


		Button searchButton = view.findViewById(R.id.search_panel_button);
		searchButton.setOnClickListener(v -> searchButtonPressed());

		// Saved searches are read from the local store directly, so the recent-search count is set
		// while the view is built.
		List<SavedSearch> savedSearchList = ObjectBox.savedsearchBox.getAll();
		updateSavedSearchPanel(savedSearchList);

		// Values restored by the view model reach the selectors through the observers above.
		mViewModel.loadLastSearch();
		
		return view;
	}

    @Override
    public void onStart() {
        super.onStart();

		// The airport list is fetched only when the cache has expired. The busy dialog covers the
		// request and is dismissed on both success and failure.
		if (availableFlightsCacheIsInvalid()) {
                mBusyDialog.show();
            Disposable disposable = Jet2Api.INSTANCE.getApi().getAllAirportInformation()
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(data -> {
						// The cache time is reset only on success, so a failed fetch leaves the
						// cache expired and the next onStart tries again.
						PreferenceHelper.resetAvailableFlightsCacheTime();
						AirportHelper.INSTANCE.replaceAvailableAirports(data);
						mBusyDialog.dismiss();
						}, throwable -> mBusyDialog.dismiss());
            // The subscription is kept so onDestroy can dispose a request that is still in flight.
            compositeDisposable.add(disposable);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == Constants.SAVED_SEARCHES_REQUEST_CODE) {
			// The count is refreshed first on every return from the saved searches screen,
			// whatever the result code.
			updateSavedSearchPanel(ObjectBox.savedsearchBox.getAll());
			// FIND_FLIGHTS loads the chosen search and runs it at once, CHANGE_SEARCH only loads
			// it into the form, and ON_CLOSE_RECENT_SEARCH passes the whole stored list to the
			// view model.
			if (resultCode == ActivitySavedSearches.FIND_FLIGHTS) {
				Bundle bundle = intent.getExtras();
				long id = bundle.getLong("saved_search_to_change");
				SavedSearch search = ObjectBox.savedsearchBox.get(id);
				mViewModel.setSavedSearch(search);
				searchButtonPressed();

			} else if (resultCode == ActivitySavedSearches.CHANGE_SEARCH) {
				Bundle bundle = intent.getExtras();
				long id = bundle.getLong("saved_search_to_change");
				SavedSearch search = ObjectBox.savedsearchBox.get(id);
				mViewModel.setSavedSearch(search);

			} else if (resultCode == ActivitySavedSearches.ON_CLOSE_RECENT_SEARCH) {
				List<SavedSearch> list = ObjectBox.savedsearchBox.getAll();
                mViewModel.setSavedSearch(list);
            }
			
		} else if (requestCode == Constants.SELECT_DEPARTURE_AIRPORT_REQUEST_CODE) {
			// The picker returns its tab on both success and close, so the tab is read before the
			// result code is checked, and a missing extra gives 0.
			int tabResId = intent.getExtras().getInt("mTabResId", 0);
			if (resultCode == Constants.AIRPORT_SELECT_SUCCESS) {
				Bundle bundle = intent.getExtras();
				// The result carries an airport id, which is looked up in the stored airport list.
				long id = bundle.getLong("departure_airport");
				Airport airport = AirportHelper.INSTANCE.getAirportById(id);
				mViewModel.setDepartureAirport(airport, tabResId);
			} else if (resultCode == Constants.AIRPORT_SELECT_CLOSE) {
				mViewModel.setDepartureTab(tabResId);
			}
		} else if (requestCode == Constants.SELECT_DESTINATION_AIRPORT_REQUEST_CODE) {
			int tabResId = intent.getExtras().getInt("mTabResId", 0);
			if (resultCode == Constants.AIRPORT_SELECT_SUCCESS) {
				Bundle bundle = intent.getExtras();
				long id = bundle.getLong("destination_airport");
				Airport airport = AirportHelper.INSTANCE.getAirportById(id);
				mViewModel.setDestinationAirport(airport, tabResId);
			} else if (resultCode == Constants.AIRPORT_SELECT_CLOSE) {
				mViewModel.setDestinationTab(tabResId);
			}
		} else if (requestCode == Constants.SELECT_DEPARTURE_DATE_REQUEST_CODE) {
			if (resultCode == ActivitySelectDate.DATE_SELECTED) {
				Bundle bundle = intent.getExtras();
				// The chosen date comes back as a serialized Calendar. The return branch below
				// reads it under "return_date" instead.
				Calendar departure = (Calendar) bundle.getSerializable("departure_date");
				mViewModel.setDepartureDate(departure);
			}
		} else if (requestCode == Constants.SELECT_RETURN_DATE_REQUEST_CODE) {
			if (resultCode == ActivitySelectDate.DATE_SELECTED) {
				Bundle bundle = intent.getExtras();
				Calendar departure = (Calendar) bundle.getSerializable("return_date");
				mViewModel.setReturnDate(departure);
			}
		} else if (requestCode == Constants.SELECT_PASSENGERS_REQUEST_CODE) {
			if (resultCode == Constants.PASSENGERS_SELECT_SUCCESS) {
				Bundle bundle = intent.getExtras();
				Passengers passengers = (Passengers)bundle.getSerializable("passengers");
				mViewModel.setPassengers(passengers);
			}
		}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes any pending airport request so its callbacks stop once the fragment is
        // destroyed.
        compositeDisposable.clear();
    }

	
	// Checks that the mandatory fields are populated. If they all are,
	// launch the web view for a search.
	private void searchButtonPressed() {
		// The non-short-circuit | calls every required selector's check, not only up to the first
		// empty one, and each selector is passed its own number.
		boolean error = false;
		error = error | mDepartureSelector.isNotPopulated(0);
		error = error | mDestinationSelector.isNotPopulated(0);
		error = error | mDepartureDateSelector.isNotPopulated(1);
		// If return trip selected, ensure that the return date is populated.
		if (mViewModel.getRoundTrip().getValue()) {
			error = error | mReturnDateSelector.isNotPopulated(2);
		}
		
		if (error)
			return;

		// The analytics label follows the trip type shown when the search is run.
		String functionName =
				mViewModel.getRoundTrip().getValue() ?
						"Find Return Flights - Search Panel" :
						"Find One-way Flights - Search Panel";
		AnalyticsHelper.INSTANCE.sendClickEvent(functionName,"Jet2.com");

		String url = mViewModel.generateSearchUrl();
		// After the web fragment opens, the bottom navigation bar and the hub are hidden.
		mJet2FragmentNavigation.showWebFragment(url, "");
		mJet2FragmentNavigation.hideBottomNavigationBar(true);
		mJet2FragmentNavigation.hideHub(null);

	}

	protected void updateSavedSearchPanel(List<SavedSearch> savedSearchList) {
		// An empty list hides both the label and the count. For example, 3 searches show both with
		// the text "3".
		final int recentSearchCount = savedSearchList.size();
		mRecentSearchLabel.setVisibility(recentSearchCount == 0 ? View.GONE : View.VISIBLE);
		mRecentSearchCountTextView.setVisibility(recentSearchCount == 0 ? View.GONE : View.VISIBLE);
		mRecentSearchCountTextView.setText(String.format("%d", recentSearchCount));
	}
}
