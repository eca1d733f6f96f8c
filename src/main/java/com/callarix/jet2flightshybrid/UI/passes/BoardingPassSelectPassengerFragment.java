/*
 * Lets the user of a booking with many passengers choose which passengers' boarding passes to use
 * on this device, up to Constants.MAXIMUM_PASSENGERS_FOR_BOARDING_PASS. onCreate loads the booking
 * and builds a new list from the helper's passengers. onViewCreated fills in the texts, gives that
 * list to the adapter and wires up Continue. The adapter reports every change through
 * onPassengerSelected, which updates the "n of max" text and enables Continue only when at least
 * one passenger is ticked. Continue saves the list through the helper, then either goes back or
 * opens the flights screen for the stored position.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Constants;
import com.callarix.jet2flightshybrid.Core.Entities.BoardingPass;
import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.BaseFragment;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;

import java.util.ArrayList;

public class BoardingPassSelectPassengerFragment extends BaseFragment implements BoardingPassSelectPassengerAdapter.PassengerSelectionListener {

    private static final String BOOKING_REF = "booking_ref";
    private static final String GO_BACK_REF = "go_back";

    private RecyclerView mPassengerList;

    private Button mContinueButton;
    private boolean mGoBackOnContinue;
    private Booking mBooking;
    private ArrayList<BoardingPass> passengerSelection;
    private TextView mNumberSelectedTextView;
    private int mNumberSelected;
    private int bookingDataPosition;
    private TextView referenceNumber;
    private MaxPassengersPerDeviceDialog dialog;

    private static final String BOOKING_POSITION = "booking_position";

    /**
     * Defaults goBack to false, so Continue moves forward to the flights screen.
     */
    public static BoardingPassSelectPassengerFragment newInstance(Booking booking, int bookingDataPosition) {
        return newInstance(booking, false, bookingDataPosition);
    }

    /**
     * Only the booking id goes into the arguments; onCreate loads the booking again from that id.
     */
    public static BoardingPassSelectPassengerFragment newInstance(Booking booking, boolean goBack, int bookingDataPosition) {
        BoardingPassSelectPassengerFragment boardingPassSelectPassengerFragment = new BoardingPassSelectPassengerFragment();
        Bundle args = new Bundle();
        args.putString(BOOKING_REF, booking.bookingID);
        args.putBoolean(GO_BACK_REF, goBack);
        args.putInt(BOOKING_POSITION, bookingDataPosition);
        boardingPassSelectPassengerFragment.setArguments(args);
        return boardingPassSelectPassengerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bookingRef = getArguments().getString(BOOKING_REF);
        bookingDataPosition = getArguments().getInt(BOOKING_POSITION);
        mBooking = BoardingPassHelper.INSTANCE.loadBooking(bookingRef);

        // The new ArrayList is a separate list object, but it holds the same BoardingPass objects.
        // The adapter's toggles therefore change those objects directly, before Continue saves
        // them.
        passengerSelection = new ArrayList<>(BoardingPassHelper.INSTANCE.getPassengers(mBooking));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.boarding_pass_select_passenger, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.INSTANCE.sendScreenName(getActivity(), "Mobile Boarding Passes - 8plus passengers");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources res = getResources();

        TextView messageTop = view.findViewById(R.id.message_top);
        messageTop.setText(R.string.large_passengers);

        TextView messageMain = view.findViewById(R.id.message_main);
        // The same limit fills in the note text, caps the adapter and appears in the counter text.
        final Integer maxPassengers = Constants.MAXIMUM_PASSENGERS_FOR_BOARDING_PASS;
        String mainMessageFormat = res.getString(R.string.large_passenger_boarding_pass_note);
        messageMain.setText(String.format(mainMessageFormat, maxPassengers));

        // The initial count comes from the helper's saved selection, which matches what the
        // adapter uses for its starting full state.
        mNumberSelected = BoardingPassHelper.INSTANCE.getSelectedPassengers(mBooking).size();

        mNumberSelectedTextView = view.findViewById(R.id.number_selected);
        // The two numbers are formatted into the string, for example 3 of 8, and the result is
        // parsed as HTML.
        mNumberSelectedTextView.setText(Html.fromHtml(String.format(res.getString(R.string.select_passenger_n_of_n), mNumberSelected, maxPassengers)));

        mPassengerList = view.findViewById(R.id.passenger_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mPassengerList.setLayoutManager(layoutManager);

        BoardingPassSelectPassengerAdapter adapter = new BoardingPassSelectPassengerAdapter(
                mBooking, passengerSelection, maxPassengers, getResources(), this);
        mPassengerList.setAdapter(adapter);

        // The decoration gets three colours plus the adapter as its state provider, so it can draw
        // each row according to its 1 or 0 selection state.
        mPassengerList.addItemDecoration(
                new RecyclerListSelectorSeparator(
                        res.getColor(R.color.jet2_madrid_grey),
                        res.getColor(R.color.selected_passenger_row_border),
                        res.getColor(R.color.jet2_red),
                        adapter));

        mGoBackOnContinue = getArguments().getBoolean(GO_BACK_REF);

        mContinueButton = view.findViewById(R.id.continue_B);
        // Continue stays disabled until at least one passenger is selected.
        mContinueButton.setEnabled(mNumberSelected > 0);
        mContinueButton.setOnClickListener(view1 -> {

            // Saves the whole list, including the selected flags, before navigating. The flights
            // fragment is built on both paths but is shown only when not going back.
            BoardingPassHelper.INSTANCE.saveSelectedPassengers(passengerSelection);
            BoardingPassBookingFlightsFragment bookingFlightsFragment =
                    BoardingPassBookingFlightsFragment.newInstance(mBooking, bookingDataPosition);
            if (mGoBackOnContinue) {
                mJet2FragmentNavigation.goBack();
            } else {
                mJet2FragmentNavigation.showFragment(bookingFlightsFragment, false, false);
            }
        });

        referenceNumber = view.findViewById(R.id.booking_reference);
        referenceNumber.setText(getString(R.string.boarding_pass_title_booking_reference, mBooking.bookingID));
    }

    @Override
    public boolean getHideMenu() {
        return true;
    }

    @Override
    public boolean getShowHeaderLogo() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses the dialog from an earlier resume, so that returning to the screen does not
        // stack a second one.
        if(dialog!=null){
            dialog.dismiss();
        }

        // Checks the helper's saved selection, not the unsaved ticks in this list. The dialog
        // therefore appears on each resume while nothing has been saved for the booking.
        if (BoardingPassHelper.INSTANCE.getSelectedPassengers(mBooking).size() == 0) {
            dialog = new MaxPassengersPerDeviceDialog();
            FragmentManager fm = getFragmentManager();
            dialog.show(fm, "max_passenger_dialog");
        }
    }

    @Override
    public void onPassengerSelected(int nowSelected) {
        // The count comes from the adapter's recount, and the text is rebuilt with the same format
        // and limit as in onViewCreated.
        mNumberSelected = nowSelected;
        mNumberSelectedTextView.setText(Html.fromHtml(String.format(getResources().getString(R.string.select_passenger_n_of_n), mNumberSelected, Constants.MAXIMUM_PASSENGERS_FOR_BOARDING_PASS)));
        mContinueButton.setEnabled(mNumberSelected > 0);
    }
}
