package com.callarix.app.utils;

import android.util.Log;

import com.cedarsoftware.util.SafeSimpleDateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	private final static String TAG = DateUtils.class.getSimpleName();
	/**
	 * SafeSimpleDateFormat is used so that this shared static formatter can be called from more
	 * than one thread.
	 */
	private final static SafeSimpleDateFormat simpleDateFormat = new SafeSimpleDateFormat("yyyy-MM-dd");
	private static final String dateFormat = "yyyy-MM-dd";

    /**
     * Uses SafeSimpleDateFormat to parse a date string in the format yyyy-MM-dd
     *
     * @param date The string to parse - must be in yyyy-MM-dd format.
     *
     * @return A {@link Date} for the specified date string, or null if the date could not be parsed.
     */
	public static Date parse(String date) {
		try {
			return simpleDateFormat.parse(date);
		} catch (ParseException e) {
			// A failed parse is logged and returns null, so callers must handle a null result.
			Log.w(TAG, "Unable to parse date: " + (date==null ? "null value" : date));
		}
		
		return null;
	}


    /**
     * Uses SafeSimpleDateFormat to format a date string in the format yyyy-MM-dd
     *
     * @param date The date to format as a String
     *
     * @return The string representation of the date.
     */
    public static String format(Date date) {

        return simpleDateFormat.format(date);
    }

    /**
     * The months of the year differences are added together. The day of the month is ignored.
     */
    public static int monthsBetween(Calendar startDate, Calendar endDate){
        int months_between = (endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR)) * 12;
        // This line and the next add up to endMonth - startMonth + 1. For example, January to
        // March of the same year gives 3.
        months_between += 12 - (startDate.get(Calendar.MONTH) - 1);
        months_between += endDate.get(Calendar.MONTH) - 12;
        return months_between;
    }

    public static long daysBetween(Calendar startDate, Calendar endDate) {
        int presumedDays;
        long floatingDays;
        long daysBetween;

        // Find the number of milliseconds in a day
        final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24; // 1000 millisecs, 60 seconds, 60 minutes, 24 hours

        // Find the (number of millisecs between two dates / milliseconds in a day) = number of days
        presumedDays = (int) ((endDate.getTimeInMillis() - startDate.getTimeInMillis()) / MILLIS_IN_DAY);

        // Copy the given startDate in a new calendar instance
        Calendar potentialRangeEndDay = (Calendar) startDate.clone();

        // Increment the day from startDate to move for number of calculated days
        potentialRangeEndDay.add( Calendar.DAY_OF_YEAR, presumedDays );
        floatingDays = potentialRangeEndDay.getTimeInMillis();

        // An exact match means the end time falls on a whole number of calendar days after the
        // start.
        if ( floatingDays == endDate.getTimeInMillis() ){
            // Yes, because endDate exactly lies on presumedDays-midnight
            daysBetween = presumedDays;
        }else{
            // endDate doesn't lie on presumedDays-midnight
            if ( floatingDays < endDate.getTimeInMillis() ){
                // Increment while the day is before endDate
                do{
                    // After this loop the count is rounded up to the first day boundary at or
                    // after the end time.
                    potentialRangeEndDay.add( Calendar.DAY_OF_MONTH, 1 );
                    presumedDays++;
                }while( potentialRangeEndDay.getTimeInMillis() < endDate.getTimeInMillis() );
            }else{
                // After this loop the count is rounded down to the last day boundary at or before
                // the end time.
                do{
                    // Decrement while the day is after endDate
                    potentialRangeEndDay.add( Calendar.DAY_OF_MONTH, -1 );
                    presumedDays--;
                }while( potentialRangeEndDay.getTimeInMillis() > endDate.getTimeInMillis() );
            }
            daysBetween = presumedDays;

        }

        return daysBetween;
    }

    public static boolean isSameDay(Calendar c1, Calendar c2) {
        if (c1 != null && c2 != null) {
            // Compares only the year, month and date fields, each in its own calendar's time zone.
            return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                    c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                    c1.get(Calendar.DATE) == c2.get(Calendar.DATE));
        } else {
            return false;
        }
    }
}
