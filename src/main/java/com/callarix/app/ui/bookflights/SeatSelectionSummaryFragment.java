/*
 * Shows the seat selection summary for one flight and routes its next and reset buttons to the
 * hosting activity. The flight is found by the id stored in the arguments bundle that getBundle
 * builds. Next either moves straight on to the following flight, or first checks the network,
 * shows a blocking progress dialog and asks the API for a booking quote. The quote's result
 * arrives as a QuoteBookingEvent, whose handler closes the dialog and then advances or shows an
 * error.
 */
package com.callarix.app.ui.bookflights;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Flight;
import com.callarix.app.services.booking.events.QuoteBookingEvent;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.dialogs.NetworkUnavailableDialogFragment;
import com.callarix.app.utils.NetworkUtils;

public class SeatSelectionSummaryFragment extends AbstractFragment implements View.OnClickListener {

    /**
     * Must be implemented by the hosting activity, because getListener casts the activity to this
     * type.
     */
    public static interface ISeatSelectionSummaryFragmentListener {

        void resetSeatSelection(Flight flight);

        void seatSelectionNextFlight(Flight flight);
    }

    private static final String TAG = SeatSelectionSummaryFragment.class.getSimpleName();

    /**
     * Argument key written by getBundle and read in onViewCreated; the class-name prefix keeps it
     * apart from other fragments' keys.
     */
    private static final String BUNDLE_EXTRA_FLIGHT_ID = TAG + ".BUNDLE_EXTRA_FLIGHT_ID";
    private Flight flight;
    /**
     * When true, next waits for a successful quote before advancing; when false, it advances at
     * once.
     */
    private boolean callQuoteAPIOnComplete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seat_reservation_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing arguments bundle gives a null id here rather than a crash, and the lookup goes
        // through the user's current flight search.
        final String flightId = getArguments() != null ? getArguments().getString(BUNDLE_EXTRA_FLIGHT_ID) : null;
        flight = User.getDefault().getFlightSearch().getFlightById(flightId);
        view.findViewById(R.id.next_B).setOnClickListener(this);
        view.findViewById(R.id.reset_B).setOnClickListener(this);
    }

    @Override
    protected WorkActivity.EventToTrack[] getEventsToTrack() {
        WorkActivity.EventToTrack quoteBookingEvent = new WorkActivity.EventToTrack(new QuoteBookingEvent(), true, true, false);

        return new WorkActivity.EventToTrack[] {quoteBookingEvent};
    }

    @Override
    protected String getGAScreenName() {
        return "Seat selection summary";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_B:
                nextStep();
                break;
            case R.id.reset_B:
                resetSeats();
                break;
            default:
                Log.w(TAG, "Unrecognised id in onClick handler");
        }

    }

    /**
     * Every event goes to onWorkEvent first, but only a finished one closes the dialog; success
     * advances with this fragment's flight, and failure shows the booking error message.
     */
    public void onEventMainThread(QuoteBookingEvent event) {
        onWorkEvent(event);
        if (event.isFinished()) {
            hideProgressDialog();
            if (event.isSuccessful()) {
                getListener().seatSelectionNextFlight(flight);
            }
            else {
                MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.error_booking));
            }
        }
    }

    private void resetSeats() {
        getListener().resetSeatSelection(flight);
    }

    private void nextStep() {
        if (callQuoteAPIOnComplete) {
            if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext())) {
                NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
            }
            else {
                // Indeterminate and not cancelable, so the user cannot dismiss it; only the
                // finished QuoteBookingEvent hides it.
                progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name),
                        getString(R.string.updating_booking), true, false);
                API.quoteBooking(getActivity().getApplicationContext(), true);
            }
        }
        else {
            getListener().seatSelectionNextFlight(flight);
        }
    }

    /**
     * Resolved again on each call from the current activity; an activity without the interface
     * gets a ClassCastException whose message names this fragment.
     */
    private ISeatSelectionSummaryFragmentListener getListener() {
        try {
            return (ISeatSelectionSummaryFragmentListener) getActivity();
        }
        catch (ClassCastException e) {
            throw new ClassCastException(TAG + " must implement ISeatSelectionSummaryFragmentListener interface");
        }
    }

    /**
     * Only the flight id is stored, and onViewCreated looks the Flight up again from the user's
     * flight search.
     */
    public static Bundle getBundle(Flight flight) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_FLIGHT_ID, flight.getFlightId());
        return bundle;
    }

}
