package com.callarix.app.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.domain.seating.AircraftRows;
import com.callarix.app.domain.seating.Row;
import com.callarix.app.domain.seating.Seat;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one aircraft row per item; seats and a centre aisle label take equal width with weight 1.
 */
public class AircraftSeatListAdapter extends ArrayAdapter<Row> implements View.OnClickListener{

    private final ISeatSelectionListener seatSelectionListener;

    private List<Seat> selectedSeats = new ArrayList<>();

    private final int seatsPerRow;

    private final LayoutInflater inflater;

    private static class ViewHolder{
        /**
         * Each row is divided in three parts (logically), each part has seats
         * 1.   the left part
         * 2.   the right part
         * 3.   aisle_TV for separating Left and Right
         */
        public TextView aisle_TV;
        public ImageView[] seatImageViews;

        public int aisleColumnIndex;
    }

    public AircraftSeatListAdapter(Context context, AircraftRows aircraftRows, ISeatSelectionListener seatSelectionListener) {
        super(context, R.layout.li_aircraft_row, aircraftRows.getRows());
        this.seatSelectionListener = seatSelectionListener;
        // Every row view gets this many seat slots, whatever the row's own seat count.
        seatsPerRow = aircraftRows.getSeatsPerRow();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Row row = getItem(position);
        ViewHolder viewHolder;

        if(convertView == null) {
            // Inflating with a null parent drops the layout params of the row's root view.
            convertView = inflater.inflate(R.layout.li_aircraft_row, null);

            final LinearLayout aircraftRow_LL = (LinearLayout)convertView.findViewById(R.id.aircraft_row_LL);

            viewHolder = new ViewHolder();

            final Context context = convertView.getContext();
            final Resources resources = context.getResources();

            //Initialize image buttons for inflating different seat types
            viewHolder.seatImageViews = new ImageView[seatsPerRow];
            for(int i = 0; i < viewHolder.seatImageViews.length; i++) {
                LinearLayout.LayoutParams seatParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                viewHolder.seatImageViews[i] = new ImageView(context);
                viewHolder.seatImageViews[i].setLayoutParams(seatParams);
                viewHolder.seatImageViews[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // One listener serves all slots; the clicked seat comes back from the view tag.
                viewHolder.seatImageViews[i].setOnClickListener(this);
            }

            LinearLayout.LayoutParams aisleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            viewHolder.aisle_TV = new TextView(context);
            viewHolder.aisle_TV.setTextColor(resources.getColor(R.color.text_dark));
            viewHolder.aisle_TV.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_small));
            viewHolder.aisle_TV.setGravity(Gravity.CENTER);
            viewHolder.aisle_TV.setLayoutParams(aisleParams);

            //at first, add all seats in the left strip of the aircraft
            int i = 0;
            // Integer division puts the extra seat on the right when seatsPerRow is odd, e.g. 7
            // gives 3 left and 4 right.
            for(i = 0; i < viewHolder.seatImageViews.length/2; i++) {
                aircraftRow_LL.addView(viewHolder.seatImageViews[i]);
            }

            //add aisle_TV after all left side seats have been added
            aircraftRow_LL.addView(viewHolder.aisle_TV);

            //add all remaining seats after the left strip of the aircraft
            for(; i < viewHolder.seatImageViews.length  ; i++) {
                aircraftRow_LL.addView(viewHolder.seatImageViews[i]);
            }

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        //line-by-line update
        viewHolder.aisle_TV.setText(String.valueOf(row.getRowNumber()));

        //Start counting the resources
        int lIndexToSeats = 0, lIndexToSeatImages = 0;
        boolean makeNonVisible;
        final List<Seat> seats = row.getSeats();

        //we need to make sure each and every grid place is considered, or no seat will be empty
        for(int i = 0; i < seatsPerRow; i++){

            makeNonVisible = false;

            if(lIndexToSeats >= seats.size()) {
                //Seats have ended, we can make all seats in this row non-visible
                makeNonVisible = true;
            }

            if(!makeNonVisible) {
                //If seats still available
                Seat seat = seats.get(lIndexToSeats);
                // A seat not at this grid position leaves the slot empty and is tried again at the
                // next slot.
                if(seat.getGridPosX() == i + 1) {

                    //when we have found the seat we can process here, otherwise just make it invisible

                    if(!seat.isAisle()) {

                        final int resId;
                        //check if seat is reserved
                        if(seat.isReserved()){
                            resId = R.drawable.seat_unavailable;
                        }
                        else if(isSeatSelected(seat)) {
                            resId = R.drawable.seat_selected;
                        } else if(seat.isExtraLegRoom()) {
                            resId = R.drawable.seat_extra_legroom;
                        } else{
                            resId = R.drawable.seat_standard;
                        }

                        // Reserved wins over selected, which wins over extra legroom.
                        viewHolder.seatImageViews[lIndexToSeatImages].setImageResource(resId);
                        viewHolder.seatImageViews[lIndexToSeatImages].setTag(seat);
                        viewHolder.seatImageViews[lIndexToSeatImages].setVisibility(View.VISIBLE);
                        lIndexToSeatImages++;

                    } else {
                        // An aisle entry still takes its grid step, so its slot is left empty.
                        makeNonVisible = true;
                    }

                    //Increment seat
                    lIndexToSeats++;
                }
                else {
                    //make it non-visible if possible
                    makeNonVisible = true;
                }
            }

            if(makeNonVisible) {
                // Clearing the tag stops onClick on a recycled, hidden slot from reporting the
                // seat it showed before.
                viewHolder.seatImageViews[lIndexToSeatImages].setTag(null);
                viewHolder.seatImageViews[lIndexToSeatImages].setVisibility(View.INVISIBLE);
                lIndexToSeatImages++;
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        if(seatSelectionListener != null){
            // instanceof is already false for null, so the null check does not change the result.
            if(v.getTag() != null && v.getTag() instanceof Seat){

                Seat selectedSeat = (Seat)v.getTag();
                // Already selected seats are ignored; selecting is not a toggle here.
                if(!isSeatSelected(selectedSeat)) {
                    seatSelectionListener.seatSelected(selectedSeat);
                }
            }
        }
    }

    private boolean isSeatSelected(Seat seat) {

        for(Seat selectedSeat : selectedSeats) {
            // Selection is matched by flight seat id rather than object identity, so fresh Seat
            // objects from another list still match.
            if(seat.getFlightSeatId().contentEquals(selectedSeat.getFlightSeatId())) {
                return true;
            }
        }
        return false;
    }

    public void setSelectedSeats(List<Seat> selectedSeats) {

        // The list is kept as given, not copied; later changes to it appear on the next redraw.
        this.selectedSeats = selectedSeats;
        notifyDataSetChanged();
    }

    public interface ISeatSelectionListener{
        void seatSelected(Seat seat);
    }
}
