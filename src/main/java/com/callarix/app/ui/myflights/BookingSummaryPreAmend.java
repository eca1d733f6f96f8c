/*
 * Shows a read-only summary of the booking held by User.getDefault() and leads into amending it.
 * onViewCreated shows the booking reference and passes flight 0 as the outbound flight to a
 * FlightDetailsReviewView. It passes flight 1 as the return, or hides the return container for a
 * single-flight booking; flights after the second are not shown. The booking must be non-null and
 * hold at least one flight. The amend button clears any amendment on the user and pushes
 * AmendBookingExtrasFragment.
 */
package com.callarix.app.ui.myflights;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.bookflights.widget.FlightDetailsReviewView;

public class BookingSummaryPreAmend extends AbstractFragment implements View.OnClickListener {
    private static final String TAG = BookingSummaryPreAmend.class.getSimpleName();
    private FlightDetailsReviewView outboundDetailsView;
    private FlightDetailsReviewView returnDetailsView;
    private View returnContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booking_summary_pre_ammend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard still open from the search form.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        outboundDetailsView = (FlightDetailsReviewView) view.findViewById(R.id.outbound_flight_details);
        returnDetailsView = (FlightDetailsReviewView) view.findViewById(R.id.return_flight_details);
        returnContainer = view.findViewById(R.id.return_flight_details_container_LL);

        // Collapses the detail section of both flight views so only the summary part shows.
        outboundDetailsView.showDetailsSection(false);
        returnDetailsView.showDetailsSection(false);

        view.findViewById(R.id.amend_B).setOnClickListener(this);

        Booking booking = User.getDefault().getBooking();

        TextView bookingReference_TV = (TextView) view.findViewById(R.id.booking_reference_TV);
        bookingReference_TV.setText(booking.getBookingNumber());

        Flight outboundFlight = booking.getFlights().get(0);
        outboundDetailsView.populateFlightDetails(outboundFlight, booking);

        // With exactly one flight the return section is hidden; otherwise the second flight fills
        // it.
        if (booking.getFlights().size() == 1) {
            returnContainer.setVisibility(View.GONE);
        } else {
            Flight returnFlight = booking.getFlights().get(1);
            returnDetailsView.populateFlightDetails(returnFlight, booking);
        }
    }

    @Override
    protected String getGAScreenName() {
        return "Amend Booking List";
    }

    @Override
    public String getTitle() {
        return getString(R.string.amend_booking_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.amend_B:
                nextStep();

                break;
            default:
                Log.w(TAG, "Unexpected view id in onClick handler");

                break;
        }
    }

    private void nextStep() {
        // Clears any amendment left on the user from an earlier attempt before amending starts.
        User.getDefault().setAmendment(null);

        AmendBookingExtrasFragment amendBookingExtrasFragment = new AmendBookingExtrasFragment();

        mJet2FragmentNavigation.showFragment(amendBookingExtrasFragment, R.anim.push_left_in, R.anim.push_left_out, false, true);
    }
}
