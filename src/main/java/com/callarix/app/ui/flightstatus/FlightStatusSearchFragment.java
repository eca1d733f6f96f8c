/*
 * Lets the user pick a departure or an arrival airport for a flight status search and then
 * requests that airport's flight list. The chosen airports live on the shared User object, not in
 * this fragment: the airport picker dialog sets them, updateSelectBoxes reads them back when it
 * closes, and switching tabs clears the other one. The search button checks the selection and the
 * network, shows a progress dialog and calls the API. The result arrives later as a tracked event
 * on the main thread, which closes the dialog and passes the cursor to the hosting activity
 * through IFlightStatusFragmentListener.
 */
package com.callarix.app.ui.flightstatus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.services.flights.events.GetFlightStatusArrivalEvent;
import com.callarix.app.services.flights.events.GetFlightStatusDepartureEvent;
import com.callarix.app.services.flights.events.GetFlightStatusEvent;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.airports.AirportSelectFragment;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.dialogs.NetworkUnavailableDialogFragment;
import com.callarix.app.ui.widget.FormFieldValidationResult;
import com.callarix.app.ui.widget.SelectionBoxFormFieldView;
import com.callarix.app.utils.NetworkUtils;

public class FlightStatusSearchFragment extends AbstractFragment implements View.OnClickListener {
	private SelectionBoxFormFieldView from_SBV;
	private SelectionBoxFormFieldView to_SBV;
    /**
     * Each tab has a plain and a selected TextView; setTabMode always shows exactly one of each
     * pair, and only the plain ones have click listeners.
     */
    private TextView tabDepartures;
    private TextView tabDeparturesSelected;
    private TextView tabArrivals;
    private TextView tabArrivalsSelected;
	
	@SuppressWarnings("unused")
	private final String TAG = FlightStatusSearchFragment.class.getSimpleName();
	
	/**
	 * The hosting activity must implement this; getListener casts to it when a search finishes.
	 */
	public interface IFlightStatusFragmentListener {
		void showFlightStatus(Cursor flightStatus, boolean isDepartureSearch, String airport);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_flight_status_search, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Cache references to the controls
		from_SBV = (SelectionBoxFormFieldView)view.findViewById(R.id.from_SBV);
		to_SBV = (SelectionBoxFormFieldView)view.findViewById(R.id.to_SBV);
		
		// Hookup event listeners
		from_SBV.setOnClickListener(this);
		to_SBV.setOnClickListener(this);
		view.findViewById(R.id.flight_status_B).setOnClickListener(this);

        tabDepartures = (TextView)view.findViewById(R.id.tab_departures);
        tabDeparturesSelected = (TextView)view.findViewById(R.id.tab_departures_selected);
        tabArrivals = (TextView)view.findViewById(R.id.tab_arrivals);
        tabArrivalsSelected = (TextView)view.findViewById(R.id.tab_arrivals_selected);

        tabDepartures.setOnClickListener(this);
        tabArrivals.setOnClickListener(this);

		// start in departures mode
		setTabMode(false);
		
		// Keep the select boxes up to date
        updateSelectBoxes();
	}
	
	/**
	 * Departure wins when both airports are stored, so the departures tab is shown; when neither
	 * is stored nothing changes and both boxes keep their current label and text.
	 */
	private void updateSelectBoxes() {
		User user = User.getDefault();
		
		if(user.getFlightStatusAirportDeparture() != null){
			from_SBV.setText(user.getFlightStatusAirportDeparture().name);
			from_SBV.hideLabel();
			
			// Setting the tab here lets an airport chosen in the picker also select the matching
			// tab, e.g. a stored arrival airport switches the screen into arrivals mode.
			setTabMode(false);
		} else if(user.getFlightStatusAirportArrival() != null){
			to_SBV.setText(user.getFlightStatusAirportArrival().name);
			to_SBV.hideLabel();
			
			setTabMode(true);
		}
	}
	
	@Override
	protected WorkActivity.EventToTrack[] getEventsToTrack() {
		// Registers both result event types with the base class, each built with a null argument;
		// the three flags are passed to WorkActivity.EventToTrack unchanged.
		WorkActivity.EventToTrack getFlightStatusArrivalEvent = new WorkActivity.EventToTrack(new GetFlightStatusArrivalEvent(null), true, true, false);
		WorkActivity.EventToTrack getFlightStatusDepartureEvent = new WorkActivity.EventToTrack(new GetFlightStatusDepartureEvent(null), true, true, false);
		return new WorkActivity.EventToTrack[] { getFlightStatusArrivalEvent, getFlightStatusDepartureEvent };
	}

	@Override
	protected String getGAScreenName() {
		return "Flight Status";
	}

	@Override
	public void onClick(View v) {
		User user = User.getDefault();
		switch(v.getId()){
			case R.id.from_SBV:
				showSelectAirportDeparture();
				break;
			case R.id.to_SBV:
				showSelectAirportArrival();
				break;
            case R.id.tab_departures:
                // clear the arrival airport selection
                user.setFlightStatusAirportArrival(null);
                to_SBV.setLabel(R.string.select_arrival_airport);
                to_SBV.setText("");

                setTabMode(false);

                break;

            case R.id.tab_arrivals:

                // clear the departure airport selection
                user.setFlightStatusAirportDeparture(null);
                from_SBV.setLabel(R.string.select_departure_airport);
                from_SBV.setText("");

                setTabMode(true);

                break;
			case R.id.flight_status_B:
				showFlightStatus();
				break;
			default:
				Log.w(TAG, "Unexpected view id in onClick handler");
		}
	}

	//---------------------------------------------------------------------------------------------
	// Events
	//---------------------------------------------------------------------------------------------

	public void onEventMainThread(GetFlightStatusArrivalEvent event) {
		// The airport name is read from User when the event is delivered, not when the request was
		// sent; false marks this as an arrivals search.
		handleGetFlightStatusEvent(event, false, User.getDefault().getFlightStatusAirportArrival().name);
	}

	public void onEventMainThread(GetFlightStatusDepartureEvent event) {
		handleGetFlightStatusEvent(event, true, User.getDefault().getFlightStatusAirportDeparture().name);
	}

	private void handleGetFlightStatusEvent(GetFlightStatusEvent event, boolean isDepartureSearch, String airport) {
		// The base class sees every update, including unfinished ones; the progress dialog is
		// closed only once the event reports it has finished.
		onWorkEvent(event);
		
		if(event.isFinished()) {
			hideProgressDialog();
			
			if(event.isSuccessful()) {
				// On success the cursor and the mode go to the activity, which decides how to show
				// the results.
				getListener().showFlightStatus(event.getCursor(), isDepartureSearch, airport);
			} else {
				MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.error_unable_to_retrieve_flights));
			}
		}
	}
	
	
	//---------------------------------------------------------------------------------------------
	// GUI
	//---------------------------------------------------------------------------------------------
	
	private void showSelectAirportDeparture() {
		selectAirport(AirportSelectFragment.AirportSelectType.flightStatusDeparture);
	}

	private void showSelectAirportArrival() {
		selectAirport(AirportSelectFragment.AirportSelectType.flightStatusArrival);
	}

	private void showFlightStatus() {
		User user = User.getDefault();
		
		// check that we've got an airport selected
		if(user.getFlightStatusAirportDeparture() == null && user.getFlightStatusAirportArrival() == null){
			FormFieldValidationResult validation = new FormFieldValidationResult();
			validation.errorMessage = null;
			validation.resultState = 2;
			
			if (from_SBV.getVisibility() == View.VISIBLE) {
				from_SBV.setValidationState(validation);
				from_SBV.fireError(0);
			} else {
				to_SBV.setValidationState(validation);
				to_SBV.fireError(0);
			}
		} else if(!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext())) {
			NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
		} else {
			
			// progressDialog comes from the base class; it cannot be cancelled, and only
			// handleGetFlightStatusEvent closes it, once the request finishes.
			progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), getString(R.string.retrieving_flight_status), true, false);
			
			// The request sends the airport code, while the result screen shows the name;
			// departure is preferred when both are stored, as in updateSelectBoxes.
			if(user.getFlightStatusAirportDeparture() != null) {
				API.getFlightStatusDeparture(getActivity().getApplicationContext(), user.getFlightStatusAirportDeparture().code);
			} else if(user.getFlightStatusAirportArrival() != null) {
				API.getFlightStatusArrival(getActivity().getApplicationContext(), user.getFlightStatusAirportArrival().code);
			}
		}
	}
    /**
     * With arrivals true, the selected arrivals tab, the plain departures tab and the arrival box
     * are shown, and the other three views are hidden; with false it is the reverse.
     */
    private void setTabMode(boolean arrivals) {

        tabArrivals.setVisibility(arrivals ? View.GONE : View.VISIBLE);
        tabArrivalsSelected.setVisibility(arrivals ? View.VISIBLE : View.GONE);
        tabDepartures.setVisibility(arrivals ? View.VISIBLE : View.GONE);
        tabDeparturesSelected.setVisibility(arrivals ? View.GONE : View.VISIBLE);

        from_SBV.setVisibility(arrivals ? View.GONE : View.VISIBLE);
        to_SBV.setVisibility(arrivals ? View.VISIBLE : View.GONE);
    }

	@Override
	public String getTitle() {
		return getString(R.string.flight_times_title);
	}

	//---------------------------------------------------------------------------------------------
	// Helpers
	//---------------------------------------------------------------------------------------------
	
	private IFlightStatusFragmentListener getListener() {
		// Rethrowing adds a message naming this fragment to the cast failure.
		try {
			return (IFlightStatusFragmentListener) getActivity();
		} catch(ClassCastException ce) {
			throw new ClassCastException(TAG + " must implement IFlightStatusFragmentListener interface");
		}
	}

	private void selectAirport(AirportSelectFragment.AirportSelectType airportSelectType) {
		// When the picker dialog closes, updateSelectBoxes reads the User selection again, so the
		// boxes and tabs show whatever was picked.
		Bundle args = AirportSelectFragment.getBundle(airportSelectType);
		AbstractFragment fragment = new AirportSelectFragment();
		fragment.setArguments(args);	
		fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateSelectBoxes();
			}
		});
		fragment.show(getFragmentManager(), "select_status_airport");
	}
}
