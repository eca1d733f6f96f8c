/*
 * Shows a booking's trip destination, its reference and a list of its flights, and handles taps
 * from that list. onCreate loads the booking and the PLF feature flag. onViewCreated then builds
 * the adapter and fills the header, and when both the feature flag and the plf_status preference
 * are on it requests PLF status behind a busy dialog and passes the result to the adapter. Item
 * taps either open the next boarding-pass flights screen or, for inbound flights with the feature
 * off, show an alert whose texts come from preferences. Reference-number taps log an analytics
 * event and open a web form.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Entities.PLFModel;
import com.callarix.jet2flightshybrid.Core.Helpers.AirportHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.BaseFragment;
import com.callarix.jet2flightshybrid.UI.dialogs.BusyDialog;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebViewClient;
import com.callarix.jet2flightshybrid.UI.web.WebPreferenceHelper;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;
import com.callarix.jet2flightshybrid.widget.Jet2AlertDialog;

import java.util.List;

import jet2.com.jet2hybrid.UI.plf.PLFConfigManager;
import jet2.com.jet2hybrid.UI.plf.PLFDataListener;

public class BookingDetailsFragment extends BaseFragment implements BookingDetailsAdapter.BookingDetailsItemClickListener {
    /**
     * Argument keys written by newInstance; onCreate reads only the booking reference.
     */
    private static final String BOOKING_REF_ARG = "booking_ref";
    private static final String SURNAME_ARG = "surname";

    private Booking booking;
    private Context context;
    private BookingDetailsAdapter bookingDetailsAdapter;
    /**
     * Replaced in onCreate by the plf_enable_flag preference, which also defaults to true, before
     * the view and the adapter are created.
     */
    private boolean isPLFFeatureEnabled = true;
    private BusyDialog busyDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the list layout, the divider and the alert dialog.
        this.context = context;
    }

    /**
     * Stores the reference and surname as fragment arguments, which the framework keeps when it
     * recreates the fragment.
     */
    public static BookingDetailsFragment newInstance(String bookingReference, String surname) {
        final Bundle arguments = new Bundle();
        arguments.putString(BOOKING_REF_ARG, bookingReference);
        arguments.putString(SURNAME_ARG, surname);
        final BookingDetailsFragment bookingDetailsFragment = new BookingDetailsFragment();
        bookingDetailsFragment.setArguments(arguments);
        return bookingDetailsFragment;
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        String bookingReference = arguments.getString(BOOKING_REF_ARG);
        mJet2FragmentNavigation.showMenu(false);
        mJet2FragmentNavigation.hideTopNavBar(false);
        // The booking is loaded from the stored reference before any view exists, since
        // onViewCreated passes it straight to the adapter.
        booking = BoardingPassHelper.INSTANCE.loadBooking(bookingReference);
        isPLFFeatureEnabled = SharedPrefUtils.INSTANCE.getPref("plf_enable_flag", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.booking_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Created before the adapter and before callPLFStatus, which shows it straight away.
        busyDialog = new BusyDialog(view);

        // Normal list mode: every flight gets a row, and the selectedPosition of 0 is not used.
        bookingDetailsAdapter = new BookingDetailsAdapter(booking, getResources(), this, false, 0, isPLFFeatureEnabled);
        // PLF status is fetched only when the feature flag and this preference are both on;
        // otherwise the adapter keeps its empty PLF list.
        boolean isPLFEnabled = SharedPrefUtils.INSTANCE.getPref("plf_status", false);

        if (isPLFFeatureEnabled && isPLFEnabled) {
            callPLFStatus();
        }

        final TextView tripDestinationView = view.findViewById(R.id.trip_destination);
        tripDestinationView.setText(getString(R.string.boarding_pass_flight_details_trip_destination, BoardingPassHelper.INSTANCE.getCurrentArrivalAirport(booking)));

        final TextView bookingReferenceView = view.findViewById(R.id.booking_reference);
        bookingReferenceView.setText(getString(R.string.boarding_pass_flight_details_booking_reference, booking.bookingID));

        final RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        final DividerItemDecoration divider = new DividerItemDecoration(context, RecyclerView.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.boarding_pass_devider));
        list.addItemDecoration(divider);
        list.setAdapter(bookingDetailsAdapter);

    }

    @Override
    public void onBookingDetailsItemClick(int position, boolean outboundFlight, String inboundAirport) {
        // With the feature off, an inbound flight only gets the alert. Otherwise the booking is
        // reloaded by its ID and passed with position to build the next screen.
        if (!isPLFFeatureEnabled && AirportHelper.INSTANCE.isInboundAirport(inboundAirport, outboundFlight)) {
            showPopUp();
        } else {
            final Fragment nextBookingPassFlightsFragment = BoardingPassBookingFlightsFragment.getNextBookingPassFlightsFragment(BoardingPassHelper.INSTANCE.loadBooking(booking.bookingID), position);
            mJet2FragmentNavigation.showFragment(nextBookingPassFlightsFragment);
        }
    }

    private void showPopUp() {
        // Title and message come from preferences and default to empty strings. The dialog's only
        // button, OK, dismisses it.
        String title = SharedPrefUtils.INSTANCE.getPref("plf_alert_title", "");
        String body = SharedPrefUtils.INSTANCE.getPref("plf_alert_message", "");

        Jet2AlertDialog.INSTANCE.showDialog(context, title, body,
                R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                }, false);
    }

    @Override
    public void onEnterReferenceNumberClick(String bookingReference, String departureDate) {
        // Builds the passenger-locator page address from the booking's SCID. It then logs an
        // add_PLF analytics event with the referral, category, label, date and reference, sets the
        // web client's static isPLFFormLoaded flag and opens the page in a web fragment.
        String url = String.format("https://app.airline.example/en/manage-my-booking/passenger-locator?scid=%s",
                WebPreferenceHelper.INSTANCE.getBookingSCID(bookingReference));
        Bundle bundle = new Bundle();
        bundle.putString("page_referral", "Boarding_passes");
        bundle.putString("page", url);
        bundle.putString("Category", "Page_redirect");
        bundle.putString("Label", "Enter reference numbers");
        bundle.putString("departure_date", departureDate);
        bundle.putString("booking_reference", bookingReference);
        AnalyticsHelper.INSTANCE.sendAnalyticsEvent(getActivity(), "add_PLF", bundle);
        Jet2WebViewClient.isPLFFormLoaded = true;
        mJet2FragmentNavigation.showWebFragment(url, getString(R.string.passenger_locator_form), bookingReference);
    }

    /**
     * On failure the adapter gets this booking's PLF list cached in preferences, with isApiFailed
     * true; if that list is null, setPLFStatus leaves the rows unchanged. On success the new list
     * is passed with isApiFailed false. Both paths close the busy dialog first.
     */
    private void callPLFStatus() {
        busyDialog.show();
        PLFConfigManager.INSTANCE.getPLFStatus(booking, new PLFDataListener() {
            @Override
            public void onPLFFailureCallback() {
                dismissDialog();
                List<PLFModel> plfModelList = PLFConfigManager.INSTANCE.getPLFListFromPrefs(booking.bookingID);
                bookingDetailsAdapter.setPLFStatus(plfModelList, true);
            }

            @Override
            public void onPLFSuccessCallback(List<PLFModel> plfModelList) {
                dismissDialog();
                bookingDetailsAdapter.setPLFStatus(plfModelList, false);
            }
        });
    }

    private void dismissDialog(){
        // Checks for null and for the showing state, so a callback that arrives after the dialog
        // has closed does nothing.
        if (busyDialog != null && busyDialog.isShowing()) {
            busyDialog.dismiss();
        }
    }

}
