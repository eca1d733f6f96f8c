/*
 * Shows the booking summary laid out by AbstractBookingSummary with this screen's own layout,
 * marks the user's step as the review, and routes the Continue button of the bottom total bar to
 * the passenger details screen.
 */
package com.callarix.app.ui.bookflights;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.ui.passengers.PassengerDetailsFragment;

/**
 * Review of the quoted booking (flights, check-in, bags and sports equipment) before the
 * passenger details; Continue goes on to them.
 */
public class ReviewBookingDetailsFragment extends AbstractBookingSummary implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_review_booking_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view state is set before super.onViewCreated runs, so it is already in place while
        // the summary is built.
        User.getDefault().setViewState(User.VIEW_STATE_REVIEW);
        super.onViewCreated(view, savedInstanceState);
        // The bar may be absent, and then no listener is attached.
        if (bottomTotalBar_V != null) {
            bottomTotalBar_V.setButtonOnClickListener(this);
        }
    }

    @Override
    protected String getGAScreenName() {
        return "Booking Review";
    }

    @Override
    public String getTitle() {
        return getString(R.string.summary_title);
    }

    @Override
    public String[] getRouteSubTitle() {
        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        // The subtitle always reads from departure to arrival, read straight from the shared
        // flight search.
        return new String[]{flightSearch.departureAirport.name, flightSearch.arrivalAirport.name};
    }

    @Override
    public void onClick(View view) {
        // Only the Continue button leads on; other ids are ignored.
        if (view.getId() == R.id.continue_B) {
            showNextFragment(new PassengerDetailsFragment());
        }
    }
}
