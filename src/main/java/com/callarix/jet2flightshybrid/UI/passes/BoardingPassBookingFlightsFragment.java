/*
 * Lists a booking's flights so the user can pick one and open its boarding passes. When the
 * booking has more passengers than Constants.MAXIMUM_PASSENGERS_FOR_BOARDING_PASS, it also adds a
 * header comparing passes kept on this phone with passes to share. The static router
 * getNextBookingPassFlightsFragment decides which comes next: this screen, a passenger selection
 * screen, an empty screen or the pass pager. newInstance stores only the booking ID and flight
 * index in the arguments, and onViewCreated reloads the booking through BoardingPassHelper before
 * filling the header and the list. Item taps come back from BookingDetailsAdapter through
 * onBookingDetailsItemClick, which opens the pager at the tapped position.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Constants;
import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Entities.Flight;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment to show the details of flights in a booking.
 */
public class BoardingPassBookingFlightsFragment extends BaseFragment implements BookingDetailsAdapter.BookingDetailsItemClickListener {

    public static final int INBOUND_CARD_POS = 1;
    private final static String BOOKING_REF_EXTRA = "booking_ref";
    private final static String BOOKING_POSITION_EXTRA = "booking_position";

    private static final String TAG = NoBoardingPassesFragment.class.getSimpleName();

    /**
     * Tracks whether the remaining-passes panel is expanded; it starts false to match the panel
     * being set GONE in onViewCreated.
     */
    private boolean showHideMaxPax = false;


    /**
     * Loaded in onViewCreated from the stored booking ID and read later by the click handlers and
     * sendShareRequest, so those rely on the view having been created first.
     */
    private Booking booking;

    /**
     * Flight index read from the arguments and passed on to the arrival-airport lookup, the
     * adapter and the passenger selection screen.
     */
    private int bookingDetailPosition;


    /**
     * Picks the next screen by passenger count. Above the maximum, it returns this list if some
     * passengers are already selected for the device, or the selection screen if none are. At
     * exactly zero it returns the empty screen, and otherwise it goes straight to the pager. The
     * over-maximum test runs first, so the zero test is only reached for counts that do not exceed
     * the maximum.
     */
    public static Fragment getNextBookingPassFlightsFragment(Booking booking, int outboundFlightIndex) {
        Fragment fragment;

        int passengerCount = BoardingPassHelper.INSTANCE.passengerCount(booking);
        if (passengerCount > Constants.MAXIMUM_PASSENGERS_FOR_BOARDING_PASS) {
            if (!BoardingPassHelper.INSTANCE.getSelectedPassengers(booking).isEmpty()) {
                fragment = BoardingPassBookingFlightsFragment.newInstance(booking, outboundFlightIndex);
            } else {
                fragment = BoardingPassSelectPassengerFragment.newInstance(booking, outboundFlightIndex);
            }
        } else if (passengerCount == 0) {
            fragment = new NoBoardingPassesFragment();
        } else {
            fragment = BoardingPassPagerFragment.newInstance(booking.bookingID, null, outboundFlightIndex);
        }
        return fragment;
    }

    public static BoardingPassBookingFlightsFragment newInstance(Booking booking, int outboundFlightIndex) {
        BoardingPassBookingFlightsFragment fragment = new BoardingPassBookingFlightsFragment();
        Bundle bundle = new Bundle();
        // Only the booking ID goes into the bundle, not the Booking object; onViewCreated reloads
        // the booking from this ID.
        bundle.putString(BOOKING_REF_EXTRA, booking.bookingID);
        bundle.putInt(BOOKING_POSITION_EXTRA, outboundFlightIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.boarding_passes_flights_fragment,
                parent, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedState) {
        super.onViewCreated(rootView, savedState);

        // Needs the arguments set by newInstance; a fragment built with the plain constructor has
        // none, and getArguments() would return null here.
        String bookingReference = getArguments().getString(BOOKING_REF_EXTRA);
        bookingDetailPosition = getArguments().getInt(BOOKING_POSITION_EXTRA);

        booking = BoardingPassHelper.INSTANCE.loadBooking(bookingReference);

        TextView destination = rootView.findViewById(R.id.trip_destination);
        destination.setText(getString(R.string.boarding_pass_flight_details_trip_destination, BoardingPassHelper.INSTANCE.getCurrentArrivalAirport(booking, bookingDetailPosition)));

        TextView reference = rootView.findViewById(R.id.booking_reference);
        reference.setText(getString(R.string.boarding_pass_flight_details_booking_reference, booking.bookingID));

        ArrayList<Flight> flights = new ArrayList<>(booking.flightList);
        Collections.sort(flights, (lhs, rhs) -> lhs.arrivalTimeDate.compareTo(rhs.arrivalTimeDate));

        View maxPassHeader = rootView.findViewById(R.id.multi_passes_selection_section);

        // Show selected pax info
        if (BoardingPassHelper.INSTANCE.passengerCount(booking) > Constants.MAXIMUM_PASSENGERS_FOR_BOARDING_PASS) {

            int numSelected = BoardingPassHelper.INSTANCE.getSelectedPassengers(booking).size();
            // Passengers not assigned to this phone: for example, 9 passengers with 3 selected
            // leaves 6 to share.
            int numRemaining = BoardingPassHelper.INSTANCE.passengerCount(booking) - numSelected;

            maxPassHeader.setVisibility(View.VISIBLE);

            TextView forThisPhone = rootView.findViewById(R.id.multi_passes_this_phone);
            forThisPhone.setText(getString(R.string.passes_for_this_phone, numSelected));

            // Show remaining passengers info
            TextView remainingText = rootView.findViewById(R.id.multi_passes_remaining_text);
            remainingText.setText(getString(R.string.share_remaining_passes, numRemaining));

            View btnChangePax = rootView.findViewById(R.id.multi_passes_this_phone_change);
            // Reopens the selection screen with the extra true flag and the same flight index, so
            // the passengers chosen for this phone can be changed.
            btnChangePax.setOnClickListener(v -> {
                BoardingPassSelectPassengerFragment
                        fragment = BoardingPassSelectPassengerFragment
                        .newInstance(booking, true, bookingDetailPosition);
                mJet2FragmentNavigation.showFragment(fragment);
            });

            final View content = rootView.findViewById(R.id.remaining_passes_info);
            final ImageButton button = rootView.findViewById(R.id.multi_passes_toggle_button);
            // The panel always starts collapsed; each tap of the toggle flips showHideMaxPax and
            // sets both the panel visibility and the button's selected state from it.
            content.setVisibility(View.GONE);
            button.setOnClickListener(v -> {
                showHideMaxPax = !showHideMaxPax;

                content.setVisibility(showHideMaxPax ? View.VISIBLE : View.GONE);
                button.setSelected(showHideMaxPax);
            });

            Button sharePassButton = rootView.findViewById(R.id.multi_passes_send_button);
            sharePassButton.setOnClickListener(v -> sendShareRequest());
        } else {
            // At or below the maximum the multi-pass header has nothing to show, so the whole
            // section is hidden.
            maxPassHeader.setVisibility(View.GONE);
        }


        RecyclerView recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // This fragment is passed as the adapter's click listener, so item taps arrive in
        // onBookingDetailsItemClick.
        BookingDetailsAdapter adapter = new BookingDetailsAdapter(booking, getResources(), this, true, bookingDetailPosition, true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean getShowHeaderLogo() {
        return false;
    }

    @Override
    public boolean getHideMenu() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the dot indicator is hidden again each time the user returns to
        // this screen.
        mJet2FragmentNavigation.setDotPagerIndicatorVisible(false);
    }

    private void sendShareRequest() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a string resource formatted with the booking ID, the booking surname
        // and a fixed boarding pass link, sent as plain text through ACTION_SEND.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_boarding_message, booking.bookingID, booking.bookingSurname, "https://links.example/boarding_pass"));
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    @Override
    public void onEnterReferenceNumberClick(String bookingReference, String departureDate) {

    }

    @Override
    public void onBookingDetailsItemClick(int position, boolean outboundFlight, String inboundAirport) {
        // Opens the pass pager for this booking at the tapped list position.
        mJet2FragmentNavigation.showFragment(BoardingPassPagerFragment.newInstance(booking.bookingID, "", position));
    }
}
