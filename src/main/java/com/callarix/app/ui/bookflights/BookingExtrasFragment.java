/*
 * Lets the user pick bag, golf-bag and ski counts and a check-in type before continuing to the
 * review screen. Each choice is written straight into the FlightSearch held by User.getDefault().
 * updateFee then shows a blocking progress dialog and calls updateBasket to request a new quote.
 * The reply arrives in quoteUpdateEvent or quoteUpdateFailedEvent. These either move on to
 * ReviewBookingDetailsFragment when Continue started the request, or refresh the check-in fee row.
 * The drop-down lists are built so that a list position equals the count it stands for.
 */
package com.callarix.app.ui.bookflights;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.CheckInType;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.services.booking.events.QuoteBookingEvent;
import com.callarix.app.ui.basket.BasketBaseFragment;
import com.callarix.app.ui.main.UnexpectedDataErrorEvent;
import com.callarix.app.ui.widget.DropDownListWindow;
import com.callarix.app.ui.widget.SelectionBoxFormFieldView;
import com.callarix.app.utils.CurrencyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BookingExtrasFragment extends BasketBaseFragment implements View.OnClickListener {

    private static final String TAG = BookingExtrasFragment.class.getSimpleName();

    private static final int DIALOG_ID_BAGS = R.id.dialog_bags;
    private static final int DIALOG_ID_CHECKIN = R.id.dialog_checkin;
    private static final int DIALOG_ID_GOLF_BAGS = R.id.dialog_golf_bags;
    private static final int DIALOG_ID_SKIS = R.id.dialog_skis;

    private SelectionBoxFormFieldView bags_SBV;
    private SelectionBoxFormFieldView golfBags_SBV;
    private SelectionBoxFormFieldView skis_SBV;

    private View onLineCheckin;
    private RadioButton onLineCheckinBtn;
    private View airportCheckin;
    private RadioButton airportCheckinBtn;

    private View checkinResultContainer;
    private TextView checkinResultType;
    private TextView checkinResultCost;

    /**
     * Tells quoteUpdateEvent whether the pending quote came from the Continue button (navigate on)
     * or from an extras change (stay and refresh the fee).
     */
    private boolean continuePressed;

    private String[] bagsSelection;
    private String[] golfBagsSelection;
    private String[] skisSelection;
    private String[] checkinSelection;

    protected DropDownListWindow listPopupWindow;
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reset on each view creation so a quote arriving for a recreated view does not navigate
        // without a fresh Continue press.
        continuePressed = false;

        return inflater.inflate(R.layout.fragment_booking_extras, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Records the current screen; onClick later derives the next booking stage from this view
        // state.
        User.getDefault().setViewState(User.VIEW_STATE_EXTRAS);

        bags_SBV = (SelectionBoxFormFieldView) view
                .findViewById(R.id.bags_SBV);
        golfBags_SBV = (SelectionBoxFormFieldView) view
                .findViewById(R.id.golf_bags_SBV);
        skis_SBV = (SelectionBoxFormFieldView) view
                .findViewById(R.id.skis_SBV);

        onLineCheckin = view.findViewById(R.id.online_checkin);
        airportCheckin = view.findViewById(R.id.airport_checkin);

        bags_SBV.setOnClickListener(this);
        golfBags_SBV.setOnClickListener(this);
        skis_SBV.setOnClickListener(this);
        onLineCheckin.setOnClickListener(this);
        airportCheckin.setOnClickListener(this);

        onLineCheckinBtn = (RadioButton) view
                .findViewById(R.id.online_checkin_button);
        airportCheckinBtn = (RadioButton) view
                .findViewById(R.id.airport_checkin_button);

        checkinResultContainer = view.findViewById(R.id.check_in_result_container);
        checkinResultType = (TextView) view.findViewById(R.id.check_in_result_type);
        checkinResultCost = (TextView) view.findViewById(R.id.check_in_result_cost);

        bottomTotalBar_V.setButtonOnClickListener(this);

        // Listeners are attached before this check, but the selection arrays and initial values
        // are only set up when a search exists.
        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        if (flightSearch == null) {
            eventBus.post(new UnexpectedDataErrorEvent());
        } else {
            final List<String> bags = new ArrayList<>();
            // Index 0 is always the "none" entry, so position n in each list means n items and can
            // be passed straight to the set*Count methods.
            bags.add(getString(R.string.no_bags));

            final int passengerCount = flightSearch.adults.length
                    + flightSearch.children.length;

            // For example, with 3 passengers and a per-passenger allowance of 2, the list holds 7
            // entries, from "none" up to 6 bags. Each label shows the count and count times
            // MAXIMUM_BAG_WEIGHT.
            final int bagCount = passengerCount * Constants.NUMBER_OF_BAGS_PER_PASSENGER;
            for (int i = 1; i <= bagCount; i++) {
                bags.add(getString(i > 1 ? R.string.number_of_bags_with_weight_plural
                                : R.string.number_of_bags_with_weight, i, i * Constants.MAXIMUM_BAG_WEIGHT
                ));
            }
            bagsSelection = bags.toArray(new String[bags.size()]);

            final List<String> golfBags = new ArrayList<>();
            golfBags.add(getString(R.string.no_golf_bags));

            final List<String> skis = new ArrayList<>();
            skis.add(getString(R.string.no_skis_snowboards));

            // Golf bags and skis are capped at one per passenger, so both lists have
            // passengerCount + 1 entries.
            for (int i = 1; i <= passengerCount; i++) {
                golfBags.add(getString(i > 1 ? R.string.golf_bag_plural
                        : R.string.golf_bag, i));

                skis.add(getString(i > 1 ? R.string.skis_snowboard_plural
                        : R.string.skis_snowboard, i));
            }
            golfBagsSelection = golfBags.toArray(new String[golfBags.size()]);
            skisSelection = skis.toArray(new String[skis.size()]);

            // One label per CheckInType, placed at that type's ordinal via findByOrdinal.
            checkinSelection = new String[CheckInType.values().length];
            for (int i = 0; i < CheckInType.values().length; i++) {
                checkinSelection[i] = getString(CheckInType.findByOrdinal(i)
                        .spinnerResId);
            }

            // Restores the previous selections from the search, which also writes them back
            // unchanged before the first quote.
            setBagCount(flightSearch.bagCount);
            setGolfBagCount(flightSearch.golfBagCount);
            setSkiCount(flightSearch.skiCount);
            setCheckin(flightSearch.checkInType);

            // A booking only exists once a quote has been returned, so the fee row stays empty on
            // a first visit.
            Booking booking = User.getDefault().getBooking();
            if (booking != null) {
                BigDecimal fee = booking.getTotalCheckInFees();
                updateCheckinCost(fee);
            }
        }
    }

    @Override
    protected String getGAScreenName() {
        return "Booking Ancillaries";
    }

    @Override
    public String getTitle() {
        return getString(R.string.travel_extras_title);
    }

    @Override
    public String[] getRouteSubTitle() {
        // Supplies the departure and arrival airport names from the current search as the route
        // subtitle.
        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        String[] route = {flightSearch.departureAirport.name, flightSearch.arrivalAirport.name};
        return route;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_B:
                // Not cancelable; it stays until hideProgressDialog runs in one of the quote
                // callbacks.
                progressDialog = ProgressDialog.show(getActivity(),
                        getString(R.string.app_name),
                        getString(R.string.updating_booking), true, false);
                continuePressed = true;

                FlightSearch flightSearch = User.getDefault().getFlightSearch();
                // Advances the stage one step past the stage that matches the extras view state,
                // so the basket update records that this step is done.
                flightSearch.bookingStage = (User.getDefault()
                        .getBookingStateForViewState() + 1);
                this.updateBasket();
                break;
            case R.id.bags_SBV:
                showSelectBags();
                break;
            case R.id.golf_bags_SBV:
                showSelectGolfBags();
                break;
            case R.id.skis_SBV:
                showSelectSkis();
                break;
            // Choosing a check-in row re-quotes immediately, because the check-in fee depends on
            // the type.
            case R.id.online_checkin:
                setCheckin(CheckInType.ONLINE);
                updateFee();
                break;
            case R.id.airport_checkin:
                setCheckin(CheckInType.AIRPORT);
                updateFee();
                break;
        }
    }

    @Override
    public void quoteUpdateEvent() {
        super.quoteUpdateEvent();

        // The dialog is hidden first for both outcomes, whether this quote came from Continue or
        // from a selection change.
        hideProgressDialog();
        if (continuePressed) {
            ReviewBookingDetailsFragment fragment = new ReviewBookingDetailsFragment();
            mJet2FragmentNavigation.showFragment(fragment,
                    R.anim.push_left_in, R.anim.push_left_out, false, true);
        } else if (User.getDefault().getBooking() != null) {
            Booking booking = User.getDefault().getBooking();
            CheckInType type = CheckInType.findByValue(booking.getCheckInType());
            // Any type other than ONLINE shows the airport label.
            checkinResultType.setText(getString(type == CheckInType.ONLINE ? R.string.online_check_in : R.string.airport_check_in));
            BigDecimal fee = booking.getTotalCheckInFees();
            updateCheckinCost(fee);
        }
    }

    @Override
    public void quoteUpdateFailedEvent(QuoteBookingEvent aEvent) {
        hideProgressDialog();
        super.quoteUpdateFailedEvent(aEvent);
        // Just reset the cost text
        checkinResultCost.setText(null);

        // Greys the result row to mark that the shown cost is no longer valid after a failed
        // quote.
        checkinResultContainer.setBackgroundColor(getResources().getColor(
                R.color.jet2_newcastle_grey));
    }

    /**
     * Writes the count into the shared search before updating the field, so the next updateBasket
     * sends the new value. The label text matches the one built for the same index in
     * onViewCreated.
     */
    private void setBagCount(int count) {
        User.getDefault().getFlightSearch().bagCount = count;
        if (count == 0) {
            bags_SBV.prePopulate(getString(R.string.no_bags));
        } else {
            bags_SBV.prePopulate(getString(count > 1 ? R.string.number_of_bags_with_weight_plural
                            : R.string.number_of_bags_with_weight,
                    Integer.valueOf(count), Integer.valueOf(count * Constants.MAXIMUM_BAG_WEIGHT)));
        }
    }

    /**
     * A count of zero shows the "no golf bags" text as a label and clears the value; any other
     * count hides the label and shows the count text instead.
     */
    private void setGolfBagCount(int count) {
        User.getDefault().getFlightSearch().golfBagCount = count;
        if (count == 0) {
            golfBags_SBV.setLabel(R.string.no_golf_bags);
            golfBags_SBV.prePopulate(null);
        } else {
            golfBags_SBV.hideLabel();
            golfBags_SBV.prePopulate(getString(count > 1 ? R.string.golf_bag_plural
                    : R.string.golf_bag, Integer.valueOf(count)));
        }
    }

    private void setSkiCount(int count) {
        User.getDefault().getFlightSearch().skiCount = count;
        if (count == 0) {
            skis_SBV.setLabel(getString(R.string.no_skis_snowboards));
            skis_SBV.prePopulate(null);
        } else {
            skis_SBV.hideLabel();
            skis_SBV.prePopulate(getString(
                    count > 1 ? R.string.skis_snowboard_plural
                            : R.string.skis_snowboard, count));
        }
    }

    /**
     * Keeps the row activation and radio button checks in step with the stored type, so exactly
     * one row appears chosen when the type is ONLINE or AIRPORT.
     */
    private void setCheckin(CheckInType checkInType) {
        FlightSearch flightSearch = User.getDefault().getFlightSearch();
        flightSearch.checkInType = checkInType;
        onLineCheckin.setActivated(checkInType == CheckInType.ONLINE);
        airportCheckin.setActivated(checkInType == CheckInType.AIRPORT);
        onLineCheckinBtn.setChecked(checkInType == CheckInType.ONLINE);
        airportCheckinBtn.setChecked(checkInType == CheckInType.AIRPORT);
    }

    /**
     * A null fee clears the text; a zero fee of any scale shows "free"; any other value is
     * formatted in the fragment's currency.
     */
    private void updateCheckinCost(BigDecimal fee) {
        if (fee != null && fee.compareTo(BigDecimal.ZERO) == 0) {
            checkinResultCost.setText(getString(R.string.free));
        } else {
            checkinResultCost.setText(fee != null ? CurrencyUtils.format(currencyCode, fee) : null);
        }
    }

    private void showSelectBags() {

        // The current count doubles as the highlighted position because list index equals count.
        showItemSelect(bags_SBV, bagsSelection,
                User.getDefault().getFlightSearch().bagCount, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Order matters: the count is stored before updateFee, so the re-quote
                        // uses the new selection.
                        setBagCount(position);
                        dismissDropDown();
                        updateFee();
                    }
                });
    }

    private void showSelectGolfBags() {

        showItemSelect(golfBags_SBV, golfBagsSelection, User.getDefault()
                .getFlightSearch().golfBagCount,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setGolfBagCount(position);
                        dismissDropDown();
                        updateFee();
                    }
                });
    }

    private void showSelectSkis() {
        showItemSelect(skis_SBV, skisSelection, User.getDefault()
                        .getFlightSearch().skiCount,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setSkiCount(position);
                        dismissDropDown();
                        updateFee();
                    }
                });
    }

    private void showItemSelect(View aAnchorView, String[] items, int currentSelection, AdapterView.OnItemClickListener aClickListener) {
        // One popup and adapter are created lazily and shared by all three lists. The adapter is
        // refilled, and the anchor and listener are replaced, on every call.
        if (listPopupWindow == null) {
            listPopupWindow = new DropDownListWindow(getContext());
            mAdapter = new ArrayAdapter<>(getContext(), R.layout.dropdown_selection_box_item);
            listPopupWindow.setAdapter(mAdapter);
            listPopupWindow.setModal(true);
        }

        mAdapter.clear();
        mAdapter.addAll(items);
        listPopupWindow
                .setSelectedPosition(currentSelection);
        listPopupWindow.setAnchorView(aAnchorView);
        listPopupWindow.setOnItemClickListener(aClickListener);
        listPopupWindow.show();
    }

    /**
     * Only reached from the item-click listeners, after showItemSelect has created the popup.
     */
    public void dismissDropDown() {
        listPopupWindow.dismiss();
    }

    /**
     * Called after every extras change; the result is handled in quoteUpdateEvent with
     * continuePressed still false, so the screen stays and only the fee row refreshes.
     */
    private void updateFee() {
        progressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.app_name),
                getString(R.string.updating_booking), true, false);
        this.updateBasket();
    }
}
