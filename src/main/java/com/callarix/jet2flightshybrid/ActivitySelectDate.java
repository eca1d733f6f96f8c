/*
 * onCreate builds a month-by-month calendar pager from the intent extras, then waits for
 * CalendarPagerAdapter to call onDateSelected. Page 0 is always the current month and page n is n
 * months later. monthsFromNow, updateMonthHeader and the arrow buttons all rely on that numbering.
 * The adapter decides which days can be picked from the flight days and minDate. This activity
 * only chooses the start page, keeps the header and arrows in step with the page, and returns the
 * pick.
 */
package com.callarix.jet2flightshybrid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.callarix.jet2flightshybrid.Core.Entities.FlightDays;
import com.callarix.jet2flightshybrid.Core.Entities.RouteFlightDays;
import com.callarix.jet2flightshybrid.UI.searchpanel.modals.CalendarPagerAdapter;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Lets the user pick a departure or return date, one month per page, where only the days the
 * route flies on can be tapped. Started for result by the search panel with "is_departure_date",
 * "routeFlightDays" (a RouteFlightDays for the departure, the return flight days list for the
 * return), "departure_date" and "return_date". A picked date goes back with result code 8 under
 * "departure_date" or "return_date".
 */
public class ActivitySelectDate extends AppCompatActivity implements CalendarPagerAdapter.CalendarPagerAdapterListener {

    /**
     * This is returned as the result code in place of RESULT_OK, so callers must compare against
     * this value.
     */
    public static final int DATE_SELECTED = 8;

    private boolean isDepartureDate;
    private ViewPager calendarPager;
    private CalendarPagerAdapter calendarAdapter;
    private TextView monthTextView;
    private View previousMonthButton;
    private View nextMonthButton;
    private SimpleDateFormat monthFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);

        Intent intent = getIntent();
        // When the extra is missing, the screen assumes a departure pick.
        isDepartureDate = intent.getBooleanExtra("is_departure_date", true);
        Calendar departureDate = (Calendar) intent.getSerializableExtra("departure_date");
        Calendar returnDate = (Calendar) intent.getSerializableExtra("return_date");
        // Must run after isDepartureDate is set, because getFlightDays reads it to choose the
        // route's list.
        List<FlightDays> flightDays = getFlightDays(intent.getSerializableExtra("routeFlightDays"));

        AnalyticsHelper.INSTANCE.sendScreenName(this, isDepartureDate ? "search panel - departure date" : "search panel - return date");

        TextView titleTextView = findViewById(R.id.title);
        titleTextView.setText(isDepartureDate ? R.string.search_departure_date_title : R.string.search_return_date_title);
        findViewById(com.callarix.app.R.id.close_button).setOnClickListener(v -> finish());

        monthFormat = new SimpleDateFormat(getString(R.string.select_date_month_format));
        monthTextView = findViewById(R.id.month_title);
        previousMonthButton = findViewById(R.id.previous_month_button);
        nextMonthButton = findViewById(R.id.next_month_button);
        calendarPager = findViewById(R.id.calendar_pager);

        // Days before today can't be picked; a return can't be before its departure.
        Calendar minDate = isDepartureDate ? startOfToday() : departureDate;
        Calendar selectedDate = isDepartureDate ? departureDate : returnDate;
        calendarAdapter = new CalendarPagerAdapter(this, selectedDate, departureDate, returnDate, flightDays, minDate);
        calendarAdapter.setCalendarPagerAdapterListener(this);
        calendarPager.setAdapter(calendarAdapter);
        // Swipes and arrow taps both end here, so the header follows either one.
        calendarPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateMonthHeader(position);
            }
        });
        // ViewPager clamps a request past the first or last page, and the arrow is hidden there
        // anyway.
        previousMonthButton.setOnClickListener(v -> calendarPager.setCurrentItem(calendarPager.getCurrentItem() - 1, true));
        nextMonthButton.setOnClickListener(v -> calendarPager.setCurrentItem(calendarPager.getCurrentItem() + 1, true));

        // Open on the month of the date already chosen, else on the first month with a flight.
        Calendar shownDate = selectedDate != null ? selectedDate : (isDepartureDate ? null : departureDate);
        // A return pick with no return date yet opens on the departure month. Example: seen in
        // November, a date in February of next year gives (1 × 12) + 1 − 10 = 3.
        int startPage = shownDate != null ? monthsFromNow(shownDate) : calendarAdapter.getEarliestPopulatedPosition();
        // Clamped to real pages. A date in a past month gives a negative count and lands on page
        // 0, and one beyond the last page lands on the last page.
        startPage = Math.max(0, Math.min(startPage, calendarAdapter.getCount() - 1));
        // The first page is shown without animation, and the header is then set directly instead
        // of waiting on the page listener.
        calendarPager.setCurrentItem(startPage, false);
        updateMonthHeader(startPage);
    }

    /**
     * The departure call passes the whole route, the return call only its return flight days.
     */
    @SuppressWarnings("unchecked")
    private List<FlightDays> getFlightDays(Serializable extra) {
        // A RouteFlightDays gives its departure or return list, chosen by isDepartureDate. A plain
        // List is cast unchecked, and anything else, including no extra, gives null.
        if (extra instanceof RouteFlightDays) {
            RouteFlightDays route = (RouteFlightDays) extra;
            return isDepartureDate ? route.mDepartureFlightDays : route.mReturnFlightDays;
        } else if (extra instanceof List) {
            return (List<FlightDays>) extra;
        }
        return null;
    }

    private static Calendar startOfToday() {
        Calendar now = new GregorianCalendar();
        // Rebuilt from year, month and day only, so the time is midnight in the local time zone.
        return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
    }

    private static int monthsFromNow(Calendar date) {
        Calendar now = new GregorianCalendar();
        // Counts calendar months and ignores the day, so the last day of this month and the first
        // of next month differ by 1.
        return (date.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + date.get(Calendar.MONTH) - now.get(Calendar.MONTH);
    }

    private void updateMonthHeader(int position) {
        Calendar now = new GregorianCalendar();
        // Starting from the first of the month means adding months never rolls over a short month,
        // as starting from a 31st could.
        Calendar month = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        month.add(Calendar.MONTH, position);
        monthTextView.setText(monthFormat.format(month.getTime()));
        // INVISIBLE rather than GONE keeps the header from shifting when an arrow hides.
        previousMonthButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        nextMonthButton.setVisibility(position < calendarAdapter.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDateSelected(Calendar date) {
        Intent intent = new Intent();
        // Only the picked date goes back, under the key for the kind of date being chosen. The
        // other date is left to the caller.
        intent.putExtra(isDepartureDate ? "departure_date" : "return_date", date);
        setResult(DATE_SELECTED, intent);
        finish();
    }
}
