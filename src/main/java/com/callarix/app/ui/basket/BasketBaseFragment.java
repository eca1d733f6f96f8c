/*
 * Builds and refreshes a collapsible basket summary for booking screens. onViewCreated binds five
 * sections, each wrapped in a Subheader that switches between a one-line summary and full content,
 * and gives each section a details helper that fills that content. updateDetails redraws the
 * totals and sections. It runs on resume when the booking has a currency, and on every successful
 * quote event received between onResume and onPause. Which sections appear depends on the booking
 * state the user's current view needs. The running total string and the currency code are fields
 * shared by every refresh and clear path, and failed quotes show a dialog and blank the total.
 */
package com.callarix.app.ui.basket;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callarix.app.API;
import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.client.ClientRequestException;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.CheckInType;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.PassengerType;
import com.callarix.app.services.Jet2APIException;
import com.callarix.app.services.booking.events.QuoteBookingEvent;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.WorkActivity;
import com.callarix.app.ui.dialogs.MessageDialogFragment;
import com.callarix.app.ui.widget.BasketHeaderView;
import com.callarix.app.ui.widget.BottomTotalBarView;
import com.callarix.app.ui.widget.CustomFontTextView;
import com.callarix.app.utils.CurrencyUtils;
import com.callarix.app.utils.FlightCostUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Subclasses supply the layout; the basket sections are built only when it contains
 * basket_root_view, and the header calls showBasket through BasketShowHideListener to show or hide
 * that root.
 */
public abstract class BasketBaseFragment extends AbstractFragment implements BasketHeaderView.BasketShowHideListener {

    /**
     * Null when the layout has no basket root; updateDetails then returns at once, which keeps it
     * away from every section field below that only onViewCreated assigns.
     */
    private RelativeLayout basketRoot_V;
    private CustomFontTextView basketTotal;
    private Subheader whos_going_header;
    private Subheader going_out_header;
    private Subheader luggage_header;
    private Subheader checkin_header;
    private Subheader coming_back_header;

    private PassengerBasketDetails whos_going_details;
    private BasketFlightDetails going_out_details;
    private BasketFlightDetails coming_back_details;
    private LuggageDetails luggage_details;
    private CheckinDetails checkin_details;

    private Button basketExpandAll;

    protected BasketHeaderView basketHeader_V;
    protected BottomTotalBarView bottomTotalBar_V;
    /**
     * Text last written as the basket total; it is empty when the booking has not reached the
     * needed stage or when a quote was cleared or failed.
     */
    public String currentTotalString;
    /**
     * Currency used to format amounts at fragment level. It is taken from the booking when the
     * view is created and, if still null or empty, again in updateDetails. BasketFlightDetails
     * reads the booking's own code instead.
     */
    public String currencyCode;

    /**
     * The class of this object's event is what onResume registers for and onPause unregisters, so
     * quote events reach onEventMainThread only while the fragment is resumed.
     */
    WorkActivity.EventToTrack eventToTrack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventToTrack = new WorkActivity.EventToTrack(new QuoteBookingEvent(), true, true, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        basketHeader_V = (BasketHeaderView) view.findViewById(R.id.basket_header);
        bottomTotalBar_V = (BottomTotalBarView) view.findViewById(R.id.bottom_bar_V);
        basketRoot_V = (RelativeLayout) view.findViewById(R.id.basket_root_view);

        if (basketRoot_V != null) {

            basketTotal = (CustomFontTextView) view.findViewById(R.id.basket_total);

            // The who's-going section passes its summary view as the subheading and 0 as the cost
            // id, so its cost stays null and later code writes only its subheading.
            whos_going_header = new Subheader(view.findViewById(R.id.basket_whos_going),
                    R.id.basket_whos_going_icon, R.id.basket_whos_going_title, R.id.basket_whos_going_button,
                    R.id.basket_whos_going_summary, R.id.basket_whos_going_content, R.id.basket_whos_going_top_separator,
                    R.id.basket_whos_going_summary, 0);

            going_out_header = new Subheader(view.findViewById(R.id.basket_going_out), R.id.basket_going_out_icon,
                    R.id.basket_going_out_title, R.id.basket_going_out_button, R.id.basket_going_out_summary,
                    R.id.basket_going_out_content, R.id.basket_going_out_top_separator,
                    R.id.basket_going_out_summary_date, R.id.basket_going_out_summary_cost);

            coming_back_header = new Subheader(view.findViewById(R.id.basket_coming_back), R.id.basket_coming_back_icon,
                    R.id.basket_coming_back_title, R.id.basket_coming_back_button, R.id.basket_coming_back_summary,
                    R.id.basket_coming_back_content, R.id.basket_coming_back_top_separator,
                    R.id.basket_coming_back_summary_date, R.id.basket_coming_back_summary_cost);

            luggage_header = new Subheader(view.findViewById(R.id.basket_luggage), R.id.basket_luggage_icon,
                    R.id.basket_luggage_title, R.id.basket_luggage_button, R.id.basket_luggage_summary,
                    R.id.basket_luggage_content, R.id.basket_luggage_top_separator,
                    R.id.basket_luggage_summary_description, R.id.basket_luggage_summary_cost);

            checkin_header = new Subheader(view.findViewById(R.id.basket_checkin), R.id.basket_checkin_icon,
                    R.id.basket_checkin_title, R.id.basket_checkin_button, R.id.basket_checkin_summary,
                    R.id.basket_checkin_content, R.id.basket_checkin_top_separator,
                    R.id.basket_checkin_summary_description, R.id.basket_checkin_summary_cost);

            // Each details helper looks up its views inside its section's content view; luggage
            // and check-in also receive the section's summary subheading and cost views so they
            // can write the collapsed one-line text themselves.
            going_out_details = new BasketFlightDetails(going_out_header.content);
            coming_back_details = new BasketFlightDetails(coming_back_header.content);
            whos_going_details = new PassengerBasketDetails(whos_going_header.content);
            luggage_details = new LuggageDetails(luggage_header.content, luggage_header.subheading, luggage_header.cost);
            checkin_details = new CheckinDetails(checkin_header.content, checkin_header.subheading, checkin_header.cost);

            basketHeader_V.setBasketListener(this);

            // hidden by default; they are shown as required in updateDetails()
            whos_going_header.hideSummary(true);
            coming_back_header.hideSummary(true);


            basketExpandAll = (Button) view.findViewById(R.id.basket_expand_all);
            // Toggling a section by hand does not change this button's selected flag, so a click
            // always sets all five sections to the opposite of the flag, not of their current
            // states, and then flips the flag and the label to match.
            basketExpandAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean expanded = !basketExpandAll.isSelected();
                    going_out_header.setExpanded(expanded);
                    coming_back_header.setExpanded(expanded);
                    whos_going_header.setExpanded(expanded);
                    luggage_header.setExpanded(expanded);
                    checkin_header.setExpanded(expanded);
                    basketExpandAll.setSelected(expanded);
                    basketExpandAll.setText(expanded ? R.string.close_all : R.string.open_all);
                }
            });
        }


        // Captures the booking's currency early so amounts can be formatted before updateDetails
        // runs; a null booking or a null code leaves the field as it was.
        Booking booking = User.getDefault().getBooking();
        if (booking != null) {
            if (booking.getCurrencyCode() != null) {
                currencyCode = booking.getCurrencyCode();
            }
        }

        // Closes any soft keyboard that is still open whenever this view is created.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to the resumed state and paired with the unregister in onPause, so
        // events arriving while paused are not delivered here.
        eventBus.register(this, eventToTrack.event.getClass());

        Booking booking = User.getDefault().getBooking();
        // A booking with no currency code is skipped, so resuming does not reach the path in
        // updateDetails that reports a generic error when the field is also unset.
        if (booking != null) {
            if (booking.getCurrencyCode() != null) {
                updateDetails();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this, eventToTrack.event.getClass());
    }


    /**
     * class tracking subheaders in the main fragment. Keeps track of current visible state (hidden)
     * and stores handles to all components in the view for quick reference
     */
    class Subheader {

        View subheaderView;
        ImageView icon;
        TextView title;
        ImageButton button;
        public View summary;
        public View content;
        public View separator;
        public TextView subheading;

        public TextView cost;

        /**
         * True means collapsed: the summary is visible and the content is gone. The constructor
         * starts it true, so every section opens collapsed.
         */
        private boolean hidden;

        public Subheader(View view, int icon_id, int title_id, int button_id, int summary_id, int content_id, int separator_id, int summary_subheading_id, int summary_cost_id) {
            subheaderView = view;
            icon = (ImageView) view.findViewById(icon_id);
            title = (TextView) view.findViewById(title_id);
            button = (ImageButton) view.findViewById(button_id);
            summary = view.findViewById(summary_id);
            content = view.findViewById(content_id);
            separator = view.findViewById(separator_id);
            subheading = (TextView) view.findViewById(summary_subheading_id);
            // A cost id of 0 or below leaves cost null, so callers must not write to cost for such
            // a section.
            if (summary_cost_id > 0) {
                cost = (TextView) view.findViewById(summary_cost_id);
            }

            // Each tap flips only this section, independently of the expand-all button.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidden = !hidden;
                    updateState();
                }
            });

            hidden = true;
            updateState();
        }

        /**
         * The selected state of the icon, title, separator and button tracks expansion so their
         * drawables can show it, and the summary and content visibilities are always opposite to
         * each other.
         */
        void updateState() {
            icon.setSelected(!hidden);
            title.setSelected(!hidden);
            separator.setSelected(!hidden);
            button.setSelected(!hidden);
            summary.setVisibility(hidden ? View.VISIBLE : View.GONE);
            content.setVisibility(!hidden ? View.VISIBLE : View.GONE);
        }

        public void setExpanded(boolean expanded) {
            hidden = !expanded;
            updateState();
        }

        /**
         * Shows or hides the whole section, not only its summary. The parameter shadows the
         * collapse field, which stays unchanged, so a section shown again keeps its last expanded
         * or collapsed state.
         */
        public void hideSummary(boolean hidden) {
            subheaderView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    class PassengerBasketDetails {

        private View childrenSection;
        private View infantSection;
        private LinearLayout adultContainer;
        private LinearLayout childContainer;
        private LinearLayout infantContainer;

        public PassengerBasketDetails(View containerView) {
            childrenSection = containerView.findViewById(R.id.basket_whos_going_content_children);
            infantSection = containerView.findViewById(R.id.basket_whos_going_content_infants);
            adultContainer = (LinearLayout) containerView.findViewById(R.id.basket_whos_going_container_adults);
            childContainer = (LinearLayout) containerView.findViewById(R.id.basket_whos_going_container_children);
            infantContainer = (LinearLayout) containerView.findViewById(R.id.basket_whos_going_container_infants);
        }

        /**
         * Emptying the three containers first means repeated refreshes replace the name lists
         * instead of adding duplicate names.
         */
        public void populate(Booking booking) {
            TextView tv;
            LinearLayout layout;
            adultContainer.removeAllViews();
            childContainer.removeAllViews();
            infantContainer.removeAllViews();
            boolean child = false;
            boolean infant = false;
            // Types are matched ignoring case, and any type that is neither child nor infant, an
            // unknown one included, goes into the adult list.
            for (Passenger p : booking.getPassengers()) {
                layout = adultContainer;
                String type = p.getType();
                if (type.equalsIgnoreCase(PassengerType.CHILD.value)) {
                    layout = childContainer;
                    child = true;
                } else if (type.equalsIgnoreCase(PassengerType.INFANT.value)) {
                    layout = infantContainer;
                    infant = true;
                }
                tv = new TextView(getContext());
                tv.setText(p.getFirstName() + " " + p.getSurname());
                tv.setTextAppearance(getContext(), R.style.Jet2_Basket_Label);
                layout.addView(tv);
            }
            // The child and infant headings appear only when at least one such passenger was
            // found; the adult section is never hidden here.
            childrenSection.setVisibility(child ? View.VISIBLE : View.GONE);
            infantSection.setVisibility(infant ? View.VISIBLE : View.GONE);
        }
    }


    class BasketFlightDetails {

        private TextView fromToDetails;
        private TextView departureDateTime;
        private TextView arrivalDateTime;
        private TextView flightNumber;
        private TextView adultCostDetails;
        private View childYouthContainer;
        private TextView childYouthCostDetails;
        private View youthContainer;
        private TextView youthCostDetails;
        private View childContainer;
        private TextView childCostDetails;
        private View infantContainer;
        private TextView infantCostDetails;
        private TextView wasTotal;
        private TextView subTotal;
        private TextView savingTotal;
        private TextView adultCostDetailsLabel;
        private TextView childYouthCostDetailsLabel;
        private TextView youthCostDetailsLabel;
        private TextView childCostDetailsLabel;
        private TextView infantCostDetailsLabel;

        public BasketFlightDetails(View containerView) {

            fromToDetails = (TextView) containerView.findViewById(R.id.depart_arrive_details);
            departureDateTime = (TextView) containerView.findViewById(R.id.basket_depart);
            arrivalDateTime = (TextView) containerView.findViewById(R.id.basket_arrive);
            flightNumber = (TextView) containerView.findViewById(R.id.basket_flight_number);
            adultCostDetails = (TextView) containerView.findViewById(R.id.basket_adults);

            childYouthContainer = containerView.findViewById(R.id.basket_child_youth_container);
            childYouthCostDetails = (TextView) containerView.findViewById(R.id.basket_child_youth);

            youthContainer = containerView.findViewById(R.id.basket_youth_container);
            youthCostDetails = (TextView) containerView.findViewById(R.id.basket_youth);

            childContainer = containerView.findViewById(R.id.basket_child_container);
            childCostDetails = (TextView) containerView.findViewById(R.id.basket_child);

            infantContainer = containerView.findViewById(R.id.basket_infant_container);
            infantCostDetails = (TextView) containerView.findViewById(R.id.basket_infant);

            wasTotal = (TextView) containerView.findViewById(R.id.basket_was);
            subTotal = (TextView) containerView.findViewById(R.id.basket_subtotal);
            savingTotal = (TextView) containerView.findViewById(R.id.basket_savings);

            adultCostDetailsLabel = (TextView) containerView.findViewById(R.id.basket_adults_label);
            childYouthCostDetailsLabel = (TextView) containerView.findViewById(R.id.basket_child_youth_label);
            youthCostDetailsLabel = (TextView) containerView.findViewById(R.id.basket_youth_label);
            childCostDetailsLabel = (TextView) containerView.findViewById(R.id.basket_child_label);
            infantCostDetailsLabel = (TextView) containerView.findViewById(R.id.basket_infant_label);
        }

        /**
         * Returns the flight subtotal as the sum of each fare times its count and also writes it
         * to the subtotal view; for example, 2 adults at 100.00 plus 1 infant at 25.00 gives
         * 225.00.
         */
        public BigDecimal populate(Flight flight, Booking booking) {

            fromToDetails.setText(getString(R.string.airport_to_airport, flight.getDepartureAirportName(), flight.getArrivalAirportName()));
            departureDateTime.setText(Constants.summaryDateTimeFormat.format(flight.getDepartureDateTime()));
            arrivalDateTime.setText(Constants.summaryDateTimeFormat.format(flight.getArrivalDateTime()));
            flightNumber.setText(flight.getFlightNumber());

            int adultCount = booking.getAdultCount();
            int youthCount = booking.getYouthCount(flight);
            // Youths are counted per flight and subtracted from the booking's child count, clamped
            // at 0; for example, 3 children with 1 youth leaves 2 children, and 1 child with 2
            // youths gives 0 rather than -1.
            int childCount = booking.getChildCount() - youthCount;
            if (childCount < 0) {
                childCount = 0;
            }
            int infantCount = booking.getInfantCount();
            Context context = getContext();
            // This local variable shadows the fragment field, so amounts in a flight block use the
            // booking's own currency code.
            String currencyCode = booking.getCurrencyCode();
            BigDecimal subtotal = new BigDecimal(0);
            BigDecimal adultFare = booking.getAdultFareIncludingFuel(flight);
            adultCostDetails.setText(context.getString(R.string.number_x_amount, adultCount, CurrencyUtils.format(currencyCode, adultFare)));
            adultCostDetailsLabel.setText(context.getResources().getQuantityText(R.plurals.adults_label_with_colon, adultCount));
            BigDecimal adultCost = adultFare.multiply(new BigDecimal(adultCount));
            subtotal = subtotal.add(adultCost);

            // With no youths and no remaining children, all three youth and child rows are hidden
            // and nothing is added to the subtotal.
            if (youthCount == 0 && childCount == 0) {
                childYouthContainer.setVisibility(View.GONE);
                youthContainer.setVisibility(View.GONE);
                childContainer.setVisibility(View.GONE);
            } else {
                BigDecimal youthFare = booking.getYouthFareIncludingFuel(flight);
                BigDecimal childFare = booking.getChildFareIncludingFuel(flight);
                // Equal fares merge into one row priced on the full booking child count; for
                // example, 3 children at 40.00 add 120.00 whatever the youth split. compareTo
                // ignores scale, so 40.0 and 40.00 count as equal.
                if (youthFare.compareTo(childFare) == 0) {
                    int totalChildCount = booking.getChildCount();
                    childYouthCostDetails.setText(context.getString(R.string.number_x_amount, totalChildCount, CurrencyUtils.format(currencyCode, childFare)));
                    childYouthCostDetailsLabel.setText(context.getResources().getQuantityText(R.plurals.youth_children_label_with_colon, totalChildCount));
                    BigDecimal childCost = childFare.multiply(new BigDecimal(totalChildCount));
                    subtotal = subtotal.add(childCost);
                    childYouthContainer.setVisibility(View.VISIBLE);
                    youthContainer.setVisibility(View.GONE);
                    childContainer.setVisibility(View.GONE);
                } else {
                    childYouthContainer.setVisibility(View.GONE);
                    if (youthCount == 0) {
                        youthContainer.setVisibility(View.GONE);
                    } else {
                        youthContainer.setVisibility(View.VISIBLE);
                        youthCostDetails.setText(context.getString(R.string.number_x_amount, youthCount, CurrencyUtils.format(currencyCode, youthFare)));
                        youthCostDetailsLabel.setText(context.getResources().getQuantityText(R.plurals.children_label_with_colon, youthCount));
                        BigDecimal youthCost = youthFare.multiply(new BigDecimal(youthCount));
                        subtotal = subtotal.add(youthCost);
                    }
                    if (childCount == 0) {
                        childContainer.setVisibility(View.GONE);
                    } else {
                        childContainer.setVisibility(View.VISIBLE);
                        childCostDetails.setText(context.getString(R.string.number_x_amount, childCount, CurrencyUtils.format(currencyCode, childFare)));
                        childCostDetailsLabel.setText(context.getResources().getQuantityText(R.plurals.children_label_with_colon, childCount));
                        BigDecimal childCost = childFare.multiply(new BigDecimal(childCount));
                        subtotal = subtotal.add(childCost);
                    }
                }
            }

            if (infantCount == 0) {
                infantContainer.setVisibility(View.GONE);
            } else {
                infantContainer.setVisibility(View.VISIBLE);
                // The infant fare comes from the flight, while the other fares come from the
                // booking for that flight.
                BigDecimal infantFare = flight.getInfantFare();
                infantCostDetails.setText(context.getString(R.string.number_x_amount, infantCount, CurrencyUtils.format(currencyCode, infantFare)));
                infantCostDetailsLabel.setText(context.getResources().getQuantityText(R.plurals.infants_label_with_colon, infantCount));
                BigDecimal infantCost = infantFare.multiply(new BigDecimal(infantCount));
                subtotal = subtotal.add(infantCost);
            }

            subTotal.setText(CurrencyUtils.format(currencyCode, subtotal));
            return subtotal;
        }
    }

    /**
     * Prices checked bags, golf bags and skis, writing both the detail rows and the collapsed
     * summary line.
     */
    class LuggageDetails {
        private TextView summaryDescription;
        private TextView summaryCost;
        private ViewGroup checkedLuggageContainer;
        private ViewGroup skiContainer;
        private ViewGroup golfContainer;
        private TextView checkedLuggageCost;
        private TextView skiCost;
        private TextView golfCost;

        public LuggageDetails(View containerView, TextView aDescription, TextView aCost) {
            summaryDescription = aDescription;
            summaryCost = aCost;
            checkedLuggageContainer = (ViewGroup) containerView.findViewById(R.id.basket_luggage_checked_container);
            skiContainer = (ViewGroup) containerView.findViewById(R.id.basket_luggage_ski_container);
            golfContainer = (ViewGroup) containerView.findViewById(R.id.basket_luggage_golf_container);
            checkedLuggageCost = (TextView) containerView.findViewById(R.id.basket_luggate_checked_cost);
            skiCost = (TextView) containerView.findViewById(R.id.basket_luggage_ski_cost);
            golfCost = (TextView) containerView.findViewById(R.id.basket_luggage_golf_cost);

        }

        /**
         * Returns the combined luggage charge; updateDetails hides the whole luggage section when
         * that charge is zero.
         */
        public BigDecimal populate(Booking booking) {

            int baggageCount = booking.getBaggageCount();
            checkedLuggageContainer.setVisibility(baggageCount > 0 ? View.VISIBLE : View.GONE);
            // The text for each item present is appended in the order bags, golf, skis, with no
            // separator added here.
            StringBuffer summary = new StringBuffer();
            BigDecimal totalCost = BigDecimal.ZERO;
            if (baggageCount > 0) {
                summary.append(getString(R.string.luggage_basket_bag_count, baggageCount));
                // The booking's baggage charge is treated as the total for all bags, and the row
                // shows the bag count next to the per-bag share.
                totalCost = totalCost.add(booking.getTotalBaggageCharge());
                // The division uses a decimal context so a quotient with no exact decimal form,
                // e.g. a total charge of 10.00 split over 3 bags, is rounded. An even split such
                // as 30.00 / 3 = 10.00 and a terminating one such as 10.00 / 4 = 2.50 stay exact.
                BigDecimal cost = totalCost.divide(BigDecimal.valueOf(baggageCount), MathContext.DECIMAL64);
                checkedLuggageCost.setText(getString(R.string.number_x_amount, baggageCount, CurrencyUtils.format(currencyCode, cost)));
            }
            int golfCount = booking.getGolfBagsCount();
            golfContainer.setVisibility(golfCount > 0 ? View.VISIBLE : View.GONE);
            if (golfCount > 0) {
                summary.append(getString(R.string.luggage_basket_golf_bag_count, golfCount));
                // The golf cost is the booking's golf charge times the number of flights; for
                // example, 30.00 over two flights gives 60.00. That product is both added to the
                // total and shown next to the bag count.
                BigDecimal cost = booking.getSportsEquipmentChargeGolfBags().multiply(BigDecimal.valueOf(booking.getFlights().size()));
                totalCost = totalCost.add(cost);
                golfCost.setText(getString(R.string.number_x_amount, golfCount, CurrencyUtils.format(currencyCode, cost)));
            }
            int skisCount = booking.getSkiCount();
            skiContainer.setVisibility(skisCount > 0 ? View.VISIBLE : View.GONE);
            if (skisCount > 0) {
                summary.append(getString(R.string.luggage_basket_ski_count, skisCount));
                // Skis are priced the same way as golf bags, scaled by the number of flights.
                BigDecimal cost = booking.getSportsEquipmentChargeSkis().multiply(BigDecimal.valueOf(booking.getFlights().size()));
                totalCost = totalCost.add(cost);
                skiCost.setText(getString(R.string.number_x_amount, skisCount, CurrencyUtils.format(currencyCode, cost)));
            }
            summaryDescription.setText(summary);
            // A total that compares equal to zero is shown as the free string instead of a
            // formatted zero amount.
            String costText = totalCost.compareTo(BigDecimal.ZERO) == 0 ? getString(R.string.free) : CurrencyUtils.format(currencyCode, totalCost);
            summaryCost.setText(costText);
            return totalCost;
        }
    }

    class CheckinDetails {
        private TextView summaryDescription;
        private TextView summaryCost;
        private TextView checkinType;
        private TextView checkinCost;

        public CheckinDetails(View containerView, TextView aDescription, TextView aCost) {
            summaryDescription = aDescription;
            summaryCost = aCost;
            checkinType = (TextView) containerView.findViewById(R.id.basket_checkin_type);
            checkinCost = (TextView) containerView.findViewById(R.id.basket_checkin_detail_cost);

        }

        public void populate(Booking booking) {
            // With a null or empty check-in type nothing is written, so these views keep whatever
            // text they held before.
            if (booking.getCheckInType() != null && booking.getCheckInType().length() > 0) {
                // The stored type string is mapped through CheckInType to one resource for the
                // detail row and another for the summary line.
                CheckInType checkInTypeDescription = CheckInType.findByValue(booking.getCheckInType());
                checkinType.setText(checkInTypeDescription.descriptionResId);
                summaryDescription.setText(checkInTypeDescription.spinnerResId);
                BigDecimal fee = booking.getTotalCheckInFees();
                String costText;
                // compareTo ignores scale, so both 0 and 0.00 show as free; the same text goes to
                // the detail row and to the summary.
                if (fee.compareTo(BigDecimal.ZERO) == 0) {
                    costText = getString(R.string.free);
                } else {
                    costText = CurrencyUtils.format(currencyCode, fee);
                }
                checkinCost.setText(costText);
                summaryCost.setText(costText);
            }
        }
    }


    /**
     * Lets subclasses show a total they computed. It writes the basket total text and also the
     * header and bottom-bar copies when those views exist in the layout.
     */
    public void setBasketTotal(String total) {
        currentTotalString = total;
        basketTotal.setText(currentTotalString);

        if (basketHeader_V != null) {
            basketHeader_V.setBasketTotal(currentTotalString);
        }
        if (bottomTotalBar_V != null) {
            bottomTotalBar_V.setTotal(currentTotalString);
        }
    }


    public void hideBasketHeader() {
        basketHeader_V.setVisibility(View.GONE);
    }

    /**
     * Handles QuoteBookingEvents.
     */
    public void onEventMainThread(QuoteBookingEvent event) {
        // onWorkEvent runs for every delivered event before the finished check, so events that are
        // not yet finished still pass through it.
        onWorkEvent(event);

        // Only finished events change the basket. Success redraws it and then calls the subclass
        // hook; failure reports the error first and then blanks the totals.
        if (event.isFinished()) {
            if (event.isSuccessful()) {
                updateDetails();
                quoteUpdateEvent();
            } else {
                quoteUpdateFailedEvent(event);
                clearQuote();
            }
        }
    }

    /**
     * Empty hook called after a successful quote has been redrawn; subclasses can override it to
     * react.
     */
    public void quoteUpdateEvent() {

    }

    /**
     * Chooses the dialog text by exception kind. A socket timeout shows the network error. An API
     * exception uses the message mapped from its error code, then its own message, then the
     * generic one. Any other exception shows its own message unless that is empty or it is a
     * client request with response code 500. A missing exception also gets the generic text.
     */
    public void quoteUpdateFailedEvent(QuoteBookingEvent event) {
        if (event.exception != null) {
            if (event.exception instanceof SocketTimeoutException) {
                MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), getString(R.string.generic_network_error_message));
            } else if (event.exception instanceof Jet2APIException) {
                Jet2APIException jet2Exception = (Jet2APIException) event.exception;
                String message = API.getMessageForErrorCode(getActivity(), jet2Exception);
                if (message == null) {
                    message = event.exception.getMessage();
                    if (message == null || message.isEmpty()) {
                        message = getString(R.string.generic_error_message);
                    }
                }
                MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), message);
            } else {
                String message = event.exception.getMessage();
                if (event.exception instanceof ClientRequestException) {
                    ClientRequestException clientRequestException = (ClientRequestException) event.exception;
                    // Clearing the message sends a 500 response down the generic-text branch below
                    // instead of showing its own message.
                    if (clientRequestException.responseCode == 500) {
                        message = null;
                    }
                }
                if (message == null || message.isEmpty()) {
                    MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), getString(R.string.generic_error_message));
                } else {
                    MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), message);
                }
            }
        } else {
            MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), getString(R.string.generic_error_message));
        }
    }

    public void updateBasket() {
        // The quote is requested with the application context rather than the activity itself.
        API.quoteBooking(getActivity().getApplicationContext(), true);
    }

    /**
     * Blanks the stored total and the header and bottom-bar copies, each only when its view
     * exists.
     */
    private void clearQuote() {
        currentTotalString = "";
        if (basketHeader_V != null) {
            basketHeader_V.setBasketTotal(currentTotalString);
        }
        if (bottomTotalBar_V != null) {
            bottomTotalBar_V.setTotal(currentTotalString);
        }
    }

    /**
     * Redraws the whole basket from the user's current booking. The currency is resolved before
     * any amount is formatted, and the total is computed before it is written to the displays, so
     * these steps must keep this order.
     */
    private void updateDetails() {
        if (null != basketRoot_V) {
            Booking booking = User.getDefault().getBooking();
            if (booking == null) {
                clearQuote();
                return;
            }

            // The field is filled from the booking only when it is unset, so a code captured
            // earlier takes precedence over the booking's current code.
            if (currencyCode == null || currencyCode.isEmpty()) {
                if (booking.getCurrencyCode() == null) {
                    clearQuote();
                    // generate a failed event so the error is reported
                    QuoteBookingEvent event = new QuoteBookingEvent();
                    event.status = 4;
                    event.exception = new Jet2APIException(-1, getString(R.string.generic_error_message), null);
                    quoteUpdateFailedEvent(event);
                    return;
                }

                currencyCode = booking.getCurrencyCode();
            }

            User user = User.getDefault();
            int bookingStateRequired = user.getBookingStateForViewState();

            // Until the booking reaches the stage this view needs, the total stays empty rather
            // than showing a partial price; for example, stage 1 against a required state of 2
            // shows nothing.
            if (booking.getStage() < bookingStateRequired) {
                currentTotalString = "";
            } else {
                calculateRunningTotal(booking, bookingStateRequired);
            }

            basketTotal.setText(currentTotalString);

            if (basketHeader_V != null) {
                basketHeader_V.setBasketTotal(currentTotalString);
            }
            if (bottomTotalBar_V != null) {
                bottomTotalBar_V.setTotal(currentTotalString);
            }

            List<Flight> flightList = booking.getFlights();


            // The first flight is treated as outbound, and its section is not hidden anywhere in
            // this method; the second flight is treated as the return.
            if (flightList.size() > 0) {
                Flight outbound = flightList.get(0);
                going_out_header.subheading.setText(Constants.summaryDateTimeFormat.format(outbound.getDepartureDateTime()));
                BigDecimal subtotal = going_out_details.populate(outbound, booking);
                going_out_header.cost.setText(CurrencyUtils.format(currencyCode, subtotal));
            }

            // Higher required states reveal more sections: 1 adds the return flight when there are
            // at least two flights, 2 adds luggage and check-in, and 3 adds the passenger list.
            if (bookingStateRequired >= 1 && flightList.size() > 1) {
                Flight returnFlight = flightList.get(1);
                coming_back_header.subheading.setText(Constants.summaryDateTimeFormat.format(returnFlight.getDepartureDateTime()));
                BigDecimal subtotal = coming_back_details.populate(returnFlight, booking);
                coming_back_header.cost.setText(CurrencyUtils.format(currencyCode, subtotal));
                coming_back_header.hideSummary(false);
            } else {
                coming_back_header.hideSummary(true);
            }

            if (bookingStateRequired >= 3) {
                whos_going_header.subheading.setText(getString(R.string.count_passengers, booking.getPassengers().size()));
                whos_going_details.populate(booking);
                whos_going_header.hideSummary(false);
            } else {
                whos_going_header.hideSummary(true);
            }

            if (bookingStateRequired >= 2) {
                BigDecimal luggageCost = luggage_details.populate(booking);
                // Luggage hides when its charge is zero, while check-in shows from state 2 even if
                // no check-in type has been chosen.
                luggage_header.hideSummary(luggageCost.compareTo(BigDecimal.ZERO) == 0);
                checkin_details.populate(booking);
                checkin_header.hideSummary(false);
            } else {
                luggage_header.hideSummary(true);
                checkin_header.hideSummary(true);
            }
        }
    }

    /**
     * Chooses where the total comes from by state. States 0 to 2 call FlightCostUtils with the
     * flag pairs true/true, false/true and false/false, and any other state uses the booking's
     * total amount. The result is formatted with the field currency into currentTotalString, which
     * the caller then displays.
     */
    private void calculateRunningTotal(Booking booking, int state) {

        BigDecimal cost;

        switch (state) {
            case 0:
                cost = FlightCostUtils.getTotalFlightsCost(booking, true, true);
                break;
            case 1:
                cost = FlightCostUtils.getTotalFlightsCost(booking, false, true);
                break;
            case 2:
                cost = FlightCostUtils.getTotalFlightsCost(booking, false, false);
                break;
            default:
                cost = booking.getTotalAmount();
                break;
        }
        currentTotalString = CurrencyUtils.format(currencyCode, cost);

    }

    /**
     * Called by the basket header to show or hide the basket root; it sets the root to visible or
     * gone.
     */
    @Override
    public void showBasket(boolean show) {
        if (show) {
            basketRoot_V.setVisibility(View.VISIBLE);
        } else {
            basketRoot_V.setVisibility(View.GONE);
        }
    }
}
