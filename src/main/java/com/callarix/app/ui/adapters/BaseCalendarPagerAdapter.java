package com.callarix.app.ui.adapters;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.callarix.app.Constants;
import com.callarix.app.domain.FlightSearch.FlightDays;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Adapter used by the Date Selection view to show a paged calendar. This class is to be extended by specific UI implementations of a calendar.
 */
public abstract class BaseCalendarPagerAdapter extends PagerAdapter {

    protected final Context context;

    protected final Calendar dateStart;
    protected Calendar dateMin = null;
    protected Calendar dateMax = null;
    protected Calendar dateSelected = null;
    protected Calendar returnDate = null;
    protected Calendar departDate = null;
    protected Calendar today = new GregorianCalendar();

    protected List<FlightDays> flightDays;

    /**
     * Default of 15 months used when no flight-day ranges bound the calendar.
     */
    protected int pageCount = Constants.NUMBER_MONTHS_TO_DISPLAY_IN_CALENDAR;

    protected static int selectedDrawableBackground;
    protected static int availableDrawableBackground;
    protected static int selectedColorText;
    protected static int availableColorText;
    protected static int unavailableColorText;
    protected static int unavailableColorBackground;

    protected CalendarPagerAdapterListener listener;

    public BaseCalendarPagerAdapter(Context context, Calendar dateStart, Calendar dateMin, Calendar dateMax, Calendar dateSelected, Calendar departDate, Calendar returnDate, List<FlightDays> flightDays){
        super();

        this.context = context;
        this.dateStart = dateStart;
        this.dateMin = dateMin;
        this.dateMax = dateMax;
        this.dateSelected = dateSelected;
        // A null list becomes empty, so the later size() calls do not need null checks.
        this.flightDays = ((flightDays == null) ?  new ArrayList<FlightDays>() : flightDays);
        this.departDate = departDate;
        this.returnDate = returnDate;

        calculatePageCount();
    }

    @Override
    public int getCount(){
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View)object;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View)view);
    }

    public void setCalendarPagerAdapterListener(CalendarPagerAdapterListener listener){
        this.listener = listener;
    }

    /**
     * Calculates the number of pages in the calendar based on the farthest available date
     */
    protected void calculatePageCount(){
        Calendar farthestDate = null;

        /**
         * Check if the available date range has been specified
         */
        if(flightDays != null && flightDays.size() > 0){

            for(FlightDays f : flightDays) {

                Calendar currentDate = f.getDateTo();
                // Keeps the latest getDateTo over all ranges; getDateTo must not be null here.
                if (farthestDate != null && !currentDate.after(farthestDate)) {
                    continue;
                }

                farthestDate = currentDate;
            }
        }

        /**
         * If the date range has been specified set the page count to cover that range
         * Calculate number of months between farthest date and the start date
         */
        if(farthestDate != null){
            int currentYear = dateStart.get(Calendar.YEAR);
            int currentMonth = dateStart.get(Calendar.MONTH);
            int farthestYear = farthestDate.get(Calendar.YEAR);
            int farthestMonth = farthestDate.get(Calendar.MONTH);

            // Counts months inclusively: start March, farthest May next year gives (4-2)+1+12 = 15
            // pages.
            int diff = (farthestMonth - currentMonth) + 1;
            diff += ((farthestYear - currentYear) * 12);
            // At least one page, even if every range ends before the start month.
            pageCount = (diff > 0 ? diff : 1);
        }
        else{
            /**
             * If a date range hasn't been specified set the page count to 15
             */
            pageCount = Constants.NUMBER_MONTHS_TO_DISPLAY_IN_CALENDAR;
        }
    }

    /**
     * Works out the earliest position a month that is available for selection can be scrolled to
     */
    public int getEarliestPopulatedPosition(){

        int finalIndex = 0;

        boolean datePopulated = false;

        /**
         * Loop through the available months
         */
        for(int i = 0; i < pageCount; i++){

            int currentYear = dateStart.get(Calendar.YEAR);
            int currentMonth = dateStart.get(Calendar.MONTH) + i;

            /**
             * Sort out the year in case the calendar passes into a new year
             */
            if(currentMonth >= 12){
                currentMonth -= 12;
                currentYear++;
            }

            Calendar current = new GregorianCalendar(currentYear, currentMonth, 1);
            Calendar currentMax = new GregorianCalendar(currentYear, currentMonth, current.getActualMaximum(Calendar.DAY_OF_MONTH));

            /**
             * Work out the position of the first day of the month
             */
            int dow = current.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs Sunday=1 to Saturday=7; this remaps to a Monday-first grid offset:
            // Monday 0, Tuesday 1, Sunday 6.
            if(dow == 1){
                dow = 6;
            }
            else{
                dow -= 2;
            }

            /**
             * Work out the date at the first position on the grid, this
             * isn't neccesarily the 1st of the month
             */
            Calendar currentCal = (Calendar)current.clone();
            if(dow > 0){
                currentCal.add(Calendar.DAY_OF_MONTH, -dow);
            }

            int flightDaysIndex = 0;

            // If the month starts before the first range begins, the index is set to -1 and
            // advanced when the walk reaches that range's start date.
            if(!(flightDays.size() > 0) || !(flightDays.get(0).getDateFrom().compareTo(current) > 0)) {

                /**
                 * Find the first index that is available for the current month
                 */
                for(int j = 0; j < flightDays.size(); j++){

                    int from = flightDays.get(j).getDateFrom().compareTo(current);
                    int to = flightDays.get(j).getDateTo().compareTo(current);

                    // Stops at the first range that has not ended by the 1st of the month; if none,
                    // the index ends at size() and every day counts as unavailable.
                    if(to >= 0){
                        break;
                    }
                    flightDaysIndex++;
                }
            }
            else{
                flightDaysIndex = -1;
            }

            /**
             * Now loop through the month
             */
            boolean reachedNextMonth = false;

            /**
             * Maximum weeks displayed is six
             */
            for(int weekIterator = 0; weekIterator < 6; weekIterator++){

                /**
                 * If the week starts in the next month dont bother calulating as no dates will be displayed
                 */
                if(reachedNextMonth){
                    break;
                }

                for(int dayNumber = 0; dayNumber < 7; dayNumber++){

                    /**
                     * If the current date before, or after the current month, don't bother working out its status
                     */
                    if((currentCal.before(current) || currentCal.after(currentMax))){
                    }
                    else{

                        boolean dateAvailable = true;

                        /**
                         * Check that some flight days have been specified
                         */
                        if(flightDays.size() > 0) {

                            /**
                             * If the current date comes before the first available date/after the the last available date mark that date as unavailable
                             */
                            if (flightDaysIndex < 0 || flightDaysIndex >= flightDays.size() || currentCal.before(flightDays.get(flightDaysIndex).getDateFrom()) || currentCal.before(dateMin) || (currentCal.after(dateMax))) {
                                dateAvailable = false;
                            } else {
                                /**
                                 * If we've moved beyond the available ranges mark the date as unavailable
                                 */
                                if(flightDaysIndex > flightDays.size()){
                                    dateAvailable = false;
                                }
                                /**
                                 * Otherwise check if the current day of the week is present in the selected date range
                                 */
                                else{
                                    // getDays() is indexed by grid column, so it is read
                                    // Monday-first to match the remapped offset.
                                    dateAvailable = flightDays.get(flightDaysIndex).getDays()[dayNumber];
                                }
                            }
                        }

                        if(dateAvailable){
                            datePopulated = true;
                            // Leaves the day loop without moving currentCal, which is no longer
                            // needed once a date is found.
                            break;
                        }
                    }

                    /**
                     * Increment date
                     */
                    currentCal.add(Calendar.DAY_OF_MONTH, 1);

                    /**
                     * If the current date has reached the earliest available date, start using the first date range
                     */
                    if(flightDaysIndex < 0 && flightDays.size() > 0 && currentCal.compareTo(flightDays.get(0).getDateFrom()) == 0){
                        flightDaysIndex++;
                    }

                    /**
                     * Increment the date range if required
                     */
                    if(flightDays.size() > 0 && flightDaysIndex >= 0 && flightDaysIndex < flightDays.size() && flightDays.get(flightDaysIndex).getDateTo() != null && currentCal.after(flightDays.get(flightDaysIndex).getDateTo())){
                        flightDaysIndex++;
                    }

                    /**
                     * If day is in the next month end this portion of the view
                     */
                    if(currentCal.after(currentMax)){
                        reachedNextMonth = true;
                    }
                }

                /**
                 * If dates have been found populated end the loop here
                 */
                if(datePopulated){
                    break;
                }
            }

            /**
             * If a populated date has been found stop looking
             */
            if(datePopulated){
                finalIndex = i;
                break;
            }
        }

        if(!datePopulated){
            // With no available day in any page, position 0 is returned.
            finalIndex = 0;
        }

        return finalIndex;
    }

    public interface CalendarPagerAdapterListener{
        void onDateSelected(Calendar requestDate);
    }
}
