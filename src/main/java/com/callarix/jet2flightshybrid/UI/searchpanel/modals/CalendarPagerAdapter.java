package com.callarix.jet2flightshybrid.UI.searchpanel.modals;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dynatrace.android.callback.Callback;
import com.callarix.jet2flightshybrid.Constants;
import com.callarix.jet2flightshybrid.Core.Entities.FlightDays;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.searchpanel.widgets.CalendarCellView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * One page per month starting at the current month; cells are only tappable on days that have
 * flights.
 */
public class CalendarPagerAdapter extends PagerAdapter {

    /**
     * Static, so every adapter instance overwrites these with the last context's resources.
     */
    protected static Drawable availableDrawableBackground;
    protected static Drawable selectedDrawableBackground;
    protected static Drawable unavailableDrawableBackground;
    protected static int availableColorText;
    protected static int selectedColorText;
    protected static int unavailableColorText;


    protected final Context context;
    protected final Calendar dateStart;
    protected Calendar dateMin = null;
    /**
     * Never assigned here; Calendar.after(null) returns false, so a null max lets every later date
     * through.
     */
    protected Calendar dateMax = null;
    protected Calendar dateSelected = null;
    protected Calendar today = new GregorianCalendar();
    protected Calendar returnDate = null;
    protected Calendar departDate = null;

    protected Calendar latestDate;
    /**
     * Default used when no flight days have flights.
     */
    protected int pageCount = Constants.NUMBER_MONTHS_TO_DISPLAY_IN_CALENDAR; //1 year + 3 more months
    protected CalendarPagerAdapterListener listener;
    protected List<FlightDays> flightDays;

    /**
     * A listener with one method
     */
    public interface CalendarPagerAdapterListener
    {
        void onDateSelected(Calendar date);
    }

    /**
     * Creates a calendar adapter
     * @param aDateSelected    -- the selected date
     */
    public CalendarPagerAdapter(Context aContext, Calendar aDateSelected, Calendar aDepartDate, Calendar aReturnDate, List<FlightDays> aFlightDays, Calendar aMinDate)
    {
        super();

        context = aContext;
        dateSelected = aDateSelected;
        // Null is replaced with an empty list so later size checks need no null test.
        flightDays = (aFlightDays == null) ? new ArrayList<FlightDays>() : aFlightDays;

        dateStart = new GregorianCalendar();
        returnDate = aReturnDate;
        departDate = aDepartDate;
        dateMin = aMinDate;

        // Must run before any page is built, as pageCount drives getCount.
        calculatePageCount();

        Resources res = aContext.getResources();

        availableDrawableBackground = res.getDrawable(R.drawable.calendar_cell_background_available);
        selectedDrawableBackground = res.getDrawable(R.drawable.calendar_cell_background_selected);
        unavailableDrawableBackground = res.getDrawable(R.drawable.calendar_cell_background);
        availableColorText = res.getColor(R.color.calendar_date_available_text);
        selectedColorText = res.getColor(R.color.calendar_date_selected_text);
        unavailableColorText = res.getColor(R.color.calendar_date_unavailable_text);
    }


    @Override
    public int getCount()
    {
        return pageCount;
    }


    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == ((View )object);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object );
    }


    public void setCalendarPagerAdapterListener(CalendarPagerAdapterListener listener)
    {
        this.listener = listener;
    }

    // Page count runs from the current month to the month of the latest date with flights, or 15 if there is none
    protected void calculatePageCount()
    {
        latestDate = null;
        // make sure pagecount is at least as many months as the latest available date
        if( flightDays != null && flightDays.size() > 0 )
        {
            for( FlightDays fd : flightDays )
            {
                if( fd.hasFlights() )
                {
                    Calendar d = fd.getDateTo();
                    // Takes the greatest end date among entries that have flights.
                    if( latestDate == null || d.after( latestDate ) )
                        latestDate = d;
                }
            }
        }

        if( latestDate != null )
        {
            int year = dateStart.get( Calendar.YEAR );
            int month = dateStart.get( Calendar.MONTH );
            int endYear = latestDate.get( Calendar.YEAR );
            int endMonth = latestDate.get( Calendar.MONTH );

            // Inclusive month span; from March 2024 to May 2025 gives 12 + (4 - 2 + 1) = 15 pages.
            pageCount = ( endYear - year ) * 12 + ( endMonth - month + 1 );

            // A latest date before the current month would give zero or less, so at least one page
            // is kept.
            if( pageCount <= 0 )
                pageCount = 1;
        }
        else
        {
            pageCount = Constants.NUMBER_MONTHS_TO_DISPLAY_IN_CALENDAR;
        }
    }

    public Calendar getLastDate()
    {
        return latestDate;
    }

    /**
     * Returns the first month page with a bookable day, or 0 if none; it repeats the cell walk of
     * instantiateItem without drawing, so both must change together.
     */
    public int getEarliestPopulatedPosition()
    {
        int ret = 0;

        boolean populated = false;
        // Stops at the first populated month, so ret keeps the earliest one.
        for( int i = 0; ( i < pageCount && !populated ); i++ )
        {
            int year = dateStart.get( Calendar.YEAR );
            int month = dateStart.get( Calendar.MONTH ) + i;

            // Adds at most one year, which holds while pageCount stays under 13 months past
            // December.
            if( month >= 12 )
            {
                year++;
                month -= 12;
            }

            // set up for start, first day of the given month:
            GregorianCalendar gc = new GregorianCalendar( year, month, 1 );
            Calendar startDate = gc;

            // set up for end, last day of the given month:
            GregorianCalendar gc2 = new GregorianCalendar( year, month, gc.getActualMaximum( Calendar.DAY_OF_MONTH ) );
            Calendar endDate = gc2;

            // setup start day as the previous monday (same day as display) so that we can count through to see if the calendar is populated right:
            int startDOW = gc.get( Calendar.DAY_OF_WEEK );
            // Turns DAY_OF_WEEK into days since Monday: Sunday gives 6, Monday 0, Wednesday 2.
            if( startDOW == Calendar.SUNDAY )
                startDOW = 6;
            else
                startDOW -= 2;

            Calendar currentDate = (Calendar) gc.clone();
            if( startDOW > 0 )
                currentDate.add( Calendar.DATE, -startDOW );

            int fdrow = -1;
            // be sure to start in the right place in flight days
            if( flightDays.size() > 0 && flightDays.get( 0 ).getDateFrom().compareTo( startDate ) > 0 )
            {
                // start AFTER it starts, so never start it
                fdrow = -1;
            }
            else
            {
                fdrow = 0;
                for( int temp = 0; temp < flightDays.size(); temp++ )
                {
                    int sstart = flightDays.get( temp ).getDateFrom().compareTo( startDate );
                    int eend = flightDays.get( temp ).getDateTo().compareTo( startDate );

                    // Picks the range that covers the first of the month, or else the next range to
                    // start after it.
                    if( ( sstart <= 0 && eend >= 0 ) || sstart > 0 )
                        break;

                    fdrow++;
                }
            }

            boolean done1 = false;
            for( int j = 0; j < 6 && !done1; j++ )
            {
                for( int day = 0; day < 7; day++ )
                {
                    // the currentDate must be equal to month and smaller or equal to last day
                    if( currentDate.before( startDate ) || currentDate.after( endDate ) )
                    {
                    }
                    else if( flightDays.size() > 0 && ( fdrow < 0 || fdrow >= flightDays.size()
                            || currentDate.before( dateMin ) || currentDate.after( dateMax ) || fdrow > flightDays.size()
                            || currentDate.before( flightDays.get( fdrow ).getDateFrom() ) || !flightDays.get( fdrow ).getDays()[day] ) )
                    {
                    }
                    else
                    {
                        populated = true;
                        break;
                    }

                    currentDate.add( Calendar.DATE, 1 );

                    // handle the weird case where the start flightdays are not synched up
                    if( fdrow < 0 && flightDays.size() > 0 )
                    {
                        // so currentDate will be less than startDate of flight days, but that probably means we should shift
                        if( currentDate.compareTo( flightDays.get( 0 ).getDateFrom() ) == 0 )
                        {
                            fdrow++;
                        }
                    }

                    // Moves to the next range once the walk passes this range's end date.
                    if( flightDays.size() > 0 && fdrow >= 0 && fdrow < flightDays.size()  &&
                            flightDays.get( fdrow ).getDateTo() != null && currentDate.after( flightDays.get( fdrow ).getDateTo() ) )
                        fdrow++;

                    if( currentDate.after( endDate ) )
                        done1 = true;
                }

                if( populated )
                    break;
            }

            if( populated )
                ret = i;
        }

        return ret;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.v_month, (ViewPager)container, false);

        int year = dateStart.get( Calendar.YEAR );
        int month = dateStart.get( Calendar.MONTH ) + position;
        if( month >= 12 )
        {
            year++;
            month -= 12;
        }

        // set up for start, first day of the given month:
        GregorianCalendar gc = new GregorianCalendar(year, month, 1);
        Calendar startDate = gc;

        // set up for end, last day of the given month:
        GregorianCalendar gc2 = new GregorianCalendar(year, month, gc.getActualMaximum( Calendar.DAY_OF_MONTH ) );
        Calendar endDate = gc2;

        // setup start day as the previous monday (same day as display) so that we can count through to see if the calendar is populated right:
        int startDOW = gc.get( Calendar.DAY_OF_WEEK );
        if( startDOW == Calendar.SUNDAY )
            startDOW = 6;
        else
            startDOW -= 2;

        Calendar currentDate = (Calendar) gc.clone();

        if( startDOW > 0 )
            currentDate.add( Calendar.DATE, -startDOW );

        // Same range lookup as getEarliestPopulatedPosition; keep the two in step.
        int fdrow = -1;
        // be sure to start in the right place in flight days
        if( flightDays.size() > 0 && flightDays.get( 0 ).getDateFrom().compareTo( startDate ) > 0 )
        {
            // start AFTER it starts, so never start it
            fdrow = -1;
        }
        else
        {
            fdrow = 0;
            for( int i = 0; i < flightDays.size(); i++ )
            {
                int sstart = flightDays.get( i ).getDateFrom().compareTo( startDate );
                int eend = flightDays.get( i ).getDateTo().compareTo( startDate );

                if( ( sstart <= 0 && eend >= 0 ) || sstart > 0 )
                    break;

                fdrow++;
            }
        }

        boolean done1 = false;
        int i = 0;
        // i is kept after the loop so the rows after the month's last week can be hidden.
        for( ; i < 6 && !done1; i++ )
        {
            for( int j = 0; j < 7; j++ )
            {
                // try get a textview matching the year-month and location: and if found, show it and try set its calendar
                CalendarCellView tv = (CalendarCellView) view.findViewById( getResourceIdFromName( context, "day_" + String.valueOf( i ) + "_" + String.valueOf( j ) ) );

                View.OnClickListener listen = null;

                boolean available = false;
                boolean dateIsOutOfRange = false;

                // the currentDate must be equal to month and smaller or equal to last day
                if( currentDate.before( startDate ) || currentDate.after( endDate ) )
                {
                    dateIsOutOfRange = true;
                    tv.setBackground( unavailableDrawableBackground );
                }
                else if( flightDays.size() > 0 &&
                        ( fdrow < 0 || fdrow >= flightDays.size()
                                || currentDate.before( dateMin ) || currentDate.after( dateMax )
                                || fdrow > flightDays.size() || currentDate.before( flightDays.get( fdrow ).getDateFrom() )
                                || !flightDays.get( fdrow ).getDays() [ j ] ) )
                {
                    // the date is on a day of the week where a flight is not available
                    tv.setTextColor( unavailableColorText );
                    tv.setBackground( unavailableDrawableBackground );
                }
                else
                {
                    if( isSameDay( currentDate, dateSelected ) )
                    {
                        tv.setTextColor( selectedColorText );
                        tv.setBackground( selectedDrawableBackground );
                    }
                    else
                    {
                        tv.setTextColor(availableColorText);
                        tv.setBackground(availableDrawableBackground);
                    }

                    available = true;
                }

                // Depart wins over return, and return over today, when a date matches several.
                if( !dateIsOutOfRange )
                {
                    if (isSameDay(currentDate, departDate))
                        tv.setSubText(R.string.calendar_cell_depart);
                    else if (isSameDay(currentDate, returnDate))
                        tv.setSubText(R.string.calendar_cell_return);
                    else if (isSameDay(currentDate, today))
                        tv.setSubText(R.string.calendar_cell_today);
                    else
                        tv.setSubText(null);

                    tv.setText( String.valueOf( currentDate.get( Calendar.DATE ) ) );
                    // A copy is stored because currentDate keeps moving; the tap handler reads
                    // this copy.
                    tv.setTag( currentDate.clone() );
                }
                else
                {
                    tv.setText( null );
                    tv.setTag( null );
                    tv.setSubText(null);
                }

                if( available )
                {
                    listen = new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Callback.onClick_ENTER(v);
                            try
                            {
                                if (CalendarPagerAdapter.this.listener != null)
                                {
                                    CalendarPagerAdapter.this.listener.onDateSelected((Calendar) v.getTag());
                                    // The view is only marked selected when a listener took the
                                    // date.
                                    v.setSelected(true);
                                }
                            }
                            finally
                            {
                                Callback.onClick_EXIT();
                            }
                        }
                    };
                }

                // Null clears any listener for unavailable cells.
                tv.setOnClickListener( listen );

                currentDate.add( Calendar.DATE, 1 );

                // handle the weird case where the start flightdays are not synched up
                if( fdrow < 0 && flightDays.size() > 0 )
                {
                    // so currentDate will be less than startDate of flight days, but that probably means we should shift
                    if( currentDate.compareTo( flightDays.get( 0 ).getDateFrom() ) == 0 )
                    {
                        fdrow++;
                    }
                }

                if( flightDays.size() > 0 && fdrow >= 0 && fdrow < flightDays.size()  &&
                        flightDays.get( fdrow ).getDateTo() != null && currentDate.after( flightDays.get( fdrow ).getDateTo() ) )
                    fdrow++;

                // Once the walk passes the month end, no more rows are filled.
                if( currentDate.after( endDate ) )
                    done1 = true;
            }
        }

        if( done1 )
        {
            // hide the rows left over after the month ended
            for( ; i < 6; i++ )
            {
                View row = view.findViewById( getResourceIdFromName( context, "row_" + String.valueOf( i ) ) );
                row.setVisibility( View.GONE );
            }
        }

        container.addView(view);
        return view;
    }


    public static int getResourceIdFromName(Context context, String name)
    {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private String toMonthFormat(int year, int month)
    {
        // Calendar months are zero-based, add 1 to adjust
        return String.format("%d%02d", year, month+1);
    }


    /**
     * Compares calendar fields only, ignoring time; false if either is null.
     */
    public static boolean isSameDay(Calendar dateA, Calendar dateB)
    {
        return dateA != null && dateB != null && dateA.get(Calendar.YEAR) == dateB.get(Calendar.YEAR) &&
                dateA.get(Calendar.MONTH) == dateB.get(Calendar.MONTH) &&
                dateA.get(Calendar.DATE) == dateB.get(Calendar.DATE);
    }
}
