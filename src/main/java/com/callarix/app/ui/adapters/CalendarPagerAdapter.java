/*
 * Builds one month page per pager position as a grid of up to six Monday-first weeks, and colours
 * each day cell as outside the month, unavailable, selected or available. Availability comes from
 * the flight-day periods and from the inherited minimum and maximum dates. The periods are walked
 * in step with the cells by a single index that only moves forward. Available cells carry their
 * own date as the tag and report it to the inherited listener when clicked, and rows left unused
 * are hidden.
 */
package com.callarix.app.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callarix.app.R;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.ui.widget.CalendarCellView;
import com.callarix.app.utils.DateUtils;
import com.callarix.app.utils.ViewUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarPagerAdapter extends BaseCalendarPagerAdapter {

    public CalendarPagerAdapter(final Context context, final Calendar startDate, final Calendar minDate,
                                final Calendar maxDate, Calendar selectedDate, final Calendar departDate, final Calendar returnDate,
                                final List<FlightSearch.FlightDays> flightDays) {
        super(context, startDate, minDate, maxDate, selectedDate, departDate, returnDate, flightDays);
        final Resources resources = context.getResources();
        // The colour fields are inherited, and resolving them once here means every page built
        // later reuses the same values.
        availableDrawableBackground = resources.getColor(R.color.calendar_date_available_background);
        availableColorText = resources.getColor(R.color.calendar_date_available_text);
        selectedDrawableBackground = resources.getColor(R.color.calendar_date_selected_background);
        selectedColorText = resources.getColor(R.color.calendar_date_available_text);
        unavailableColorBackground = resources.getColor(R.color.calendar_date_unavailable_background);
        unavailableColorText = resources.getColor(R.color.calendar_date_unavailable_text);
    }

    @Override
    public Object instantiateItem(final ViewGroup collection, final int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.app_v_month, (ViewPager) collection, false);
        final View selectedKeyCell = view.findViewById(R.id.selected_key_cell);
        selectedKeyCell.setBackgroundColor(availableDrawableBackground);
        // Months are counted from the start date's month, and an index reaching 12 rolls into the
        // next year: November (10) at position 3 gives 13, which becomes February (1) of the
        // following year.
        int year = dateStart.get(Calendar.YEAR);
        int month = dateStart.get(Calendar.MONTH) + position;
        if (month >= 12) {
            year++;
            month -= 12;
        }
        final Calendar currentMonthStart = new GregorianCalendar(year, month, 1);
        final Calendar currentMonthEnd = new GregorianCalendar(year, month, currentMonthStart.getActualMaximum(Calendar.DATE));

        // Converts the weekday of the 1st into a Monday-first column: Monday (2) gives 0, Tuesday
        // (3) gives 1, Saturday (7) gives 5 and Sunday gives 6.
        int startDay = currentMonthStart.get(Calendar.DAY_OF_WEEK);
        if (startDay == Calendar.SUNDAY) {
            startDay = 6;
        } else {
            startDay -= 2;
        }

        // Backs up to the Monday of the first row so the leading cells hold previous-month days;
        // currentDay then advances one day per cell.
        final Calendar currentDay = (Calendar) currentMonthStart.clone();
        if(startDay > 0) {
            currentDay.add(Calendar.DAY_OF_MONTH, -startDay);
        }
        int flightDayIndex = 0;
        int indx, indx2;
        // flightDayIndex ends as -1 when the schedule starts after this month, as the index of the
        // first period ending on or after the 1st, or as flightDays.size() when no period does.
        if (flightDays.size() > 0 && flightDays.get(0).getDateFrom().compareTo(currentMonthStart) > 0) {
            //Before Available Date
            flightDayIndex = -1;
        } else {
            // Otherwise Iterate through the dates
            for (indx2 = 0; indx2 < flightDays.size(); indx2++) {
                final int from = flightDays.get(indx2).getDateFrom().compareTo(currentMonthStart);
                final int to = flightDays.get(indx2).getDateTo().compareTo(currentMonthStart);
                if ((from <= 0 && to >= 0) || from > 0) {
                    break;
                }
                flightDayIndex++;
            }
        }

        boolean pastMonthEnd = false;
        // pastMonthEnd is only tested between rows, so the row holding the last day of the month
        // is always completed with next-month cells.
        for (indx = 0; indx < 6 && !pastMonthEnd; indx++) {
            for (indx2 = 0; indx2 < 7; indx2++) {
                boolean clickable = false;
                // Cells are looked up by the resource name day_<row>_<column>, so the layout needs
                // an id for each of the 42 positions.
                final CalendarCellView day =
                        (CalendarCellView) view.findViewById(ViewUtils.getResourceIdFromName(context, "day_" + String.valueOf(indx) + "_" + String.valueOf(indx2)));
                boolean isOutsideMonth = false;

                if (currentDay.before(currentMonthStart) || currentDay.after(currentMonthEnd)) {
                    day.setBackgroundColor(unavailableColorBackground);
                    // A cell outside this month is left blank below.
                    isOutsideMonth = true;
                } else if (flightDays.size() > 0 && (flightDayIndex < 0 || flightDayIndex >= flightDays.size() ||
                        currentDay.before(dateMin) || currentDay.after(dateMax) ||
                        flightDayIndex > flightDays.size() || currentDay.before(flightDays.get(flightDayIndex).getDateFrom()) ||
                        !flightDays.get(flightDayIndex).getDays()[indx2])) {
                    // This branch is reached only when periods exist. A day is unavailable if no
                    // period applies, if it lies outside the minimum and maximum dates, if it
                    // precedes the current period's start, or if that period's day flags (indexed
                    // by Monday-first column) exclude its weekday. With no periods at all, every
                    // in-month day falls through as available.
                    day.setTextColor(unavailableColorText);
                    day.setBackgroundColor(unavailableColorBackground);
                } else {
                    // The selected day is coloured but gets no click listener, so tapping it again
                    // does nothing.
                    if (DateUtils.isSameDay(currentDay, dateSelected)) {
                        day.setTextColor(selectedColorText);
                        day.setBackgroundColor(selectedDrawableBackground);
                    } else {
                        day.setTextColor(availableColorText);
                        day.setBackgroundColor(availableDrawableBackground);
                        clickable = true;
                    }
                }


                if (!isOutsideMonth) {
                    // Sub-text priority is depart, then return, then today, so a day matching
                    // several of them shows only the first.
                    if (DateUtils.isSameDay(currentDay, departDate)) {
                        day.setSubText(R.string.calendar_cell_depart);
                    } else if (DateUtils.isSameDay(currentDay, returnDate)) {
                        day.setSubText(R.string.calendar_cell_return);
                    } else if(DateUtils.isSameDay(currentDay, today)){
                        day.setSubText(R.string.calendar_cell_today);
                    } else {
                        day.setSubText(null);
                    }
                    day.setText(String.valueOf(currentDay.get(Calendar.DAY_OF_MONTH)));
                    // A clone is stored because currentDay keeps advancing; the click handler
                    // reads this tag back as the selected date.
                    day.setTag(currentDay.clone());
                } else {
                    day.setText(null);
                    day.setTag(null);
                    day.setSubText(null);
                }

                day.setOnClickListener(!clickable ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after the page was built
                        // is still used.
                        if(CalendarPagerAdapter.this.listener != null) {
                            CalendarPagerAdapter.this.listener.onDateSelected((Calendar) v.getTag());
                            v.setSelected(true);
                        }
                    }
                });

                currentDay.add(Calendar.DAY_OF_MONTH, 1);
                // The schedule is entered only on a day whose instant exactly equals the first
                // period's start, because Calendar.compareTo compares milliseconds.
                if (flightDayIndex < 0 && flightDays.size() > 0 && currentDay.compareTo(flightDays.get(0).getDateFrom()) == 0) {
                    flightDayIndex++;
                }
                // Moves to the next period on the day after the current one ends, and advances at
                // most one period per cell.
                if (flightDays.size() > 0 &&
                        flightDayIndex >= 0 &&
                        flightDayIndex < flightDays.size() &&
                        flightDays.get(flightDayIndex).getDateTo() != null && currentDay.after(flightDays.get(flightDayIndex).getDateTo())) {
                    flightDayIndex++;
                }
                pastMonthEnd = currentDay.after(currentMonthEnd);
            }
        }
        // indx was incremented once more after the last filled row, so it equals the number of
        // rows used. For example, a 28-day February starting on Monday fills four rows, and rows 4
        // and 5 are hidden.
        if (pastMonthEnd) {
            for (int i = indx; i < 6; i++) {
                view.findViewById(ViewUtils.getResourceIdFromName(context, "row_" + i)).setVisibility(View.GONE);
            }
        }
        // The page adds itself to the container, and the returned view serves as its key object.
        collection.addView(view);
        return view;
    }

}
