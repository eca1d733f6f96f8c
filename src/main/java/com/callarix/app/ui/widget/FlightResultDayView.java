/*
 * Day tile in flight results: setupDate shows the weekday and day-month for a date and resets the
 * price label to empty, then setBestPrice switches to one of three states. A full day shows the
 * flights-full label, a day with flights shows the lowest per-person price with a smaller suffix
 * plus a lowest-fare badge when it matches the given lowest fare, and an empty result shows the
 * no-flights label. Null results hide the price, no-flights and badge labels and leave
 * flights-full as it was. Clicks are routed to the first child rather than to this view.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.utils.CurrencyUtils;
import com.callarix.app.utils.FlightCostUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightResultDayView extends LinearLayout {

    /**
     * Both formatters are static, use the default locale and are shared by all instances;
     * SimpleDateFormat keeps mutable state, so they must only be used from one thread at a time.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
    private static SimpleDateFormat yearFormat = new SimpleDateFormat("d MMM");

    private TextView day_TV;
    private TextView date_TV;
    private TextView noFlights_TV;
    private TextView perPerson_TV;
    private TextView flightsFull_TV;
    private TextView lowestFare_TV;

    private Date date;
    /**
     * Stored as given and only read back by getDayIndx.
     */
    private int dayIndx;

    public FlightResultDayView(final Context context) {
        this(context, null);
    }

    public FlightResultDayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.v_flightresult_day, this);

        day_TV = (TextView) findViewById(R.id.flight_day_day);
        date_TV = (TextView) findViewById(R.id.flight_day_date);
        noFlights_TV = (TextView) findViewById(R.id.flight_day_noflight);
        perPerson_TV = (TextView) findViewById(R.id.flight_day_price);
        flightsFull_TV = (TextView) findViewById(R.id.flight_day_flightsfull);
        lowestFare_TV = (TextView) findViewById(R.id.lowest_fare);
    }

    public void setupDate(final Date date, final int dayIndx) {
        this.date = date;
        this.dayIndx = dayIndx;
        day_TV.setText(dayFormat.format(date));
        // Replaces the shared static formatter on every call, which affects all instances.
        yearFormat = new SimpleDateFormat("d MMM");
        date_TV.setText(yearFormat.format(date));

        noFlights_TV.setVisibility(View.GONE);
        flightsFull_TV.setVisibility(View.GONE);
        perPerson_TV.setVisibility(View.VISIBLE);
        perPerson_TV.setText("");
    }

    public void setBestPrice(final FlightSearch.FlightSearchResults results, final String currencyCode, final int lowestFare) {
        // All price labels are hidden first so exactly one state is shown afterwards, apart from
        // flights-full, which is only ever turned on here.
        perPerson_TV.setVisibility(View.GONE);
        noFlights_TV.setVisibility(View.GONE);
        lowestFare_TV.setVisibility(View.GONE);

        if (results != null) {
            if (FlightCostUtils.allFlightsFull(results)) {
                flightsFull_TV.setVisibility(View.VISIBLE);
            } else {
                final Cursor flightsCursor = results.getFlights();

                // Requires a positive count and a successful moveToFirst; either failing shows
                // no-flights.
                if (flightsCursor != null && flightsCursor.getCount() > 0
                        && flightsCursor.moveToFirst()) {
                    final BigDecimal ppcost = FlightCostUtils.getLowestPerPersonCostFromFlights(results);

                    final SpannableStringBuilder builder = new SpannableStringBuilder(
                            CurrencyUtils.formatNoDecimals(currencyCode, ppcost));

                    // The span covers only the appended suffix: if the price text is 3 characters
                    // and the suffix 2, the small size applies to characters 3 to 5.
                    final int length = builder.length();
                    builder.append(getContext().getString(R.string.per_person_acronym));
                    // SPAN_EXCLUSIVE_INCLUSIVE means text later appended at the end would also get
                    // the small size.
                    builder.setSpan(new AbsoluteSizeSpan(getResources()
                                    .getDimensionPixelSize(R.dimen.text_small)), length, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    perPerson_TV.setText(builder);
                    perPerson_TV.setVisibility(View.VISIBLE);

                    // intValue truncates, so a per-person cost of 45.99 matches a lowestFare of
                    // 45.
                    if (ppcost.intValue() == lowestFare) {
                        lowestFare_TV.setVisibility(View.VISIBLE);
                    }
                } else {
                    noFlights_TV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public int getDayIndx() {
        return dayIndx;
    }

    public Date getDayDate() {
        return date;
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // Routes clicks to the first inflated child, not to this layout, so the listener receives
        // that child as the clicked view.
        getChildAt(0).setOnClickListener(onClickListener);
    }
}
