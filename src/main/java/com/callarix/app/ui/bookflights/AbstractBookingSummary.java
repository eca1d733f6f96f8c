/*
 * Shows a read-only summary of the current booking, taken from the shared User. It covers the
 * outbound and optional return flight, the check-in choice and fee, and the baggage and
 * sports-equipment charges. onViewCreated binds the views and fills them once. quoteUpdateEvent
 * fills them again after each new quote, but only once the views have been bound. A missing
 * booking posts UnexpectedDataErrorEvent instead, and the views stay unbound.
 */
package com.callarix.app.ui.bookflights;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.CheckInType;
import com.callarix.app.domain.Flight;
import com.callarix.app.ui.basket.BasketBaseFragment;
import com.callarix.app.ui.bookflights.widget.FlightDetailsReviewView;
import com.callarix.app.ui.main.UnexpectedDataErrorEvent;
import com.callarix.app.utils.CurrencyUtils;

import java.math.BigDecimal;

/**
 * Subclasses supply the layout, which must contain every id looked up in onViewCreated; otherwise
 * the refresh methods dereference null views.
 */
public abstract class AbstractBookingSummary extends BasketBaseFragment {

	private FlightDetailsReviewView outboundDetailsView;
	private FlightDetailsReviewView returnDetailsView;
	private View returnContainer;

	private TextView checkInType;
	private TextView checkInCost;

	private TextView baggageCost;
	private View baggageContainer;

	private View sportsEquipmentContainer;
	private View skisContainer;
	private View golfClubsContainer;
	private TextView golfBagsCost;
	private TextView skisCost;

	protected Booking booking;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Read on each view creation rather than kept from an earlier instance, so the summary
		// reflects whatever booking the User holds now.
		booking = User.getDefault().getBooking();
		if (booking == null)
		{
			eventBus.post(new UnexpectedDataErrorEvent());
		}
		else
		{
			// The keyboard may still be open from a previous form screen; hiding it keeps the
			// summary fully visible.
			final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

			outboundDetailsView = (FlightDetailsReviewView) view.findViewById(R.id.outbound_flight_details);
			returnDetailsView = (FlightDetailsReviewView) view.findViewById(R.id.return_flight_details);
			returnContainer = view.findViewById(R.id.return_flight_details_container_LL);

			checkInType = (TextView) view.findViewById(R.id.check_in_type_TV);
			checkInCost = (TextView) view.findViewById(R.id.check_in_cost_TV);

			baggageContainer = view.findViewById(R.id.baggage_container_LL);
			baggageCost = (TextView) view.findViewById(R.id.baggage_cost_TV);

			sportsEquipmentContainer = view.findViewById(R.id.sports_equipment_container_LL);
			skisContainer = view.findViewById(R.id.skis_container_LL);
			golfClubsContainer = view.findViewById(R.id.golf_clubs_container_LL);
			skisCost = (TextView) view.findViewById(R.id.skis_cost_TV);
			golfBagsCost = (TextView) view.findViewById(R.id.golf_bags_cost_TV);

			updateSummary();
		}
	}

	@Override
	public void quoteUpdateEvent() {
		super.quoteUpdateEvent();

		booking = User.getDefault().getBooking();
		// outboundDetailsView is null when onViewCreated took the missing-booking path or has not
		// run yet, so this skips a refresh that would otherwise fail on unbound views.
		if (booking != null && outboundDetailsView != null)
		{
			updateSummary();
		}
	}

	private void updateSummary()
	{
		// Index 0 is the outbound leg and index 1, when present, is the return leg; an empty
		// flight list is not handled here.
		final Flight outboundFlight = booking.getFlights().get(0);
		outboundDetailsView.populateFlightDetails(outboundFlight, booking);

		if(booking.getFlights().size() == 1)
		{
			returnContainer.setVisibility(View.GONE);
		}
		else
		{
			final Flight returnFlight = booking.getFlights().get(1);
			returnDetailsView.populateFlightDetails(returnFlight, booking);
		}

		updateCheckinDetails();
		updateBaggage();
	}

	private void updateBaggage()
	{
		if (booking.getBaggageCount() == 0)
		{
			baggageContainer.setVisibility(View.GONE);
		}
		else
		{
			baggageContainer.setVisibility(View.VISIBLE);
			baggageCost.setText(CurrencyUtils.format(currencyCode, booking.getTotalBaggageCharge()));
		}

		final int skiCount = booking.getSkiCount();
		final int golfClubCount = booking.getGolfBagsCount();

		if (skiCount == 0)
		{
			skisContainer.setVisibility(View.GONE);
		}
		else
		{
			skisContainer.setVisibility(View.VISIBLE);
			skisCost.setText(CurrencyUtils.format(currencyCode, booking.getTotalSportsEquipmentChargeSkis(false)));
		}

		if (golfClubCount == 0)
		{
			golfClubsContainer.setVisibility(View.GONE);
		}
		else
		{
			golfClubsContainer.setVisibility(View.VISIBLE);
			golfBagsCost.setText(CurrencyUtils.format(currencyCode, booking.getTotalSportsEquipmentChargeGolfBags(false)));
		}
		// The section header stays visible if either item is present. For example, 2 skis and 0
		// golf bags shows the skis row, hides the golf row and keeps the section.
		sportsEquipmentContainer.setVisibility((skiCount+golfClubCount) == 0 ? View.GONE : View.VISIBLE);
	}

	private void updateCheckinDetails()
	{
		// No check-in type chosen yet leaves both check-in texts as the layout set them.
		if (booking.getCheckInType() != null
				&& booking.getCheckInType().length() > 0)
		{
			CheckInType checkInTypeDescription = CheckInType
					.findByValue(booking.getCheckInType());

			if (checkInType != null)
			{
				checkInType.setText(checkInTypeDescription
						.descriptionResId);

				BigDecimal fee = booking.getTotalCheckInFees();
				// compareTo ignores scale, so a fee of 0.00 shows the "free" text;
				// BigDecimal.equals would treat 0.00 and 0 as different.
				checkInCost.setText(fee.compareTo(BigDecimal.ZERO) == 0 ? getString(R.string.free)
						: CurrencyUtils.format(currencyCode, fee));
			}
		}
	}

}
