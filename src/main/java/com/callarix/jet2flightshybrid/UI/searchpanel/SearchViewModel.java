/*
 * Holds the search panel's state as LiveData: airports, dates, passengers, round-trip flag, saved
 * searches and the fly dates fetched for the chosen route. Picking airports clears both dates and
 * starts a combined outbound-and-return fly-date request, whose result fills mFlightDates and the
 * return-day list. Setting a departure date trims the return date and recomputes return days,
 * possibly narrowed by a hard-coded route rule. generateSearchUrl turns the current state into a
 * search URL and records it through SavedSearchManager. setSavedSearch replays a stored search
 * through the same setters.
 */
package com.callarix.jet2flightshybrid.UI.searchpanel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.callarix.jet2flightshybrid.Core.Entities.Airport;
import com.callarix.jet2flightshybrid.Core.Entities.FlightDays;
import com.callarix.jet2flightshybrid.Core.Entities.Passengers;
import com.callarix.jet2flightshybrid.Core.Entities.RouteFlightDays;
import com.callarix.jet2flightshybrid.Core.Entities.SavedSearch;
import com.callarix.jet2flightshybrid.Core.Helpers.Resource;
import com.callarix.jet2flightshybrid.Core.Networking.Jet2Api;
import com.callarix.jet2flightshybrid.UI.airship.util.AirshipAttributeManager;
import com.callarix.jet2flightshybrid.UI.savedsearches.SavedSearchManager;
import com.callarix.jet2flightshybrid.UI.searchpanel.hardcodedroutes.HardCodedRoutes;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SearchViewModel extends AndroidViewModel {

	/**
	 * Carries the loading, success or error state of the latest fly-date request;
	 * refreshFlightDates is its only writer here.
	 */
	private final MediatorLiveData<Resource<RouteFlightDays>> mFlightDates = new MediatorLiveData<>();
	private final MutableLiveData<Airport> mDepartureAirport = new MutableLiveData<>();
	private final MutableLiveData<Airport> mDestinationAirport = new MutableLiveData<>();
	private final MutableLiveData<Calendar> mDepartureDate = new MutableLiveData<>();
	private final MutableLiveData<Calendar> mReturnDate = new MutableLiveData<>();
	private final MutableLiveData<Passengers> mPassengers = new MutableLiveData<>();
	private final MutableLiveData<Boolean> mRoundTrip = new MutableLiveData<>();
	private final MutableLiveData<List<SavedSearch>> mSavedSearches = new MutableLiveData<>();

	/**
	 * Filled with the fetched return days on success, then replaced by setDepartureDate whenever a
	 * departure date is chosen after loading.
	 */
	private final MutableLiveData<List<FlightDays>> mReturnFlightDays = new MutableLiveData<>();

	/**
	 * Tab positions of the airport pickers; -1 means no tab, which is also what setSavedSearch
	 * passes.
	 */
	private int mDepartureTab = -1;
	private int mDestinationTab = -1;

	public SearchViewModel(Application application) {
		super(application);

		// Defaults matter: generateSearchUrl unboxes mRoundTrip and reads mPassengers fields
		// without null checks.
		mPassengers.setValue(new Passengers());
		mRoundTrip.setValue(true);

		mSavedSearches.setValue(SavedSearchManager.INSTANCE.getSavedSearches() );
	}

	public void setDepartureAirport(Airport airport, int departureTabPosition) {
		mDepartureAirport.setValue(airport);
		mDepartureTab = departureTabPosition;

		// An existing destination is kept only if the new departure lists it among its destination
		// airports; otherwise it and its tab are cleared.
		if (mDestinationAirport.getValue() != null ){
			if ( !validFlights() ) {
				mDestinationAirport.setValue(null);
				mDestinationTab = -1;
			}
			else {
				refreshFlightDates();
			}
		}

		// Dates are cleared after any airport change because they were picked against the previous
		// route's fly days.
		mDepartureDate.setValue(null);
		mReturnDate.setValue(null);
	}
	public void setDestinationAirport(Airport airport, int destinationTabPosition) {
		mDestinationAirport.setValue(airport);
		mDestinationTab = destinationTabPosition;

		mDepartureDate.setValue(null);
		mReturnDate.setValue(null);
		refreshFlightDates();
	}

	public void setDepartureDate(Calendar calendar) {

		mDepartureDate.setValue(calendar);

		Calendar returnDate = mReturnDate.getValue();

		if (returnDate != null) {
			// before() is strict, so a return date on the same instant as the new departure is
			// kept.
			if( returnDate.before(calendar) ) {
				mReturnDate.setValue(null);
			}
		}

		Resource<RouteFlightDays> flightDates = mFlightDates.getValue();

		// Return days are recomputed only once flight dates have loaded and both airports are
		// set.
		if (calendar != null && flightDates != null && flightDates.data != null && mDepartureAirport.getValue() != null && mDestinationAirport.getValue() != null) {
			List<FlightDays> returnFlightDates = flightDates.data.mReturnFlightDays;

			//---------------------hard coded routes------------------
			HardCodedRoutes hcr = HardCodedRoutes.getInstance();
			// A non-null calendar for this route and departure date makes HardCodedRoutes derive
			// the return days from the fetched list; null leaves the full list.
			Calendar hardCodedCalendar = hcr.getHardCodedReturnCalendar(mDepartureAirport.getValue().code, mDestinationAirport.getValue().code, calendar.getTime());

			if (hardCodedCalendar != null) {
				mReturnFlightDays.setValue(hcr.getHardCodedFlightDays(returnFlightDates, hardCodedCalendar));
			} else {
				mReturnFlightDays.setValue(returnFlightDates);
			}
		}
	}

	public void setPassengers(Passengers passengers) {
		mPassengers.setValue(passengers);
	}

	public void setReturnDate(Calendar calendar) {
		mReturnDate.setValue(calendar);
	}

	public void setRoundTrip(boolean isRoundTrip) {
		mRoundTrip.setValue(new Boolean(isRoundTrip));
	}

	public LiveData<Airport> getDepartureAirport() {
		return mDepartureAirport;
	}
	public LiveData<Airport> getDestinationAirport() {
		return mDestinationAirport;
	}

	public LiveData<Calendar> getDepartureDate() {
		return mDepartureDate;
	}
	public LiveData<Calendar> getReturnDate() {
		return mReturnDate;
	}

	public LiveData<Resource<RouteFlightDays>> getFlightDates() {
		return mFlightDates;
	}

	public LiveData<Passengers> getPassengers() {
		return mPassengers;
	}

	public LiveData<Boolean> getRoundTrip() {
		return mRoundTrip;
	}

	public LiveData<List<SavedSearch>> getSavedSearches() {
		return mSavedSearches;
	}
	public void setSavedSearch(List<SavedSearch> savedSearches) {
		mSavedSearches.setValue(savedSearches);
	}

	public LiveData<List<FlightDays>> getReturnFlightDates() { return mReturnFlightDays; }

	private boolean bothAirportSelected() {
		return mDepartureAirport.getValue() != null && mDestinationAirport.getValue() != null;
	}

	public void refreshFlightDates() {

		try {
			// Both codes are read before bothAirportSelected runs, so a missing airport throws
			// here and ends in the catch block rather than skipping the if.
			final String fromAirport = mDepartureAirport.getValue().code;
			final String toAirport = mDestinationAirport.getValue().code;

			if (bothAirportSelected()) {

				// Publishing loading with null data first also makes setDepartureDate skip its
				// return-day recompute until the response arrives.
				mFlightDates.setValue(Resource.<RouteFlightDays>loading(null));

				// fetch outbound and return fly dates together and combine them
				Observable.zip(Jet2Api.INSTANCE.getApi().getFlyDates(fromAirport, toAirport),
						Jet2Api.INSTANCE.getApi().getFlyDates(toAirport, fromAirport),
						(departureFlightDays, returnFlightDays) ->
						new RouteFlightDays(fromAirport, toAirport, departureFlightDays, returnFlightDays))
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<RouteFlightDays>() {
							@Override
							public void onSubscribe(Disposable d) {}

							@Override
							public void onNext(RouteFlightDays routes) {

								// A success resets the return days to the full fetched list,
								// dropping any hard-coded narrowing until a departure date is set
								// again.
								Resource<RouteFlightDays> flightDaysResource = Resource.success(routes);

								mFlightDates.setValue(flightDaysResource);

								if (flightDaysResource.data != null) {
									mReturnFlightDays.setValue(flightDaysResource.data.mReturnFlightDays);
								}

							}

							@Override
							public void onError(Throwable e) {
								// On failure only mFlightDates changes; the previous return-day
								// list stays published.
								Resource<RouteFlightDays> flightDaysResource = Resource.error(e.getLocalizedMessage(), null);
								mFlightDates.setValue(flightDaysResource);
							}

							@Override
							public void onComplete() {}
						});
			}
		}
		catch (Exception err) {
			Log.d("SearchViewModel", err.getMessage());
		}
	}

	/**
	 * Membership uses contains, so it depends on Airport equality; the departure airport must be
	 * set.
	 */
	public boolean validFlights() {

		Airport from = mDepartureAirport.getValue();
		Airport to = mDestinationAirport.getValue();

		return from.getDestinationAirports().contains(to);
	}

	/**
	 * Requires both airports, a departure date and passengers, plus a return date when round trip
	 * is on. Airport names become lowercase slugs with spaces turned into hyphens.
	 */
	public String generateSearchUrl() {

		final String baseUrl = "https://flights.example/en/cheap-flights";

		String departureName = mDepartureAirport.getValue().nameWithoutCode().replace(" ", "-").toLowerCase();
		String destinationName = mDestinationAirport.getValue().nameWithoutCode().replace(" ", "-").toLowerCase();
		departureName = rewriteAirportName(departureName);
		destinationName = rewriteAirportName(destinationName);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		String format = "%s/%s/%s/?from=%s";

		// Produces base/departure-slug/destination-slug/?from= followed by the departure date in
		// yyyy-MM-dd form.
		String urlString = String.format(format, baseUrl, departureName, destinationName, simpleDateFormat.format(mDepartureDate.getValue().getTime()));

		StringBuilder url = new StringBuilder();

		url.append(urlString);

		boolean roundTrip = mRoundTrip.getValue();

		if (roundTrip) {
			url.append("&to=");
			url.append(simpleDateFormat.format(mReturnDate.getValue().getTime()));
		}

		Passengers passengers = mPassengers.getValue();

		url.append(String.format("&adults=%d", passengers.mAdultCount));

		int childrenOver2 = passengers.mChildrenOver2Count;

		// Entry is gated on mChildrenOver2Count, but the loop walks the first mChildCount entries
		// of mChildAges and skips age 1. Ages {5, 1, 8} give "&children=5%2C8", since %2C is an
		// encoded comma.
		if (childrenOver2 > 0) {
			url.append("&children=");

			boolean first = true;

			for (int i = 0; i < passengers.mChildCount; i++) {

				byte age = passengers.mChildAges[i];

				if ( age == 1 ) {
					continue;
				}

				// The first flag puts separators only between emitted ages, so a skipped leading
				// age never yields a leading %2C.
				if (!first) {
					url.append("%2C");
				}

				// The byte widens to int, so the age is appended as a decimal number.
				url.append(age);

				first = false;
			}
		}

		final int infants = passengers.mInfantCount;

		if (infants > 0) {
			url.append(String.format("&infants=%d", infants));
		}

		// Building the URL also saves the search; the return date is stored only for round trips,
		// and the refreshed list is republished afterwards.
		SavedSearchManager.INSTANCE.saveSearch(mDepartureAirport.getValue(),
												mDestinationAirport.getValue(),
												mDepartureDate.getValue(),
												roundTrip ? mReturnDate.getValue() : null,
												mPassengers.getValue());

		mSavedSearches.setValue(SavedSearchManager.INSTANCE.getSavedSearches());

		return url.toString();
	}

	public void removeSearch(SavedSearch savedSearch) {

		SavedSearchManager.INSTANCE.remove(savedSearch);

		// The list is reread from the manager after removal so observers see its current contents.
		mSavedSearches.setValue(SavedSearchManager.INSTANCE.getSavedSearches());
	}

	/**
	 * Order matters: each airport setter clears the dates, and setDestinationAirport starts a
	 * fetch. setDepartureDate therefore sees loading data and skips the return days, which arrive
	 * later via onNext.
	 */
	public void setSavedSearch(SavedSearch savedSearch) {
		setDepartureAirport(savedSearch.getFromAirport(), -1);
		setDestinationAirport(savedSearch.getToAirport(), -1);
		setDepartureDate(savedSearch.mDepart);

		if (savedSearch.mReturn != null) {
			setRoundTrip(true);
			setReturnDate(savedSearch.mReturn);
		} else {
			setRoundTrip(false);
			setReturnDate(null);
		}
		setPassengers(savedSearch.mPassengers.getTarget());

		AirshipAttributeManager.setRecentSearchAttributes(savedSearch);
	}

	public void loadLastSearch() {
		List<SavedSearch> savedSearches = SavedSearchManager.INSTANCE.getSavedSearches();
		// Index 0 is treated as the latest search; a null or empty list leaves the state
		// untouched.
		if (savedSearches != null && savedSearches.size() > 0) {
			SavedSearch lastSearch = savedSearches.get(0);

			setSavedSearch(lastSearch);
		}
	}

	public void setDepartureTab(int departureTab) {
		this.mDepartureTab = departureTab;
	}
	public void setDestinationTab(int destinationTab) {
		this.mDestinationTab = destinationTab;
	}

	public int getDepartureTab() {
		return this.mDepartureTab;
	}
	public int getDestinationTab() {
		return this.mDestinationTab;
	}

	/**
	 * Any slug beginning with "reus" collapses to "reus", so "reus-costa-dorada" becomes "reus".
	 */
	private String rewriteAirportName(String airport) {

		if (airport.startsWith("reus"))
			return "reus";

		return airport;
	}

}
