/*
 * Shows one row per flight of a booking, or a single row for one chosen flight when opened from
 * passenger selection, with the route, the times, the flight number, a boarding-pass count and a
 * button. Expiry and PLF state decide that button's label and visibility. The constructor flags
 * which flights arrive where the first flight arrives. Binding passes that flag and the PLF model
 * at the same index into populateFlightDetails, which resets every view state so a recycled holder
 * is fully redrawn. setPLFStatus swaps in PLF results and rebinds all rows, and button taps are
 * routed by the button's current text to one of two listener callbacks.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Constants;
import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Entities.Flight;
import com.callarix.jet2flightshybrid.Core.Entities.PLFModel;
import com.callarix.jet2flightshybrid.Core.Entities.PassengerModel;
import com.callarix.jet2flightshybrid.Core.Helpers.AirportHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class BookingDetailsAdapter extends RecyclerView.Adapter<BookingDetailsAdapter.ViewHolder> {
    /**
     * Shared by every adapter instance. Both formats are built once, on the first construction,
     * from that call's resource strings, and are set to UTC so times are formatted in UTC rather
     * than in the device time zone.
     */
    public static SimpleDateFormat sDateTimeFormat;
    public static SimpleDateFormat sDateFormat;

    private final Booking booking;
    /**
     * Index-keyed flags filled in the constructor. Every lookup passes a default of true, so an
     * index with no entry counts as outbound.
     */
    private final SparseBooleanArray outboundFlight;
    private final List<Flight> flights;
    private final Resources res;
    /**
     * Fixed at construction to 1 in select-passenger mode and to the flight count otherwise. It is
     * final, so later changes to booking.flightList do not change the row count.
     */
    private final int adapterSize;
    private BookingDetailsItemClickListener bookingDetailsItemClickListener;

    private boolean fromSelectPassenger;
    /**
     * Index into flights of the only flight shown when fromSelectPassenger is true. The row's own
     * position, always 0 in that mode, is then not used for data lookups.
     */
    private int selectedPosition;
    /**
     * Captured from the parent in onCreateViewHolder and used by onBindViewHolder for the network
     * check.
     */
    private Context context;

    /**
     * One PLF result per flight index. It starts empty, so populateFlightDetails uses a fresh
     * PLFModel until setPLFStatus delivers results.
     */
    private List<PLFModel> plfModelList = new ArrayList<>();
    private boolean isPLFEnabled;
    private boolean isPLFFeatureEnabled;
    /**
     * When true, populateFlightDetails ignores each flight's own PLF open state and works out PLF
     * need from the arrival airport.
     */
    private boolean isApiFailed = false;

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView directionText;
        public TextView flightDetails;
        public TextView departureDateTime;
        public TextView arrivalDateTime;
        public TextView flightNumber;
        public Button boardingPassButton;
        public TextView boardingPassCount;
        public ImageView directionIcon;
        public TextView pflHeading;
        public TextView pflDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            directionIcon = itemView.findViewById(R.id.flight_details_airplane);
            directionText = itemView.findViewById(R.id.flight_details_direction);
            flightDetails = itemView.findViewById(R.id.flight_details);
            departureDateTime = itemView.findViewById(R.id.flight_details_departure_date_time);
            arrivalDateTime = itemView.findViewById(R.id.flight_details_arrival_date_time);
            flightNumber = itemView.findViewById(R.id.flight_details_flight_number);
            boardingPassButton = itemView.findViewById(R.id.boarding_pass_button);
            boardingPassCount = itemView.findViewById(R.id.boarding_pass_count);
            pflHeading = itemView.findViewById(R.id.pfl_heading);
            pflDescription = itemView.findViewById(R.id.pfl_description);
        }
    }

    /**
     * Needs booking.flightList to hold at least one flight, because the first flight's arrival
     * airport is read unconditionally. When fromSelectPassenger is true, selectedPosition must be
     * a valid index into that list.
     */
    public BookingDetailsAdapter(Booking booking, Resources res, BookingDetailsItemClickListener listener,
                                 boolean fromSelectPassenger, int selectedPosition, boolean isPLFFeatureEnabled) {
        this.booking = booking;
        this.flights = booking.flightList;
        this.res = res;
        this.fromSelectPassenger = fromSelectPassenger;
        this.selectedPosition = selectedPosition;
        this.bookingDetailsItemClickListener = listener;
        this.isPLFFeatureEnabled = isPLFFeatureEnabled;
        if (fromSelectPassenger) {
            adapterSize = 1;
        } else {
            adapterSize = booking.flightList.size();
        }

        String inboundAirport = flights.get(0).arrivalAirportCode;
        if (sDateTimeFormat == null) {
            sDateTimeFormat = new SimpleDateFormat(res.getString(R.string.boarding_pass_flight_time_format));
            sDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            sDateFormat = new SimpleDateFormat(res.getString(R.string.boarding_pass_flight_date_format));
            sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        // Mark each flight that arrives at the same airport as the first flight
        outboundFlight = new SparseBooleanArray(booking.flightList.size());
        for (int i = 0, size = booking.flightList.size(); i < size; i++) {
            outboundFlight.put(i, flights.get(i).arrivalAirportCode.equalsIgnoreCase(inboundAirport));
        }
    }

    /**
     * A null list is ignored, which leaves the earlier results and the failure flag unchanged.
     * Otherwise the list is kept and every row is rebound. Passing isApiFailed as true makes
     * populateFlightDetails override PLF need and open state from the airport data.
     */
    public void setPLFStatus(List<PLFModel> plfModelList, boolean isApiFailed) {
        if (plfModelList != null) {
            this.plfModelList = plfModelList;
            this.isApiFailed = isApiFailed;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.booking_details_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * In select-passenger mode the single row shows flights[selectedPosition] and skips both the
     * preference read and the offline override. Otherwise each row shows the flight at its own
     * position.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Flight flight;
        if (fromSelectPassenger) {
            flight = flights.get(selectedPosition);
            populateFlightDetails(selectedPosition, holder, flight, outboundFlight.get(selectedPosition, true), res);
        } else {
            flight = flights.get(position);
            // Read before populateFlightDetails, which uses this field to decide whether PLF
            // messaging applies.
            isPLFEnabled = SharedPrefUtils.INSTANCE.getPref("plf_status", false);
            populateFlightDetails(position, holder, flight, outboundFlight.get(position, true), res);

            // Runs after populateFlightDetails, so it overrides what that method set. With PLF on,
            // no network and a flight whose arrival differs from the first flight's, the count and
            // button are hidden and the 'available soon' texts are shown. For example, in a
            // booking A→B then B→A, row 1 arrives at A rather than B, so it gets this treatment
            // when offline.
            if(isPLFEnabled && !NetworkUtils.isOnline(context) && !outboundFlight.get(position, true)){
                holder.boardingPassCount.setVisibility(View.GONE);
                holder.boardingPassButton.setVisibility(View.GONE);
                holder.pflHeading.setVisibility(View.VISIBLE);
                holder.pflDescription.setVisibility(View.VISIBLE);
                holder.pflHeading.setText(R.string.boarding_passes_available_soon);
                holder.pflDescription.setText(R.string.pfl_desc_more_than_48_hrs_to_depart);
            }
        }

        final Flight flightFinal = flight;

        // The lambda captures this bind's position. In select-passenger mode that is 0, and
        // onBoardingPassButtonClick swaps in selectedPosition.
        holder.boardingPassButton.setOnClickListener(view -> {
            onBoardingPassButtonClick(flightFinal, position, view);
        });
    }

    /**
     * Picks the callback by the button's current label. If the label contains the singular
     * enter-reference-numbers text, which populateFlightDetails sets when PLF entry is needed, the
     * booking ID and the departure date formatted with sDateFormat go to the reference-number
     * callback. Any other label leads to the flight-details callback.
     */
    private void onBoardingPassButtonClick(Flight flight, int position, View view) {
        String passButtonText = ((Button) view).getText().toString();
        if (passButtonText.contains(res.getQuantityString(R.plurals.enter_reference_numbers_plurals, 1))) {
            bookingDetailsItemClickListener.onEnterReferenceNumberClick(booking.bookingID, sDateFormat.format(flight.departureTimeDate));
        }  else {
            // outboundFlight is looked up by the same index that is passed on, which is
            // selectedPosition in select-passenger mode.
            int flightIndex = fromSelectPassenger ? selectedPosition : position;
            bookingDetailsItemClickListener.onBookingDetailsItemClick(flightIndex, outboundFlight.get(flightIndex, true), flight.arrivalAirportCode);
        }
    }

    /**
     * Sets visibility, enabled state and text of the holder's views on every call, because holders
     * are reused between flights. position is the flight index, which is not always the adapter
     * position.
     */
    private void populateFlightDetails(int position, ViewHolder holder, Flight flight, boolean outbound, Resources res) {
        PLFModel model = new PLFModel();
        // Uses the PLF result at the same index when one exists. An index past the list keeps the
        // fresh default model, and a null entry becomes a model with isPLFRequired set to false.
        if (!plfModelList.isEmpty() && position < plfModelList.size()) {
            model = plfModelList.get(position);
            if (model == null) {
                model = new PLFModel();
                model.isPLFRequired = false;
            }
        }

        // When the API failed, isInboundAirport decides from the arrival airport and the outbound
        // flag. An inbound flight is marked as needing PLF but not open, and outbound is reset to
        // the opposite of that result for the final count check.
        if (isApiFailed){
           boolean inBound = AirportHelper.INSTANCE.isInboundAirport(flight.arrivalAirportCode, outbound);
           outbound = !inBound;
           model.isPLFRequired = inBound;
            model.isPLFOpen = false;
        }

        String flightRoute = String.format(res.getString(R.string.booking_summary_route), flight.departureAirportName, flight.arrivalAirportName);
        // Only index 0 gets the departing icon and the 'going out' label; every other index is
        // shown as a return leg.
        holder.directionIcon.setImageResource(position == 0 ? R.drawable.ic_airplane_departing_blue : R.drawable.ic_airplane_returning_blue);
        holder.directionText.setText(position == 0 ? R.string.going_out : R.string.coming_back);
        holder.flightDetails.setText(flightRoute);
        holder.departureDateTime.setText(sDateTimeFormat.format(flight.departureTimeDate));
        holder.arrivalDateTime.setText(sDateTimeFormat.format(flight.arrivalTimeDate));
        holder.flightNumber.setText(flight.flightID);
        holder.pflHeading.setVisibility(View.GONE);
        holder.pflDescription.setVisibility(View.GONE);
        holder.boardingPassCount.setVisibility(View.VISIBLE);

        // With no passes and PLF required, the count stays 0 and its text is left unset. The zero
        // check at the end then hides the count view.
        int boardingPassCount = 0;
        if (flight.boardingPassList.isEmpty() && model.isPLFRequired)
            boardingPassCount = 0;
        else if (fromSelectPassenger) {
            // In select-passenger mode the count is the number of passengers chosen in the
            // booking, not the size of the flight's pass list.
            List selectedPassengers = BoardingPassHelper.INSTANCE.getSelectedPassengers(this.booking);
            boardingPassCount = selectedPassengers.size();
            holder.boardingPassCount.setText(boardingPassCount + "");
        } else {
            boardingPassCount = flight.boardingPassList.size();
            // A count above MAXIMUM_PASSENGERS_FOR_BOARDING_PASS shows a fixed label instead of
            // the number, while boardingPassCount keeps the real size for picking plural forms.
            if (flight.boardingPassList.size() > Constants.MAXIMUM_PASSENGERS_FOR_BOARDING_PASS) {
                holder.boardingPassCount.setText(R.string.boarding_pass_8_plus_label);
            } else {
                holder.boardingPassCount.setText(boardingPassCount + "");
            }
        }

        // A flight that has not expired re-enables and restyles the button, since a recycled
        // holder may come from an expired row. The label's plural form follows boardingPassCount.
        if (BoardingPassHelper.INSTANCE.flightNotExpiredByDepartTime(flight)) {
            holder.boardingPassButton.setBackgroundResource(R.drawable.boarding_pass_button);
            holder.boardingPassButton.setEnabled(true);
            holder.boardingPassButton.setAlpha(1f);
            TextViewCompat.setTextAppearance(holder.boardingPassButton, R.style.BlueButtonBoardingPass);
            if (fromSelectPassenger)
                holder.boardingPassButton.setText(res.getQuantityString(R.plurals.boarding_passes_plurals, boardingPassCount));
            else
                holder.boardingPassButton.setText(res.getQuantityString(R.plurals.see_boarding_passes_plurals, boardingPassCount));

            // PLF messaging applies only in the normal list, and only when the plf_status
            // preference was on at bind time. An incomplete flight that needs PLF, with the
            // feature enabled, swaps the count for a heading and description. Its button is
            // relabelled to the enter-reference-numbers text that onBoardingPassButtonClick
            // recognises.
            if (!fromSelectPassenger && isPLFEnabled) {
                if (model.isPLFRequired && isPLFFeatureEnabled) {
                    if (!model.isComplete) {
                        holder.pflHeading.setVisibility(View.VISIBLE);
                        holder.pflDescription.setVisibility(View.VISIBLE);
                        holder.boardingPassCount.setVisibility(View.GONE);
                        holder.boardingPassButton.setText(res.getQuantityString(R.plurals.enter_reference_numbers_plurals, boardingPassCount));
                        // When PLF is open, the button stays visible for entering numbers. When it
                        // is closed, the button is hidden and the texts depend on whether the
                        // flight has departed.
                        if (model.isPLFOpen) {
                            holder.pflHeading.setText(R.string.enter_uk_passenger_ref_numbers);
                            holder.pflDescription.setText(R.string.pfl_desc_before_48_hrs_to_depart);
                            holder.boardingPassButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.boardingPassButton.setVisibility(View.GONE);
                            if(BoardingPassHelper.INSTANCE.isFlightDeparted(flight)){
                                holder.pflHeading.setText(R.string.pfl_cant_enter_unique_ref_number);
                                holder.pflDescription.setText(R.string.plf_cant_enter_unique_ref_number_info);
                            } else {
                                holder.pflHeading.setText(R.string.boarding_passes_available_soon);
                                holder.pflDescription.setText(R.string.pfl_desc_more_than_48_hrs_to_depart);
                            }
                        }

                        // If any passenger in the model is complete, the 'can't access your
                        // boarding passes' texts replace whatever was set above and the button is
                        // hidden, whether PLF was open or not. No complete passenger leaves the
                        // earlier texts in place.
                        boolean anyPassengerComplete = false;
                        for (PassengerModel passenger : model.passengers) {
                            if (passenger.complete) {
                                anyPassengerComplete = true;
                                break;
                            }
                        }
                        if (anyPassengerComplete) {
                            holder.pflHeading.setText(R.string.plf_cant_access_your_boarding_passes);
                            holder.pflDescription.setText(Html.fromHtml(res.getString(R.string.plf_cant_access_your_boarding_passes_info)));
                            holder.boardingPassButton.setVisibility(View.GONE);
                        }
                    } else {
                        holder.pflHeading.setVisibility(View.GONE);
                        holder.pflDescription.setVisibility(View.GONE);
                        holder.boardingPassButton.setVisibility(View.VISIBLE);
                    }
                } else
                    holder.boardingPassButton.setVisibility(View.VISIBLE);
            } else {
                // Without PLF messaging, the PLF texts are hidden and the button is shown. Outside
                // select-passenger mode the count is recomputed from the pass list, using the same
                // over-limit label rule as above.
                holder.pflHeading.setVisibility(View.GONE);
                holder.pflDescription.setVisibility(View.GONE);
                holder.boardingPassButton.setVisibility(View.VISIBLE);
                if (!fromSelectPassenger) {
                    boardingPassCount = flight.boardingPassList.size();
                    if (flight.boardingPassList.size() > Constants.MAXIMUM_PASSENGERS_FOR_BOARDING_PASS)
                        holder.boardingPassCount.setText(R.string.boarding_pass_8_plus_label);
                    else
                        holder.boardingPassCount.setText(String.valueOf(boardingPassCount));
                }
            }
        } else {
            // Expired flights get the disabled style, hide the count and show the expired plural
            // label, which is chosen by the count computed earlier.
            holder.boardingPassButton.setBackgroundResource(R.drawable.boarding_pass_button_disable);
            TextViewCompat.setTextAppearance(holder.boardingPassButton, R.style.DisableBoardingPass);
            holder.boardingPassCount.setVisibility(View.GONE);
            // Expired rows disable the button. The not-expired branch above turns it on again
            // when a recycled holder is bound to a valid flight.
            holder.boardingPassButton.setEnabled(false);
            holder.boardingPassButton.setAlpha(0.8f);
            holder.boardingPassButton.setText(res.getQuantityString(R.plurals.boarding_passes_expired_plurals, boardingPassCount));
        }

        // A zero count hides the count view whichever branch ran, for example for a normal-list
        // flight with no passes.
        if (boardingPassCount == 0) {
            holder.boardingPassCount.setVisibility(View.GONE);
        }

        // With the PLF feature off, inbound flights never show a count. outbound may have been
        // reset in the API-failure step above.
        if (!isPLFFeatureEnabled && AirportHelper.INSTANCE.isInboundAirport(flight.arrivalAirportCode, outbound)){
            holder.boardingPassCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return adapterSize;
    }

    /**
     * onBookingDetailsItemClick receives the flight index, that index's outbound flag and, in the
     * parameter named inboundAirport, the flight's arrival airport code.
     */
    interface BookingDetailsItemClickListener {
        void onBookingDetailsItemClick(int position, boolean outboundFlight, String inboundAirport);

        void onEnterReferenceNumberClick(String bookingReference, String departureDate);
    }
}
