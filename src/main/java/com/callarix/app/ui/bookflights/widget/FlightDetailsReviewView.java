/*
 * Compound view that shows one flight's route, times and number, plus a price breakdown by
 * passenger type for a booking. The constructor inflates the layout into the view and caches its
 * child views. populateFlightDetails then fills them, shows or hides the youth, child and infant
 * rows by count, and totals count times fare into a subtotal. showDetailsSection separately shows
 * or hides the details block.
 */
package com.callarix.app.ui.bookflights.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.utils.CurrencyUtils;

import java.math.BigDecimal;

public class FlightDetailsReviewView extends LinearLayout {

    private TextView departureAirport;
    private TextView arrivalAirport;
    private TextView departureDateTime;
    private TextView arrivalDateTime;
    private TextView flightNumber;

    private TextView adultCostDetails;
    /**
     * Each optional passenger type has a container row that is hidden when its count is zero; the
     * adult row has none and is always shown.
     */
    private View youthContainer;
    private TextView youthCostDetails;
    private View childContainer;
    private TextView childCostDetails;
    private View infantContainer;
    private TextView infantCostDetails;
    private TextView subTotal;

    /**
     * Changed only by showDetailsSection; populateFlightDetails never alters its visibility.
     */
    private View detailsSection;

    private TextView adultCostDetailsLabel;
    private TextView youthCostDetailsLabel;
    private TextView childCostDetailsLabel;
    private TextView infantCostDetailsLabel;

    public FlightDetailsReviewView(Context context) {
        // Passes null attributes, so code-created and XML-inflated instances share one setup path.
        this(context, null);
    }

    public FlightDetailsReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the layout's views to this LinearLayout, which is why
        // the findViewById calls below can find them.
        this.inflate(context, R.layout.v_review_details_flight_details, this);

        this.departureAirport = (TextView) findViewById(R.id.flightdetails_from_airport);
        this.arrivalAirport = (TextView) findViewById(R.id.flightdetails_to_airport);
        this.departureDateTime = (TextView) findViewById(R.id.flightdetails_departure_date_time_TV);
        this.arrivalDateTime = (TextView) findViewById(R.id.flightdetails_arrival_date_time_TV);
        this.flightNumber = (TextView) findViewById(R.id.flightdetails_flight_number_TV);

        this.adultCostDetails = (TextView) findViewById(R.id.flightdetails_adult_cost_TV);
        this.youthContainer = findViewById(R.id.flightdetails_youth_container_LL);
        this.youthCostDetails = (TextView) findViewById(R.id.flightdetails_youth_cost_TV);
        this.childContainer = findViewById(R.id.flightdetails_child_container_LL);
        this.childCostDetails = (TextView) findViewById(R.id.flightdetails_child_cost_TV);
        this.infantContainer = findViewById(R.id.flightdetails_infant_container_LL);
        this.infantCostDetails = (TextView) findViewById(R.id.flightdetails_infant_cost_TV);
        this.subTotal = (TextView) findViewById(R.id.flightdetails_sub_total_TV);

        this.detailsSection = findViewById(R.id.flightdetails_details_section);

        this.adultCostDetailsLabel = (TextView) findViewById(R.id.flightdetails_adult_cost_label_TV);
        this.youthCostDetailsLabel = (TextView) findViewById(R.id.flightdetails_youth_cost_label_TV);
        this.childCostDetailsLabel = (TextView) findViewById(R.id.flightdetails_child_cost_label_TV);
        this.infantCostDetailsLabel = (TextView) findViewById(R.id.flightdetails_infant_cost_label_TV);
    }

    public void populateFlightDetails(Flight flight, Booking booking) {
        this.departureAirport.setText(flight.getDepartureAirportName());
        this.arrivalAirport.setText(flight.getArrivalAirportName());
        this.departureDateTime.setText(Constants.summaryDateTimeFormat.format(flight.getDepartureDateTime()));
        this.arrivalDateTime.setText(Constants.summaryDateTimeFormat.format(flight.getArrivalDateTime()));

        this.flightNumber.setText(flight.getFlightNumber());

        final int adultCount = booking.getAdultCount();
        final int youthCount = booking.getYouthCount(flight);
        // Youths on this flight are taken out of the booking's children, and the result is clamped
        // at zero; for example, 3 children with 1 youth shows 2 at the child fare, and 1 child
        // with 2 youths shows none.
        int childCount = booking.getChildCount() - youthCount;
        if (childCount < 0) {
            childCount = 0;
        }
        final int infantCount = booking.getInfantCount();

        final Context context = getContext();
        final String currencyCode = booking.getCurrencyCode();

        // BigDecimal is immutable, so each add below returns a new value that must be assigned
        // back to subtotal.
        BigDecimal subtotal = new BigDecimal(0);

        // Adults
        final BigDecimal adultFare = booking.getAdultFareIncludingFuel(flight);
        // The row reads as count times the unit fare, with the fare formatted in the booking's
        // currency.
        this.adultCostDetails.setText(context.getString(R.string.number_x_amount, adultCount,
                CurrencyUtils.format(currencyCode, adultFare)));
        // getQuantityText picks the plural form of the label from the count, for example one adult
        // against several adults.
        this.adultCostDetailsLabel.setText(context.getResources().getQuantityText(R.plurals.adults_label, adultCount));

        // Added even when there are no adults, in which case it adds zero.
        BigDecimal adultCost = adultFare.multiply(new BigDecimal(adultCount));
        subtotal = subtotal.add(adultCost);

        // Youths
        if (youthCount == 0) {
            // GONE also removes the row's layout space, not just its content.
            this.youthContainer.setVisibility(View.GONE);
        }
        else {
            // Set explicitly because the view may be filled again after an earlier call hid this
            // row.
            this.youthContainer.setVisibility(View.VISIBLE);
            final BigDecimal youthFare = booking.getYouthFareIncludingFuel(flight);
            this.youthCostDetails.setText(context.getString(R.string.number_x_amount, youthCount,
                    CurrencyUtils.format(currencyCode, youthFare)));
            this.youthCostDetailsLabel.setText(context.getResources().getQuantityText(R.plurals.youth_label,
                    youthCount));

            BigDecimal youthCost = youthFare.multiply(new BigDecimal(youthCount));
            subtotal = subtotal.add(youthCost);
        }

        // Children
        if (childCount == 0) {
            this.childContainer.setVisibility(View.GONE);
        }
        else {
            this.childContainer.setVisibility(View.VISIBLE);
            final BigDecimal childFare = booking.getChildFareIncludingFuel(flight);
            this.childCostDetails.setText(context.getString(R.string.number_x_amount, childCount,
                    CurrencyUtils.format(currencyCode, childFare)));
            this.childCostDetailsLabel.setText(context.getResources().getQuantityText(R.plurals.children_label,
                    childCount));

            BigDecimal childCost = childFare.multiply(new BigDecimal(childCount));

            subtotal = subtotal.add(childCost);
        }

        // Infants
        if (infantCount == 0) {
            this.infantContainer.setVisibility(View.GONE);
        }
        else {
            this.infantContainer.setVisibility(View.VISIBLE);
            // Unlike the other types, the infant fare comes from the flight itself, not from a
            // fuel-inclusive booking method.
            final BigDecimal infantFare = flight.getInfantFare();

            this.infantCostDetails.setText(context.getString(R.string.number_x_amount, infantCount,
                    CurrencyUtils.format(currencyCode, infantFare)));
            this.infantCostDetailsLabel.setText(context.getResources().getQuantityText(R.plurals.infants_label,
                    infantCount));

            BigDecimal infantCost = infantFare.multiply(new BigDecimal(infantCount));
            subtotal = subtotal.add(infantCost);
        }

        // For example, 2 adults at 100, 1 youth at 80, no children and 1 infant at 20 give 200 +
        // 80 + 20 = 300.
        this.subTotal.setText(CurrencyUtils.format(currencyCode, subtotal));
    }


    /**
     * GONE collapses the section's space; show true restores it.
     */
    public void showDetailsSection(boolean show) {
        this.detailsSection.setVisibility(show ? View.VISIBLE : View.GONE);
    }


}
