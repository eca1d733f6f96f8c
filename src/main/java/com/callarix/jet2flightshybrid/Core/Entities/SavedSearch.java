/*
 * Stores a saved flight search: departure and return dates, airport codes, the save time and a
 * to-one link to a Passengers record. SavedSearchCursor writes it, and CalendarConverter turns the
 * Calendar dates into stored Date values and back. hasExpired decides when a search is stale, and
 * isSameAs detects duplicates by route, dates and passengers.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import com.callarix.jet2flightshybrid.Core.Helpers.AirportHelper;

import io.objectbox.BoxStore;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SavedSearch {
    /**
     * The cursor fills this after each put so the entity keeps a handle on its store; transient
     * keeps it out of Java serialization.
     */
    transient BoxStore __boxStore;

    public long id;

    public Calendar mDepart;

    public Calendar mReturn;

    public String fromAirportCode;

    public String toAirportCode;

    public long mTime;

    public ToOne<Passengers> mPassengers;

    /**
     * Both constructors create the ToOne, since the cursor reads mPassengers.getTargetId() on
     * every put.
     */
    public SavedSearch() {
        this.mPassengers = new ToOne<>(this, SavedSearch_.mPassengers);
    }

    public SavedSearch(Calendar depart, Calendar returnDate, String fromAirport, String toAirport) {
        this.mPassengers = new ToOne<>(this, SavedSearch_.mPassengers);
        this.mDepart = depart;
        this.mReturn = returnDate;
        this.fromAirportCode = fromAirport;
        this.toAirportCode = toAirport;

        this.mTime = System.currentTimeMillis();
    }

    public void setObjectBoxRelationshipTargets(Passengers passengers) {
        this.mPassengers.setTarget(passengers);
    }

    /**
     * Expired once either date is more than 24 hours past: with departure at T ms, a currentTime
     * of T + 86,400,001 returns true and T + 86,400,000 returns false; mDepart must not be null.
     */
    public boolean hasExpired(long currentTime) {
        if (mReturn != null) {
            if (mReturn.getTime().getTime() + TimeUnit.HOURS.toMillis(24) < currentTime)
                return true;
        }
        if (mDepart.getTime().getTime() + TimeUnit.HOURS.toMillis(24) < currentTime)
            return true;
        return false;
    }

    /**
     * Ignores id and mTime, so the same search saved twice matches; airports are compared by the
     * codes of the looked-up Airport objects and dates to the millisecond.
     */
    public boolean isSameAs(SavedSearch search) {
        if (!this.getFromAirport().code.equals(search.getFromAirport().code))
            return false;
        if (!this.getToAirport().code.equals(search.getToAirport().code))
            return false;
        if (!this.mDepart.getTime().equals(search.mDepart.getTime()))
            return false;
        if (!((this.mReturn == null && search.mReturn == null)
                || (this.mReturn != null && search.mReturn != null && this.mReturn.getTime().equals(search.mReturn.getTime()))))
            return false;
        if (!this.mPassengers.getTarget().isSameAs(search.mPassengers.getTarget()))
            return false;
        return true;
    }

    public Airport getFromAirport() {
        return AirportHelper.INSTANCE.getAirportByCode(fromAirportCode);
    }

    public Airport getToAirport() {
        return AirportHelper.INSTANCE.getAirportByCode(toAirportCode);
    }

    public static class CalendarConverter implements PropertyConverter<Calendar, Date> {
        @Override
        public Calendar convertToEntityProperty(Date dateVal) {
            if (dateVal != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateVal);
                return cal;
            } else {
                return null;
            }
        }

        /**
         * There is no null check here; the cursor calls this only for non-null dates.
         */
        @Override
        public Date convertToDatabaseValue(Calendar calendarVal) {
            return calendarVal.getTime();
        }
    }
}
