/*
 * Lets the user tick saved passengers to fill the current flight search, with one section each for
 * adults, children and infants. onViewCreated groups the user's saved passengers by type. It
 * builds a SavedPassengerView for each one, pre-ticked when it matches a passenger already in the
 * search, and adds views for search passengers that are not yet saved. Every section adds to the
 * shared savedPassengerViews list. Each tick recounts the ticked views of that type to update the
 * section heading. On confirm, savedUpdatedPassengers rebuilds the search's passenger arrays from
 * the ticked views and closes the screen only if no type has more ticks than places.
 */
package com.callarix.app.ui.passengers;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.PassengerType;
import com.callarix.app.ui.basket.BasketBaseFragment;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.passengers.widgets.SavedPassengerView;
import com.callarix.app.utils.SavedPassenger;
import com.callarix.app.utils.SavedPassengerUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseSavedPassengersFragment extends BasketBaseFragment implements View.OnClickListener,
        SavedPassengerView.SavedPassengerListener {
    private static final String TAG = ChooseSavedPassengersFragment.class.getSimpleName();

    private View childrenMainContainer = null;
    private View infantMainContainer = null;

    private TextView adultTitle = null;
    private TextView childrenTitle = null;
    private TextView infantTitle = null;

    private LinearLayout adultContainer = null;
    private LinearLayout childContainer = null;
    private LinearLayout infantContainer = null;

    /**
     * The saved passengers of each type, filled in onViewCreated.
     */
    private ArrayList<SavedPassenger> savedAdults;
    private ArrayList<SavedPassenger> savedChildren = null;
    private ArrayList<SavedPassenger> savedInfants = null;

    /**
     * One list for the views of all three sections. Counting and saving filter it by passenger
     * type.
     */
    private List<SavedPassengerView> savedPassengerViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_passengers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup values
        childrenMainContainer = view.findViewById(R.id.saved_passengers_children);
        infantMainContainer = view.findViewById(R.id.saved_passengers_infants);

        adultTitle = (TextView) view.findViewById(R.id.saved_passengers_adults_title);
        childrenTitle = (TextView) view.findViewById(R.id.saved_passengers_children_title);
        infantTitle = (TextView) view.findViewById(R.id.saved_passengers_infants_title);

        adultContainer = (LinearLayout) view.findViewById(R.id.saved_passengers_adults_container);
        childContainer = (LinearLayout) view.findViewById(R.id.saved_passengers_children_container);
        infantContainer = (LinearLayout) view.findViewById(R.id.saved_passengers_infants_container);

        Button confirmButton = (Button) view.findViewById(R.id.confirm_passengers_button);
        confirmButton.setOnClickListener(this);

        // Retrieve previously saved details and flight data
        ArrayList<SavedPassenger> savedPassengers = User.getDefault().getSavedPassengers(getContext());

        savedAdults = new ArrayList<>();
        savedChildren = new ArrayList<>();
        savedInfants = new ArrayList<>();

        // Saved passengers whose type is not adult, child or infant are put in no group and get no
        // view.
        for (SavedPassenger sp : savedPassengers) {
            if (sp.type == PassengerType.ADULT) {
                savedAdults.add(sp);
            } else if (sp.type == PassengerType.CHILD) {
                savedChildren.add(sp);
            } else if (sp.type == PassengerType.INFANT) {
                savedInfants.add(sp);
            }
        }

        FlightSearch flightSearch = User.getDefault().getFlightSearch();

        // Now populate the initial screen
        savedPassengerViews = new ArrayList<SavedPassengerView>();

        // The adult section is always filled. The child and infant sections are filled only when
        // the search has passengers of that type and there are saved ones to offer.
        populateInitialState(flightSearch.adults,
                savedAdults,
                R.string.adults,
                adultContainer,
                adultTitle);
        if ((flightSearch.children.length > 0) && (savedChildren.size() > 0)) {
            childrenMainContainer.setVisibility(View.VISIBLE);
            populateInitialState(flightSearch.children,
                    savedChildren,
                    R.string.review_children,
                    childContainer,
                    childrenTitle);
        } else {
            childrenMainContainer.setVisibility(View.GONE);
        }
        if ((flightSearch.infants.length > 0) && (savedInfants.size() > 0)) {

            infantMainContainer.setVisibility(View.VISIBLE);

            populateInitialState(flightSearch.infants,
                    savedInfants,
                    R.string.review_infants,
                    infantContainer,
                    infantTitle);
        } else {
            infantMainContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getGAScreenName() {
        // Screen name string returned for analytics reporting.
        return "Saved Passenger Details";
    }

    // Navigation handlers
    @Override
    public String getTitle() {
        return getString(R.string.passengers_title);
    }

    @Override
    public String[] getRouteSubTitle() {
        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        // Subtitle pair: the departure airport name, then the arrival airport name.
        String[] route = {flightSearch.departureAirport.name, flightSearch.arrivalAirport.name};
        return route;
    }

    // onClick handlers
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_passengers_button:
                // The screen is closed only when the selection was written to the search.
                // Otherwise an error dialog is already showing and the user stays here.
                if (savedUpdatedPassengers()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            default:
                Log.w(TAG, "Unexpected view id in onClick handler");
        }
    }

    // Methods
    private void populateInitialState(Passenger[] requiredPassengers,
                                      ArrayList<SavedPassenger> savedPassengers,
                                      int titleResId,
                                      LinearLayout container,
                                      TextView title) {
        // Counts the views that start ticked. It becomes the first number in the section heading.
        int cnt = 0;
        // Given we are just starting to add Passengers
        for (SavedPassenger sp : savedPassengers) {
            // Save a view for adding to
            SavedPassengerView spv = new SavedPassengerView(getActivity(), getFragmentManager(), sp, this);
            // And build up the active list if the name is the same
            if (SavedPassengerUtils.matchesPassenger(sp, requiredPassengers)) {
                // A saved passenger that matches a passenger already in the search starts ticked.
                ++cnt;
                spv.setActivated(true);
            } else {
                spv.setActivated(false);
            }
            savedPassengerViews.add(spv);
            container.addView(spv);
        }

        // Now need to walk the required passenger list incase any have been added or amended
        for (Passenger rp : requiredPassengers) {
            // A passenger with hash 0 is never added here, so only passengers with a non-zero hash
            // can produce an extra view.
            int hash = rp.getHash();
            if (hash != 0) {
                boolean matched = false;
                // Compares against the views of every section built so far, not only this one.
                for (SavedPassengerView spv : savedPassengerViews) {
                    if (spv.getPassenger().getHash() == hash) {
                        matched = true;
                        // The continue does not end the loop early, but once matched is true it
                        // stays true.
                        continue;
                    }
                }
                if (!matched) {
                    // A search passenger with no saved view gets a new view built from it. The
                    // view starts ticked and is counted, so details entered for this flight stay
                    // selected.
                    SavedPassenger tmp = new SavedPassenger(rp);
                    SavedPassengerView spv = new SavedPassengerView(getActivity(), getFragmentManager(), tmp, this);
                    spv.setActivated(true);
                    ++cnt;
                    savedPassengerViews.add(spv);
                    container.addView(spv);
                }
            }
        }

        // The heading shows the section label, the ticked count and the number of places. Ticked
        // views can outnumber places, for example 3 of 2.
        title.setText(getString(R.string.passenger_n_of_n,
                getString(titleResId),
                cnt,
                requiredPassengers.length));
    }

    @Override
    public void passengerChecked(SavedPassenger passenger, boolean checked) {
        // The places for each type come from the current flight search.
        FlightSearch flightSearch = User.getDefault().getFlightSearch();

        PassengerType checkedType = passenger.type;

        // Need to walk the stored view list and count active items
        int cnt = 0;
        // Counts ticked views of the changed passenger's type across all sections. Views of other
        // types are skipped, so each heading counts only its own type.
        for (SavedPassengerView spv : savedPassengerViews) {
            if (spv.getPassenger().type == checkedType) {
                if (spv.isActivated()) {
                    ++cnt;
                }
            }
        }

        // Need to update the correct textview with the number of active passengers
        TextView title;
        int resId;
        int limit;
        if (checkedType == PassengerType.ADULT) {
            title = adultTitle;
            resId = R.string.adults;

            limit = flightSearch.adults.length;
        } else if (checkedType == PassengerType.CHILD) {
            title = childrenTitle;
            resId = R.string.review_children;
            limit = flightSearch.children.length;
        } else {
            // Any type other than adult or child is treated as an infant here.
            title = infantTitle;
            resId = R.string.review_infants;
            limit = flightSearch.infants.length;
        }
        title.setText(getString(R.string.passenger_n_of_n,
                getString(resId),
                cnt,
                limit));
    }

    // Work out how many we have selected and update the flight search with them.
    // If too many of a passenger type are selected, report the error for that type.
    private boolean savedUpdatedPassengers() {
        FlightSearch search = User.getDefault().getFlightSearch();

        boolean adultTooMany = false;
        boolean childTooMany = false;
        boolean infantTooMany = false;

        // Each array has exactly as many places as the search had for that type. Ticked passengers
        // are written in view order until it is full.
        Passenger[] newAdults = new Passenger[search.adults.length];
        Passenger[] newChildren = new Passenger[search.children.length];
        Passenger[] newInfants = new Passenger[search.infants.length];
        int adultCnt = 0;
        int childCnt = 0;
        int infantCnt = 0;

        for (SavedPassengerView spv : savedPassengerViews) {
            if (spv.isActivated()) {
                // A passenger already in the search is reused as is. Otherwise a new one is built
                // from the saved details with an empty date of birth and the search's check-in
                // type.
                Passenger existingPassenger = findExistingPassenger(spv.getPassenger());
                if (existingPassenger == null) {
                    SavedPassenger tmpPassenger = spv.getPassenger();
                    existingPassenger = new Passenger(tmpPassenger.type.value,
                            tmpPassenger.title,
                            tmpPassenger.firstname,
                            tmpPassenger.surname,
                            "", // no dob
                            search.checkInType.value,
                            tmpPassenger.age);
                }
                switch (spv.getPassenger().type) {
                    case ADULT:
                        if (adultCnt < newAdults.length) {
                            newAdults[adultCnt] = existingPassenger;
                            ++adultCnt;
                        } else {
                            // Once a type is full, each further ticked passenger of that type only
                            // sets this flag, and the later check blocks saving.
                            adultTooMany = true;
                        }
                        break;
                    case CHILD:
                        if (childCnt < newChildren.length) {
                            newChildren[childCnt] = existingPassenger;
                            ++childCnt;
                        } else {
                            childTooMany = true;
                        }
                        break;
                    case INFANT:
                        if (infantCnt < newInfants.length) {
                            newInfants[infantCnt] = existingPassenger;
                            ++infantCnt;
                        } else {
                            infantTooMany = true;
                        }
                        break;
                }
            }
        }

        boolean ret = false;

        // The search is changed only when no type has too many ticks. Adult and infant places left
        // empty stay null.
        if (!adultTooMany && !childTooMany && !infantTooMany) {
            // If fewer children were chosen than required, fill the remaining places using the
            // ages left over from the original search.
            if (childCnt < newChildren.length) {
                // Only child places need fillers, because each child keeps an age even without a
                // name.
                ArrayList<Integer> ages = new ArrayList<Integer>();
                // First store all children ages
                for (Passenger p : search.children) {
                    ages.add(p.getAge());
                }
                // Remove the ages that we stored as saved
                for (int i = 0; i < childCnt; i++) {
                    // Passing an Integer makes remove take out the first equal age, not the
                    // element at that index. For example, ages 5, 8, 8 with one chosen child aged
                    // 8 leave 5, 8.
                    Integer age = new Integer(newChildren[i].getAge());
                    ages.remove(age);
                }
                // Add new children and use the existing ages or age 2 if not left over.
                while (childCnt < newChildren.length) {
                    // Each filler child takes the next leftover age, or age 2 once none are left.
                    // Continuing the example, two empty places get ages 5 and 8.
                    Integer age = 2;
                    if (!ages.isEmpty()) {
                        age = ages.remove(0);
                    }
                    Passenger p = new Passenger(PassengerType.CHILD.value, "", "", "", "", search.checkInType.value, age);
                    newChildren[childCnt] = p;
                    ++childCnt;
                }
            }
            // All three arrays are replaced together, so the search is changed only when every
            // type fits its places.
            search.adults = newAdults;
            search.children = newChildren;
            search.infants = newInfants;
            ret = true;
        } else {
            int text;
            // If several types overflow, only one error is shown, checked in the order adults,
            // children, infants.
            if (adultTooMany) {
                text = R.string.too_many_adults_selected_error;
            } else if (childTooMany) {
                text = R.string.too_many_children_selected_error;
            } else
                text = R.string.too_many_infants_selected_error;
            MessageDialogFragment.showDialog(getFragmentManager(), getString(text));
        }

        return ret;
    }

    @Nullable
    private Passenger findExistingPassenger(SavedPassenger savedPassenger) {
        // Looks for the saved passenger among the search's passengers of the same type.
        FlightSearch search = User.getDefault().getFlightSearch();
        Passenger[] passengers;

        switch (savedPassenger.type) {
            case ADULT:
                passengers = search.adults;
                break;

            case CHILD:
                passengers = search.children;
                break;

            case INFANT:
                passengers = search.infants;
                break;

            default:
                // Any other type gives null, so the caller builds a new passenger for it.
                return null;
        }

        return SavedPassengerUtils.passengerInList(savedPassenger, passengers);
    }
}
