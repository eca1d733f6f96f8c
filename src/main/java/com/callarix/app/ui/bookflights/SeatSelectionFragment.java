/*
 * Finds the flight by the ID in its arguments and the booking from the shared User, then lists the
 * passengers who need seats and shows one ticket page each. The seat map comes from the flight if
 * it is already loaded, or else from a request whose GetFlightSeatMapEvent draws it. Each tapped
 * seat is written to the passenger on the current ticket, in the outbound or the return field. The
 * seat map's marks are rebuilt from every passenger's seat after each tap.
 */
package com.callarix.app.ui.bookflights;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.callarix.app.API;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.PassengerType;
import com.callarix.app.domain.seating.Seat;
import com.callarix.app.services.flights.events.GetFlightSeatMapEvent;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.adapters.AircraftSeatListAdapter;
import com.callarix.app.ui.adapters.TicketPagerAdapter;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.main.UnexpectedDataErrorEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Seat choice for one flight of the booking: a ticket per seated passenger above the aircraft's
 * seat map. A tapped seat goes to the passenger of the ticket shown, which then moves to the next
 * ticket; when everyone has a seat the host is told.
 */
public class SeatSelectionFragment extends AbstractFragment implements AircraftSeatListAdapter.ISeatSelectionListener {

    /**
     * The host activity must implement this, since seatSelected casts getActivity() to it without
     * a check.
     */
    public interface ISeatSelectionFragmentListener {
        void seatSelectionComplete(Flight flight);
    }

    private static final String TAG = SeatSelectionFragment.class.getSimpleName();
    private static final String BUNDLE_EXTRA_FLIGHT_ID = TAG + ".BUNDLE_EXTRA_FLIGHT_ID";

    private Flight flight;
    private boolean isOutboundFlight;
    /**
     * Order matches the ticket pages, so a pager position is an index into this list.
     */
    private final List<Passenger> seatedPassengers = new ArrayList<>();

    private ViewPager tickets_VP;
    private ListView seats_LV;
    private TicketPagerAdapter ticketAdapter;
    private AircraftSeatListAdapter seatAdapter;

    public static Bundle getBundle(Flight flight) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_FLIGHT_ID, flight.getFlightId());
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seat_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ID is looked up in the shared flight search. A missing argument gives a null ID.
        final String flightId = getArguments() != null ? getArguments().getString(BUNDLE_EXTRA_FLIGHT_ID) : null;
        flight = User.getDefault().getFlightSearch().getFlightById(flightId);
        final Booking booking = User.getDefault().getBooking();
        if (flight == null || booking == null) {
            eventBus.post(new UnexpectedDataErrorEvent());
            return;
        }
        // Matching the booking's first flight means this is the outbound leg; any other flight is
        // treated as the return. This choice picks which seat field is read and written.
        isOutboundFlight = flight.getFlightId().contentEquals(booking.getFlights().get(0).getFlightId());

        // Infants sit on a carer's lap, so only adults and children get seats.
        seatedPassengers.clear();
        for (Passenger passenger : booking.getPassengers()) {
            // Compares the type value with equals on the constant, so a passenger with a null type
            // is still seated.
            if (!PassengerType.INFANT.value.equals(passenger.getType())) {
                seatedPassengers.add(passenger);
            }
        }

        tickets_VP = (ViewPager) view.findViewById(R.id.tickets_VP);
        seats_LV = (ListView) view.findViewById(R.id.seats_LV);
        ticketAdapter = new TicketPagerAdapter(getActivity(), seatedPassengers, isOutboundFlight);
        tickets_VP.setAdapter(ticketAdapter);

        // A seat map already on the flight is shown at once. Otherwise a progress dialog covers
        // the request.
        if (flight.getSeating() != null) {
            showSeatMap();
        } else {
            displayProgressDialog(getString(R.string.choose_seat));
            API.getFlightSeatMap(getActivity().getApplicationContext(), flight.getFlightId());
        }
    }

    @Override
    protected WorkActivity.EventToTrack[] getEventsToTrack() {
        return new WorkActivity.EventToTrack[]{new WorkActivity.EventToTrack(new GetFlightSeatMapEvent(), true, true, false)};
    }

    public void onEventMainThread(GetFlightSeatMapEvent event) {
        onWorkEvent(event);
        if (event.isFinished()) {
            hideProgressDialog();
            // Seating is checked again because success alone does not prove the flight now has a
            // map.
            if (event.isSuccessful() && flight != null && flight.getSeating() != null) {
                showSeatMap();
            } else {
                MessageDialogFragment.showDialog(getFragmentManager(), getString(R.string.generic_error_message));
            }
        }
    }

    private void showSeatMap() {
        seatAdapter = new AircraftSeatListAdapter(getActivity(), flight.getSeating(), this);
        seats_LV.setAdapter(seatAdapter);
        // Seats already assigned are marked as soon as the map appears.
        seatAdapter.setSelectedSeats(selectedSeats());
    }

    /**
     * Collects each seated passenger's seat for this leg and skips those without one. Its size
     * therefore counts the passengers who are seated.
     */
    private List<Seat> selectedSeats() {
        final List<Seat> seats = new ArrayList<>();
        for (Passenger passenger : seatedPassengers) {
            final Seat seat = isOutboundFlight ? passenger.getOutboundSeat() : passenger.getReturnSeat();
            if (seat != null) {
                seats.add(seat);
            }
        }
        return seats;
    }

    @Override
    public void seatSelected(Seat seat) {
        if (seatedPassengers.isEmpty()) {
            return;
        }
        // The ticket on screen decides which passenger gets the tapped seat.
        final int current = tickets_VP.getCurrentItem();
        final Passenger passenger = seatedPassengers.get(current);
        if (isOutboundFlight) {
            passenger.setOutboundSeat(seat);
        } else {
            passenger.setReturnSeat(seat);
        }
        ticketAdapter.notifyDataSetChanged();
        // The page's seat text is also set directly, found by its tag, because ViewPager keeps
        // pages that are already built after notifyDataSetChanged unless the adapter's
        // getItemPosition says otherwise.
        final View seatText = tickets_VP.findViewWithTag(TicketPagerAdapter.getDisplaySeatTag(current));
        if (seatText instanceof android.widget.TextView) {
            ((android.widget.TextView) seatText).setText(seat.getDisplaySeat());
        }
        seatAdapter.setSelectedSeats(selectedSeats());

        // Once every seated passenger has a seat, the host is told. Otherwise the pager moves to
        // the next ticket if there is one. Example: with three tickets, a tap on the last ticket
        // while the first passenger has no seat neither completes nor moves.
        if (selectedSeats().size() == seatedPassengers.size()) {
            ((ISeatSelectionFragmentListener) getActivity()).seatSelectionComplete(flight);
        } else if (current + 1 < seatedPassengers.size()) {
            tickets_VP.setCurrentItem(current + 1, true);
        }
    }

    @Override
    protected String getGAScreenName() {
        return "Seat selection";
    }

    @Override
    public String getTitle() {
        return getString(R.string.choose_seat);
    }
}
