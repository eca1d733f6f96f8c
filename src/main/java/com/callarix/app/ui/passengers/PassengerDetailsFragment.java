/*
 * Runs the passenger step of a booking. onViewCreated builds one form per adult, child and infant
 * in the user's flight search. nextStep validates every form, writes the values back into that
 * flight search and asks for a new quote. The quote callbacks then either move on to payment or
 * report the failure. continuePressed ties nextStep to those callbacks, so a quote that arrives
 * for any other reason does not navigate.
 */
package com.callarix.app.ui.passengers;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.PassengerType;
import com.callarix.app.services.booking.events.QuoteBookingEvent;
import com.callarix.app.ui.dialogs.NetworkUnavailableDialogFragment;
import com.callarix.app.ui.main.UnexpectedDataErrorEvent;
import com.callarix.app.ui.passengers.widgets.PassengerDetailsView;
import com.callarix.app.ui.payment.PaymentDetailsFragment;
import com.callarix.app.utils.NetworkUtils;
import com.callarix.app.utils.SavedPassengerUtils;

import java.util.ArrayList;

/**
 * Passenger details of a new booking: one form per passenger of the flight search. Continue
 * stores the names into the flight search (and the saved passengers when asked), quotes the
 * booking built from it and then goes on to payment.
 */
public class PassengerDetailsFragment extends AbstractPassengerDetailsFragment {

    /**
     * True only between a quote sent by Continue and its success or failure callback.
     */
    private boolean continuePressed = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared here because the view can be rebuilt while the fragment object, and this field,
        // live on.
        continuePressed = false;

        User.getDefault().setViewState(User.VIEW_STATE_PASSENGERS);

        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        if (flightSearch == null || flightSearch.adults == null) {
            eventBus.post(new UnexpectedDataErrorEvent());
            // An empty list turns the loops in nextStep and saveCurrentValues into no-ops after
            // the error event is posted.
            passengerDetailsViews = new ArrayList<>();
            return;
        }
        // Missing child or infant arrays become empty arrays, so no forms are built for those
        // types.
        initialisePassengerDetailViews(view, flightSearch.adults,
                flightSearch.children != null ? flightSearch.children : new Passenger[0],
                flightSearch.infants != null ? flightSearch.infants : new Passenger[0],
                false, false);
    }

    @Override
    protected String getGAScreenName() {
        return "Booking Passenger Details";
    }

    @Override
    public String getTitle() {
        return getString(R.string.passengers_title);
    }

    @Override
    public String[] getRouteSubTitle() {
        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        return new String[]{flightSearch.departureAirport.name, flightSearch.arrivalAirport.name};
    }

    @Override
    protected void nextStep() {
        boolean valid = true;
        PassengerDetailsView firstInvalid = null;
        // Every form is validated rather than stopping at the first failure, so each form shows
        // its own errors. Only the first invalid form is remembered.
        for (PassengerDetailsView pdv : passengerDetailsViews) {
            if (!pdv.validate()) {
                valid = false;
                if (firstInvalid == null) {
                    firstInvalid = pdv;
                }
            }
        }
        if (!valid) {
            // fireError(0) is called on the first erroring field of the first invalid form.
            firstInvalid.getFirstErrorField().fireError(0);
            return;
        }

        // Values are saved before the network check, so what was typed stays in the flight search
        // even when no quote can be sent.
        saveCurrentValues();

        if (!NetworkUtils.hasNetworkConnection(getActivity().getApplicationContext())) {
            NetworkUnavailableDialogFragment.showDialog(getFragmentManager());
            return;
        }

        // The dialog is indeterminate and not cancelable, so it stays until a quote callback hides
        // it.
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name),
                getString(R.string.updating_booking), true, false);
        continuePressed = true;
        // As on the extras screen, the booking stage moves one step past this screen before the
        // quote.
        User.getDefault().getFlightSearch().bookingStage = User.getDefault().getBookingStateForViewState() + 1;
        // The result arrives through quoteUpdateEvent or quoteUpdateFailedEvent.
        updateBasket();
    }

    /**
     * Writes the forms into the flight search's passengers, numbered in form order (adults,
     * children, infants), with each carer pointing at its infant; ticked passengers are also
     * saved for later bookings.
     */
    @Override
    protected void saveCurrentValues() {
        User user = User.getDefault();
        FlightSearch flightSearch = user.getFlightSearch();
        // Every passenger gets the search's check-in type value, or null when the search has none.
        String checkInType = flightSearch.checkInType != null ? flightSearch.checkInType.value : null;
        ArrayList<com.callarix.app.utils.SavedPassenger> saved = user.getSavedPassengers(getContext());
        boolean savedChanged = false;

        int adultIndex = 0;
        int childIndex = 0;
        int infantIndex = 0;
        for (PassengerDetailsView pdv : passengerDetailsViews) {
            PassengerType type = pdv.getPassengerType();
            Passenger passenger = new Passenger(type.value, pdv.getTitle(), pdv.getForename(), pdv.getSurname(),
                    null, checkInType, type == PassengerType.ADULT ? -1 : pdv.getAge());
            passenger.setPassengerRPH(pdv.getPassengerNumber());

            // Each type fills its own array in form order, and a form past the array's length is
            // not stored. For example, with two adult slots a third adult form only reaches the
            // saved passengers, and only if it is ticked.
            if (type == PassengerType.ADULT && adultIndex < flightSearch.adults.length) {
                flightSearch.adults[adultIndex++] = passenger;
            } else if (type == PassengerType.CHILD && childIndex < flightSearch.children.length) {
                flightSearch.children[childIndex++] = passenger;
            } else if (type == PassengerType.INFANT && infantIndex < flightSearch.infants.length) {
                flightSearch.infants[infantIndex++] = passenger;
            }

            if (pdv.saveOnContinue()) {
                SavedPassengerUtils.addToSavedPassengers(passenger, saved);
                savedChanged = true;
            }
        }

        // Each infant's carer is the adult with the chosen passenger number.
        for (PassengerDetailsView pdv : passengerDetailsViews) {
            if (pdv.getPassengerType() == PassengerType.INFANT) {
                int carer = pdv.getCarerIndex();
                // This runs after every adult has been stored, because an infant's form can name
                // an adult in any position. The adult is matched by passenger number.
                for (Passenger adult : flightSearch.adults) {
                    if (adult != null && adult.getPassengerRPH() == carer) {
                        adult.setDependentRPH(pdv.getPassengerNumber());
                    }
                }
            }
        }

        // The saved list is written out only when at least one form was ticked.
        if (savedChanged) {
            user.persistSavedPassengers(getContext());
        }
    }

    @Override
    public void quoteUpdateEvent() {
        // super runs first, then the dialog is hidden whatever caused the update.
        super.quoteUpdateEvent();
        hideProgressDialog();
        if (continuePressed) {
            // Cleared before navigating, so a later quote update cannot push payment a second
            // time.
            continuePressed = false;
            PaymentDetailsFragment fragment = new PaymentDetailsFragment();
            fragment.setArguments(PaymentDetailsFragment.getBundle(PaymentDetailsFragment.PurchaseType.BOOKING));
            showNextFragment(fragment);
        }
    }

    @Override
    public void quoteUpdateFailedEvent(QuoteBookingEvent event) {
        hideProgressDialog();
        // Cleared before super handles the failure, so a quote update that comes later does not
        // move on to payment.
        continuePressed = false;
        super.quoteUpdateFailedEvent(event);
    }
}
