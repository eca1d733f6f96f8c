/*
 * Runs the flight search form, keeping its state in the FlightSearch returned by
 * User.getDefault().getFlightSearch(), which every handler re-reads instead of holding a copy.
 * onViewCreated binds the widgets, builds the error chain, and calls populateFragment to copy the
 * stored search into the fields. Airport and date pickers are opened through AirportSelectFragment
 * or the host activity; each dismiss listener reads the chosen value back from the shared
 * FlightSearch and calls updateFieldsEnabled. The passenger counters rebuild the Passenger arrays
 * and keep the child-age rows in step with childAges. A search turns those ages into child
 * passengers, validates, checks the network and hands off to the host's showFlightSearchResults.
 */
package com.callarix.app.ui.bookflights;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cedarsoftware.util.SafeSimpleDateFormat;
import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.CheckInType;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.Passenger;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.airports.AirportSelectFragment;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.dialogs.NetworkUnavailableDialogFragment;
import com.callarix.app.ui.main.UnexpectedDataErrorEvent;
import com.callarix.app.ui.savedsearches.SavedSearchManager;
import com.callarix.app.ui.savedsearches.SavedSearchesListFragment;
import com.callarix.app.ui.widget.AgeCounterView;
import com.callarix.app.ui.widget.FormFieldErrorAnimationChain;
import com.callarix.app.ui.widget.FormFieldValidationResult;
import com.callarix.app.ui.widget.PassengerCounterView;
import com.callarix.app.ui.widget.SelectionBoxFormFieldView;
import com.callarix.app.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

/**
 * The host activity must implement IFlightSearchFragmentListener. The fragment listens for its own
 * clicks, for the counter and age-row changes, and for the two trip toggles.
 */
public class FlightSearchFragment extends AbstractFragment implements View.OnClickListener
,PassengerCounterView.IPassengerCounterViewChanged,AgeCounterView.IAgeCounterViewChanged, CompoundButton.OnCheckedChangeListener {
	/**
	 * Used as the log tag and in the message thrown by getListener.
	 */
	private final String TAG										= FlightSearchFragment.class.getSimpleName();
	//--------------------------------------------------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------------------------------------------------
	// Dialog ID's
	private static final int RETRY_GET_FLIGHT_SEARCH				= R.id.retry_api_get_flight_search;

	//--------------------------------------------------------------------------------------------------------
	// Instance variables
	//--------------------------------------------------------------------------------------------------------
	private	ToggleButton			roundTrip_tb;
	private	ToggleButton			onewayTrip_tb;
	/**
	 * Shown only for round trips, by showRoundTrip.
	 */
	private View					childAgeOnReturn_V;

    private TextView                savedSearchCountView;

	private SelectionBoxFormFieldView			from_SBV;
	private SelectionBoxFormFieldView			to_SBV;
	private SelectionBoxFormFieldView			leaving_SBV;
	private SelectionBoxFormFieldView			returning_SBV;
	/**
	 * Hidden when no saved searches exist; onResume recounts them each time the fragment resumes.
	 */
	private View                                savedSearchContainer;
	private PassengerCounterView 	adults_PCV;
	private PassengerCounterView 	children_PCV;
	private PassengerCounterView 	infants_PCV;
	/**
	 * Holds one AgeCounterView per child, in the same order as childAges.
	 */
	private LinearLayout			childAges_TL;
	/**
	 * Parallel to the rows in childAges_TL: index i is the age of child row i, or -1 until an age
	 * is set. searchFlights reads it by child index, so rows and entries must stay aligned.
	 */
	private ArrayList<Integer>		childAges;
	private TextView				sheetError_tv;
	private SafeSimpleDateFormat	displayDateFormat;

//--------------------------------------------------------------------------------------------------------
//	Base methods
//--------------------------------------------------------------------------------------------------------
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     // Passes false for attachToRoot because the fragment framework attaches the returned view
     // itself.
     return inflater.inflate(R.layout.fragment_flight_search, container, false);

 }

 @SuppressLint("SimpleDateFormat")
@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	 super.onViewCreated(view, savedInstanceState);
	 //widgets
	 roundTrip_tb 		= (ToggleButton) 			view.findViewById(R.id.round_trip_tb);
	 onewayTrip_tb		= (ToggleButton) 			view.findViewById(R.id.one_way_trip_tb);
	 childAgeOnReturn_V = 							view.findViewById(R.id.child_age_return_travel_TV);
	 from_SBV 			= (SelectionBoxFormFieldView) 	view.findViewById(R.id.from_SBV);
	 to_SBV				= (SelectionBoxFormFieldView) 	view.findViewById(R.id.to_SBV);
	 leaving_SBV		= (SelectionBoxFormFieldView) 	view.findViewById(R.id.leaving_SBV);
	 returning_SBV 		= (SelectionBoxFormFieldView) 	view.findViewById(R.id.returning_SBV);
	 adults_PCV 		= (PassengerCounterView) 	 	view.findViewById(R.id.adult_PCV);
	 children_PCV 		= (PassengerCounterView) 	 	view.findViewById(R.id.children_PCV);
	 infants_PCV 		= (PassengerCounterView) 	 	view.findViewById(R.id.infants_PCV);
	 childAges_TL 		= (LinearLayout) 			view.findViewById(R.id.child_age_TL);
	 sheetError_tv 		= (TextView) 				view.findViewById(R.id.sheet_error_message);

	 //listeners
	 roundTrip_tb.setOnCheckedChangeListener(this);
	 onewayTrip_tb.setOnCheckedChangeListener(this);
	 from_SBV.setOnClickListener(this);
	 to_SBV.setOnClickListener(this);
	 leaving_SBV.setOnClickListener(this);
	 returning_SBV.setOnClickListener(this);
	 
	 // The search button is bound only for clicks; it has no field of its own.
	 view.findViewById(R.id.search_flights_B).setOnClickListener(this);
	 
	 //pcvs
	 adults_PCV.setPassengerCounterViewChanged(this);
	 children_PCV.setPassengerCounterViewChanged(this);
	 infants_PCV.setPassengerCounterViewChanged(this);
	 
	 //collections
	 childAges = new ArrayList<Integer>();
	 
	 // Setup flight counters
	 adults_PCV.setMin(0);
	 children_PCV.setMin(0);
	 infants_PCV.setMin(0);

	 adults_PCV.setMax(Constants.MAXIMUM_PASSENGERS_PER_BOOKING);
	 children_PCV.setMax(Constants.MAXIMUM_PASSENGERS_PER_BOOKING);
	 // Infants start with their own cap; adultCountChanged later lowers this cap to the adult
	 // count.
	 infants_PCV.setMax(Constants.MAXIMUM_INFANTS_PER_BOOKING);


	 //next error chaining
	 from_SBV.setNextErrorChainField(to_SBV).setNextErrorChainField(leaving_SBV)
	 .setNextErrorChainField(returning_SBV).setNextErrorChainField(adults_PCV).setNextErrorChainField(children_PCV)
	 .setNextErrorChainField(infants_PCV);
	 
	 displayDateFormat = Constants.abbrDateFormat;
	 
	 // Runs after the error chain is built, because childrenCountChanged appends each age row
	 // after the current tail, which is infants_PCV when there are no rows yet.
	 populateFragment();

     // These views are bound after populateFragment, which does not touch them; onResume fills
     // them.
     savedSearchCountView = (TextView) view.findViewById(R.id.recent_search_count);
     savedSearchContainer = view.findViewById(R.id.recent_search_widget);
     savedSearchContainer.setOnClickListener(this);

    }

	/**
	 * Copies the stored FlightSearch into the form. It restores the counters and age rows, clamps
	 * infants to adults, sets the trip type and airports, and shows dates only if the departure is
	 * still in the future.
	 */
	private void populateFragment() 
	 {
		FlightSearch flight=User.getDefault().getFlightSearch();
		 // With no stored search it posts UnexpectedDataErrorEvent and leaves every field as
		 // inflated.
		 if(flight==null)
		 	eventBus.post(new UnexpectedDataErrorEvent());
		 else
         {
		  // Restores counts only if at least one passenger of any kind is stored; otherwise all
		  // three counters go to zero.
		  if(flight.children.length + flight.infants.length + flight.adults.length > 0) {
	         adults_PCV.setValue(flight.adults.length);

	         children_PCV.setValue(flight.children.length);
	         // Rows are created explicitly here. For example, two stored children give two
	         // AgeCounterViews and two -1 entries, which the loop below then overwrites.
	         childrenCountChanged(children_PCV.getValue());

	         infants_PCV.setValue(flight.infants.length);


	     	 // Rebuilds childAges from the stored children. A null child slot keeps the -1
	     	 // placeholder, so validate will flag that row.
	     	 int currentRows 			= childAges_TL.getChildCount();
	     	 childAges.clear();
	     	 for(int i=0;i<currentRows;i++)
	    	 	{
	    		 	AgeCounterView tr_childAge = (AgeCounterView) childAges_TL.getChildAt(i);
	    		 	if(flight.children[i]!=null)
		    		 {
		    		 	int age		=flight.children[i].getAge();
		    		 	tr_childAge.setText(String.valueOf(age));
		    		 	childAges.add(i, age);
		    		 }
	    		 	else
	    		 		childAges.add(i, -1);
	    	 	}
		  }
		  else
		  {
			  adults_PCV.setValue(0);

	          children_PCV.setValue(0);

	          infants_PCV.setValue(0);
		  }
	    	 // Called in both branches so the infant cap always follows the restored adult count.
	    	 adultCountChanged(adults_PCV.getValue());
	    	
	    	 showRoundTrip(flight.isRoundTrip);
	    	 
	    	 if(flight.departureAirport != null)
	    		 from_SBV.prePopulate(flight.departureAirport.name);

	    	 // Passes null when no arrival airport is stored, so the field is still prepopulated
	    	 // with an empty value.
	    	 to_SBV.prePopulate(flight.arrivalAirport != null ? flight.arrivalAirport.name : null);

	    	 // A departure date that is already in the past is not shown in the field, and neither
	    	 // is the return date. Both are also cleared from the FlightSearch, so validate will
	    	 // ask for new dates.
	    	 if(	   flight.departureDate 	!= null
		    		&& flight.departureDate.getTimeInMillis()>System.currentTimeMillis())
	    		{
					 leaving_SBV.prePopulate(flight.departureDate 	!= null ? displayDateFormat.format(flight.departureDate.getTime() 	) : null);
					 returning_SBV.prePopulate(flight.returnDate 	!= null ? displayDateFormat.format(flight.returnDate.getTime() 		) : null);
	    		}
	    	 else
	    		{
					 flight.departureDate 	= null;
					 flight.returnDate 		= null;
	    		}

	    	 // Runs last, after the dates may have been cleared, so the return field is disabled
	    	 // when the departure date was dropped.
	    	 updateFieldsEnabled();
			}
	 }
	 
	 /**
	  * Enables the fields in sequence: to needs a departure airport, leaving needs both airports,
	  * and returning also needs a departure date.
	  */
	 private void updateFieldsEnabled()
	 {
		 FlightSearch flight=User.getDefault().getFlightSearch();

		 to_SBV.setEnabled(flight.departureAirport != null);
		 leaving_SBV.setEnabled(flight.departureAirport != null && flight.arrivalAirport != null);
		 returning_SBV.setEnabled(flight.departureAirport != null && flight.arrivalAirport != null && flight.departureDate != null);
	 }
	 
	 @Override public void onResume()
	 {
		 	super.onResume();
			// Replaces the user's booking with a new Booking on every resume, before any search is
			// started.
			User.getDefault().setBooking(new Booking(new Date(), 0));
			// Register event listeners
			EventBus.getDefault().register(this, NetworkUnavailableDialogFragment.NetworkUnavailableDialogRetryEvent.class);


         // The count is read again on each resume so that searches saved elsewhere show up when
         // the user returns.
         SavedSearchManager savedSearchManager = new SavedSearchManager(getContext());
         int numberSavedSearches = savedSearchManager.getNumberSavedSearches();

         if (numberSavedSearches > 0) {
             savedSearchContainer.setVisibility(View.VISIBLE);
             savedSearchCountView.setText(String.valueOf(numberSavedSearches));
         } else {
             savedSearchContainer.setVisibility(View.GONE);
         }
	 }

	 @Override public void onPause()
	 {
		 	// Unregisters the same event type that onResume registers, so retry events are only
		 	// handled while the fragment is resumed.
		 	super.onPause();
		 	// Unregister event listeners
		 	EventBus.getDefault().unregister(this, NetworkUnavailableDialogFragment.NetworkUnavailableDialogRetryEvent.class);
	 }

	 @Override protected String getGAScreenName()
	 {
		return "Flight Search";
	 }
	 
	 //--------------------------------------------------------------------------------------------------------
	 // Event Handlers
	 //--------------------------------------------------------------------------------------------------------
	 
	 
   public void onEventMainThread(NetworkUnavailableDialogFragment.NetworkUnavailableDialogRetryEvent event)
	{
  		// Only the flight-search retry id is handled; retries with any other id are ignored.
  		switch(event.id)
		{
			case RETRY_GET_FLIGHT_SEARCH:
						
				//retry searching for flights
				searchFlights();
				break;
		}
	 }
    @Override
	 public void onClick(View view) 
	 {
		// Each picker handler checks its own prerequisites before opening a dialog.
		switch(view.getId())
		{


		case R.id.recent_search_widget:
			showNextFragment(new SavedSearchesListFragment());
			break;
			case R.id.from_SBV:
				showSelectAirportDeparture();
				break;
	
			case R.id.to_SBV:
				showSelectAirportArrival();
				break;
	
			case R.id.leaving_SBV:
				showSelectDateDeparture();
				break;
	
			case R.id.returning_SBV:
				showSelectDateReturn();
				break;

			case R.id.search_flights_B:
					searchFlights();
				break;
				
			default:
				// Any other clicked view is only logged.
				Log.w(TAG,"Unexpected view id in onClick handler");
				break;
		}
	}

	
	/**
	 * After updating rows or the infant cap, it replaces all three Passenger arrays with fresh
	 * arrays of nulls sized from the counters. This drops any stored ages, which searchFlights
	 * later rebuilds from childAges. An infant change reaches only this rebuild.
	 */
	@Override public void countChanged(PassengerCounterView source, boolean invalid, int newValue) {
		switch (source.getId())
		{
			case R.id.adult_PCV:
				adultCountChanged(newValue);
				break;
			case R.id.children_PCV:
				childrenCountChanged(newValue);
				break;
		}
		int children_u 	= children_PCV.getValue();
		User.getDefault().getFlightSearch().adults 	= new Passenger[adults_PCV.getValue()];
		User.getDefault().getFlightSearch().children 	= new Passenger[children_u];
		User.getDefault().getFlightSearch().infants 	= new Passenger[infants_PCV.getValue()];
	}
	
	@Override public void countChanged(AgeCounterView age_PCV, int changedChildTag, int newValue) {
		// The row's tag is used directly as the index into childAges, so it must equal the row's
		// position in childAges_TL.
		childAges.set(changedChildTag, newValue);
	}

	/**
	 * Caps infants at min(adults, MAXIMUM_INFANTS_PER_BOOKING). For example, dropping adults from
	 * 2 to 1 with 2 infants sets the cap to 1, lowers infants to 1 and shows the warning.
	 */
	private void adultCountChanged(int newValue)
	 {
		infants_PCV.setMax(					   newValue <= Constants.MAXIMUM_INFANTS_PER_BOOKING ? newValue : Constants.MAXIMUM_INFANTS_PER_BOOKING);

		 if (infants_PCV.getValue() > newValue)
		{
			infants_PCV.setValue(newValue);

			MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.infants_reduced_warning));
		}
	 }

	 /**
	  * Grows or shrinks the age rows to newValue. New rows are appended to the error chain and get
	  * a -1 entry in childAges; rows are removed from the end.
	  */
	 private void childrenCountChanged(int newValue)
	 {
		 int currentRows = childAges_TL.getChildCount();

		 FormFieldErrorAnimationChain lastField;
	    	 // Finds the current tail of the error chain, so each new row is linked after the last
	    	 // existing one.
	    	 if(currentRows ==0)
	    	 	lastField = infants_PCV;
	    	 else
	    	 	lastField = (FormFieldErrorAnimationChain)childAges_TL.getChildAt(currentRows-1);

		 //add the rows
	    	 while(currentRows<newValue)
	    	 {
		    	 	AgeCounterView tr_childAge = new AgeCounterView(getActivity());

		    	 	lastField.setNextErrorChainField(tr_childAge);

		    	 	childAges_TL.addView(tr_childAge);
		    	 	// The title gets the zero-based row index. Going from 1 to 3 children adds
		    	 	// rows titled 1 and 2.
		    	 	tr_childAge.setTitle(currentRows);
		    	 	tr_childAge.setText(" ");
		    	 	tr_childAge.setAgeCounterViewChanged(this);
		    	 	// -1 marks the age as unset; validate rejects it because it is below 2.
		    	 	childAges.add(-1);
		    	 	currentRows ++;
		    	 	lastField 	= tr_childAge;
	    	 }
	    	 //remove the rows
	    	 while(currentRows>newValue)
	    	 {
	    		 	// Removes the view and its childAges entry at the same index, keeping the two
	    		 	// aligned.
	    		 	childAges_TL.removeViewAt(currentRows-1);
	    		 	childAges.remove(currentRows-1);
	    		 	currentRows --;
	    	 }
	    	 
	    	 childAges_TL.setVisibility(newValue>0 ?View.VISIBLE:View.GONE);
	    	 
	    	 childAges_TL.requestLayout();
	 }

	 /**
	  * Toggles between round and one way trip display.
	  * @param showRoundTrip
	  */
	 private void showRoundTrip(boolean showRoundTrip)
	 {	
		 	// setChecked re-enters onCheckedChanged only when a state actually changes. Each
		 	// nested call computes the same trip type, so the loop stops after one level.
		 	roundTrip_tb.setChecked(showRoundTrip);
		 	onewayTrip_tb.setChecked(!showRoundTrip);
		 	childAgeOnReturn_V.setVisibility(showRoundTrip?View.VISIBLE:View.GONE);
		 	// INVISIBLE rather than GONE keeps the return field's space in the layout on one-way
		 	// trips.
		 	returning_SBV.setVisibility(showRoundTrip?View.VISIBLE:View.INVISIBLE);
		 	User.getDefault().getFlightSearch().isRoundTrip = showRoundTrip;
	 }
	 
	 
	 /**
	  * Opens the departure airport picker preselected with the current departure code. The dismiss
	  * listener reads the result back from the shared FlightSearch.
	  */
	 private void showSelectAirportDeparture()
	 {
		FlightSearch flightSearch = User.getDefault().getFlightSearch();

		String preSelectedAirportCode = flightSearch.departureAirport != null ? flightSearch.departureAirport.code : null;

		Bundle bundle = AirportSelectFragment.getBundle(AirportSelectFragment.AirportSelectType.flightSearchDeparture, preSelectedAirportCode);

		AbstractFragment dialog = new AirportSelectFragment();
		dialog.setArguments(bundle);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override public void onDismiss(DialogInterface dialog)
			{
				FlightSearch flightSearch_1 = User.getDefault().getFlightSearch();

				//updating data
				if(flightSearch_1.departureAirport != null)
				{
		        	//setting the from airport
		        	from_SBV.prePopulate(flightSearch_1.departureAirport.name);
		        	
		        	//resetting the destination and dates when a new departure cleared the destination
					if (flightSearch_1.arrivalAirport == null)
					{
						// An empty arrival after a new departure also makes the dates meaningless,
						// so they are cleared from both the search and the fields.
						flightSearch_1.departureDate 	= null;
						flightSearch_1.returnDate 		= null;
						to_SBV.prePopulate(null);
						leaving_SBV.prePopulate(null);
			        	returning_SBV.prePopulate(null);
					}
				}
				
				updateFieldsEnabled();
			}
		});
		// Shown with this fragment's FragmentManager; the dismiss listener is set before show.
		dialog.show(getFragmentManager(), "select_departure_airport");
	}
	 	
	private void showSelectAirportArrival() 
	{
		   // The check uses the field's text, not the FlightSearch, so the field content is what
		   // gates the arrival picker.
		   if(from_SBV.getText() == null || from_SBV.getText().trim().length() <= 0)
		   	{
	    	   		MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.error_departure_airport_missing));
		   	}
		   else
		   	{
				FlightSearch flightSearch = User.getDefault().getFlightSearch();

				String preSelectedAirportCode = flightSearch.arrivalAirport != null ? flightSearch.arrivalAirport.code : null;

				// Passes the departure airport along with the preselected arrival code.
				Bundle bundle = AirportSelectFragment.getBundle(AirportSelectFragment.AirportSelectType.flightSearchArrival, flightSearch.departureAirport,
				                                                     preSelectedAirportCode);

				AbstractFragment dialog = new AirportSelectFragment();
				dialog.setArguments(bundle);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override public void onDismiss(DialogInterface dialog)
					{
						FlightSearch flightSearch_1 = User.getDefault().getFlightSearch();

						// Setting the to airport
						to_SBV.prePopulate(flightSearch_1.arrivalAirport != null ? flightSearch_1.arrivalAirport.name : null);

						updateFieldsEnabled();
					}
				});
				dialog.show(getFragmentManager(), "select_arrival_airport");
			}
	}
		
    /**
     * shows the dialog box with the first date picker */
     public void showSelectDateDeparture()
     {
        // Both airport fields must have non-blank text before the date picker opens.
        if(		from_SBV.getText() == null || from_SBV.getText().trim().length() <= 0
    		 || to_SBV.getText() == null 	|| to_SBV.getText().trim().length() <= 0)
    		MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.error_departure_and_destination_airports_missing));
        else {

         // The host shows the dialog and returns it. If it returns null, no dismiss listener is
         // attached and the fields are not refreshed.
         AbstractFragment dialog = getListener().selectDateDeparting();
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FlightSearch flightSearch = User.getDefault().getFlightSearch();

                        //if the return date is not after the departure date, reset the return date
                        if (flightSearch.departureDate != null && flightSearch.returnDate != null
                                && flightSearch.departureDate.getTimeInMillis() >= flightSearch.returnDate.getTimeInMillis()) {
                            // Clears a return date that is not strictly later. For example, a
                            // departure and return at the same time give >=, so the return is
                            // dropped.
                            flightSearch.returnDate = null;

                            returning_SBV.prePopulate(null);
                        }

                        leaving_SBV.prePopulate(flightSearch.departureDate != null ? displayDateFormat.format(flightSearch.departureDate.getTime()) : null);

                        updateFieldsEnabled();
                    }
                });
            }
        }

	 }

	/**
	 * Requires both airports and a departure date in the fields, then refreshes only the return
	 * field once the host's dialog is dismissed.
	 */
	private void showSelectDateReturn()
		{
	    	if(		  from_SBV.getText() == null 		|| from_SBV.getText().trim().length() <= 0
	    			||to_SBV.getText() == null 			|| to_SBV.getText().trim().length() <= 0
	    			|| leaving_SBV.getText() == null 	|| leaving_SBV.getText().trim().length() <= 0)
	    	{
	    		MessageDialogFragment.showDialog(getFragmentManager()
	    				, getString(R.string.error_departure_and_destination_airports_and_departure_date_missing));
	    	} else {
                AbstractFragment dialog = getListener().selectDateReturning();
                if (dialog != null) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            FlightSearch flightSearch = User.getDefault().getFlightSearch();

                            returning_SBV.prePopulate(flightSearch.returnDate != null ? displayDateFormat.format(flightSearch.returnDate.getTime()) : null);

                            updateFieldsEnabled();
                        }
                    });
                }
            }
	}
	
	/**
	 * Turns childAges into child Passengers, validates the form, and then proceeds in one of three
	 * ways: it starts the error animation, offers a network retry, or asks the host to show
	 * results.
	 */
	private void searchFlights()
	{	
		int intChildrenSize = 0;
		FlightSearch flightSearch = User.getDefault().getFlightSearch();

		//Cumbersome but we need to populate the temp index before we have all the info we need to validate
		Passenger[] childrenTemp = flightSearch.children;
		// The array length comes from the children counter via countChanged. childAges must hold
		// at least that many entries, which the row handling keeps true.
		intChildrenSize = childrenTemp.length;

		if (intChildrenSize > 0) {
			for (int intCounter = 0; intCounter < intChildrenSize; intCounter++) {
				// Writes into the stored array in place, so validate and the host both see these
				// passengers.
				childrenTemp[intCounter] = new Passenger("Child", "", "", "", "", CheckInType.ONLINE.value, childAges.get(intCounter));
			}
		}

		boolean error = validate(flightSearch);

		if (error) {
			// Starts the error animation at the head of the chain set up in onViewCreated.
			from_SBV.fireError(0);
		} else if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext())) {
				// Reports the retry through onEventMainThread with RETRY_GET_FLIGHT_SEARCH, which
				// calls searchFlights again.
				NetworkUnavailableDialogFragment.showDialogWithRetry(getFragmentManager(), RETRY_GET_FLIGHT_SEARCH);
		} else {
			getListener().showFlightSearchResults();
		}
	}
	
	/**
	 * Sets a validation state on every checked field, even the valid ones, so earlier errors are
	 * cleared. It returns true if any check fails.
	 */
	private boolean validate(FlightSearch search)
	{
		boolean error = false; 

		// A fresh result is made for each field; one left unchanged counts as a pass, and every
		// failure sets resultState to 2.
		FormFieldValidationResult vr = new FormFieldValidationResult();

		if(search.departureAirport == null)
		{
			error 						= true;
			vr.resultState 				= 2;
			
		}

		from_SBV.setValidationState(vr);

		//validating arrivalAirport
		vr 		= new FormFieldValidationResult();
		if(search.arrivalAirport == null)
		{
			error 						= true;
			vr.resultState 				= 2;
		}

		to_SBV.setValidationState(vr);


		//validating the departure

		vr 		= new FormFieldValidationResult();
		if(search.departureDate == null)
		{
			error 						= true;
			vr.resultState 				= 2;
		}

		leaving_SBV.setValidationState(vr);

		//validating return
		vr 		= new FormFieldValidationResult();
		// The return date is required only for round trips.
		if(search.isRoundTrip && search.returnDate==null)
		{

			error 						= true;
			vr.resultState 				= 2;
		}

		returning_SBV.setValidationState(vr);


		if(search.adults.length == 0)
		{
				error = true;
				vr = new FormFieldValidationResult();
				vr.resultState 		= 2;
				adults_PCV.setValidationState(vr);
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			
			// Infants are not counted toward the passenger cap. For example, with a cap of N, N
			// adults plus one child fails.
			if(search.adults.length + search.children.length > Constants.MAXIMUM_PASSENGERS_PER_BOOKING)
			{
				error = true;
				sb.append("\n");
				sb.append(getString(R.string.error_too_many_passengers));
				sb.append("\n");
					
			}
			else if(search.adults.length == 0 && search.children.length>0)
			{
				error = true;
				sb.append(getString(R.string.error_lone_children));
				sb.append("\n");
			}
			
			vr = new FormFieldValidationResult();

			// Any message is shown in the sheet error text, and both counters are flagged;
			// otherwise the text is hidden.
			if(sb.length()>0)
			{
				sheetError_tv.setText(sb);

				sheetError_tv.setVisibility(View.VISIBLE);

				vr.resultState = 2;
			}
			else
				sheetError_tv.setVisibility(View.GONE);
			
			adults_PCV.setValidationState(vr);
			children_PCV.setValidationState(vr);
			
		}


		// Assumes childAges_TL has a row for every child slot, as childrenCountChanged maintains.
		if(search.children.length>0){
			for(int i=0;i<search.children.length;i++){
			 	AgeCounterView tr_childAge = (AgeCounterView) childAges_TL.getChildAt(i);
			 		vr = new FormFieldValidationResult();
			 		// Any age below 2 fails, including the -1 placeholder, and the row shows the
			 		// age-not-set message.
			 		if(search.children[i].getAge()<2){
						error = true;
						vr.resultState = 2;
						vr.errorMessage = getString(R.string.error_age_not_set);
			 		};
					tr_childAge.setValidationState(vr);
			 	}
		}
				
		return error;			
	}

	@Override public String getTitle()
	{
		return getString(R.string.find_flights_title);
	}
	
	/**
	 * Casts the host activity on each call. A host that does not implement the interface gets a
	 * ClassCastException naming this fragment.
	 */
	private IFlightSearchFragmentListener getListener()
	{
		try
		{
			return (IFlightSearchFragmentListener)getActivity();
		}
		catch(ClassCastException cce)
		{
			throw new ClassCastException(TAG + " must implement IFlightSearchFragmentListener interface");
		}
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A change on the one-way toggle is inverted. For example, checking one-way gives
		// showRoundTrip(false).
		showRoundTrip(buttonView == roundTrip_tb ? isChecked : !isChecked);
	}

	/**
	 * Implemented by the host activity: it shows results and opens the date pickers, whose dialogs
	 * this fragment watches for dismissal.
	 */
	public interface IFlightSearchFragmentListener
	 {

		/**
		 * Called only when searchFlights passes validation and finds a network connection.
		 */
		public void showFlightSearchResults();

        /**
         * Handles displaying of date selection fragment when user clicks on the 'departing' field on flight search form.
         * The implementor is expected to show a dialog fragment and return a reference to it (so that the FlightSearchFragment can then attach
         * a dismiss listener to the dialog).
         *
         * @return An {@link AbstractFragment} implementation that will prompt the user to select a departure date.
         */
		public AbstractFragment selectDateDeparting();

        /**
         * Handles displaying of date selection fragment when user clicks on the 'returning' field on flight search form.
         * The implementor is expected to show a dialog fragment and return a reference to it (so that the FlightSearchFragment can then attach
         * a dismiss listener to the dialog).
         *
         * @return An {@link AbstractFragment} implementation that will prompt the user to select a return date.
         */
		public AbstractFragment selectDateReturning();
	 }
}
