/*
 * Feeds a ViewPager one ticket page per passenger, showing the passenger's full name and either
 * the outbound or the return seat, chosen by the flag fixed at construction. instantiateItem
 * inflates each page, adds it to the pager and returns the view itself as the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view. Each seat TextView
 * is tagged with getDisplaySeatTag(position), which is public so callers can rebuild the tag and
 * find a page's seat view.
 */
package com.callarix.app.ui.adapters;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.seating.Seat;

import java.util.List;

public class TicketPagerAdapter extends PagerAdapter {

    /**
     * Page count follows this list's size; the adapter keeps the caller's list reference.
     */
    private final List<Passenger> passengers;
    private final Context context;
    /**
     * Picks which seat each page shows: outbound when true, return when false.
     */
    private final boolean isOutboundFlight;

    public TicketPagerAdapter(Context context, List<Passenger> passengers, boolean isOutboundFlight) {
        this.context = context;
        this.passengers = passengers;
        this.isOutboundFlight = isOutboundFlight;
    }

    @Override
    public int getCount() {
        return passengers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Not attached here because the view is added to the pager explicitly below.
        View view = inflater.inflate(R.layout.v_ticket, (ViewPager) collection, false);
        TextView name_TV = (TextView) view.findViewById(R.id.name_TV);
        TextView seat_TV = (TextView) view.findViewById(R.id.seat_TV);

        Passenger passenger = passengers.get(position);
        name_TV.setText(passenger.getFirstName() + " " + passenger.getSurname());
        // For position 2 the tag is "display_seat_2".
        seat_TV.setTag(getDisplaySeatTag(position));

        Seat seat;
        if (isOutboundFlight) {
            seat = passenger.getOutboundSeat();
        } else {
            seat = passenger.getReturnSeat();
        }

        // A null seat means none is chosen yet for this leg, so the choose-seat prompt is shown
        // instead.
        if (seat == null) {
            seat_TV.setText(R.string.choose_seat);
        } else {
            seat_TV.setText(seat.getDisplaySeat());
        }

        ((ViewPager) collection).addView(view, 0);

        return view;
    }

    private static final String DISPLAY_SEAT_PREFIX = "display_seat_";

    public static String getDisplaySeatTag(int position) {
        return DISPLAY_SEAT_PREFIX + position;
    }
}
