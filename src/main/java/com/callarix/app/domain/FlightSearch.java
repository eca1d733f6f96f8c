/*
 * Holds the state of one flight booking search: the airports, the dates, the passenger arrays, the
 * cached search results for each direction, the selected flights and the bag counts.
 * getFlightSearchResults looks up cached FlightSearchResults by route, date and party, and drops a
 * match once it is older than five minutes. createBooking turns the selected flights and
 * passengers into a Booking and numbers the passengers. writeToParcel and the Parcel constructor
 * must handle the fields in the same order. The cached result lists are not parcelled, so they
 * come back empty.
 */
package com.callarix.app.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.callarix.app.utils.BookingUtils;
import com.callarix.app.utils.FlightCostUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class FlightSearch implements Parcelable {

    public enum FlightSearchType {
		OUTBOUND, RETURN;

		/**
		 * Returns null for an ordinal outside the enum, for example -1 or 2, so readers of
		 * parcelled ordinals must handle a null type.
		 */
		public static FlightSearchType findByOrdinal(int ordinal) {
			if (ordinal >= 0 && ordinal < values().length)
				return values()[ordinal];
			else
				return null;
		}
    };
	
	/**
	 * A date range with seven day flags; which weekday each index means is set by the callers.
	 * Parcel reading allocates seven slots, so days arrays are expected to hold seven flags.
	 */
	public static class FlightDays implements Parcelable {
		private final Calendar dateFrom;
		private final Calendar dateTo;
		private final boolean[] days;
		
		public FlightDays(Date dateFrom, Date dateTo, boolean day1, boolean day2, boolean day3, boolean day4, boolean day5, boolean day6, boolean day7) {
			// The Date values are copied into new calendars in the default time zone, so later
			// changes to the passed Date objects do not reach this range.
			this.dateFrom = new GregorianCalendar();
			this.dateFrom.setTime(dateFrom);
			this.dateTo = new GregorianCalendar();
			this.dateTo.setTime(dateTo);
			days = new boolean[] { day1, day2, day3, day4, day5, day6, day7 };
		}
		
		public FlightDays(Date dateFrom, Date dateTo, boolean[] days) {
			this.dateFrom = new GregorianCalendar();
			this.dateFrom.setTime(dateFrom);
			this.dateTo = new GregorianCalendar();
			this.dateTo.setTime(dateTo);
			// The array is kept as given, not copied, so later changes by the caller show through
			// here.
			this.days = days;
		}

		/**
		 * @return the dateFrom
		 */
		public Calendar getDateFrom() {
			return dateFrom;
		}

		/**
		 * @return the dateTo
		 */
		public Calendar getDateTo() {
			return dateTo;
		}

		/**
		 * @return the days
		 */
		public boolean[] getDays() {
			return days;
		}

		/**
		 * Stops at the first set flag; an all-false or empty array gives false.
		 */
		public boolean hasFlights() {
			boolean hasFlights = false;
			
			for (boolean b : days) {
				if (b) {
					hasFlights = true;
					break;
				}
			}
			return hasFlights;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<FlightDays> CREATOR = new Parcelable.Creator<FlightDays>() {
			@Override
			public FlightDays createFromParcel(Parcel parcel) {
				// Reads from, to and days in the same order writeToParcel writes them.
				Date dateFrom = new Date(parcel.readLong());
				Date dateTo = new Date(parcel.readLong());
				boolean[] days = new boolean[7];
				parcel.readBooleanArray(days);
				return new FlightDays(dateFrom, dateTo, days);
			}

			@Override
			public FlightDays[] newArray(int size) {
				return new FlightDays[size];
			}
		};

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only the epoch milliseconds are written, so the calendar's time zone is not kept and
			// reading rebuilds it in the default zone.
			dest.writeLong(dateFrom.getTime().getTime());
			dest.writeLong(dateTo.getTime().getTime());
			dest.writeBooleanArray(days);
		}
	}

	/**
	 * A cached search result: a copy of the query fields, a Cursor of flight rows and a creation
	 * time. equals compares only the query fields, so an instance with a null cursor serves as a
	 * lookup key.
	 */
	public static class FlightSearchResults {

		/**
		 * Not final because updateCursor restarts the expiry clock.
		 */
		private long timestamp;
		private final Calendar date;
		private final int numberOfAdults;
		private final int numberOfInfants;
		private final int numberOfChildren;
		private final String departureAirportCode;

		private final String arrivalAirportCode;
		private final int[] childAges;
		private final boolean isRoundTrip;
		private Cursor flights;
		private boolean allFlightsFull;
		
		/**
		 * @param date
		 * @param flights
		 */
		public FlightSearchResults(FlightSearchParameters searchParam, Calendar date, Cursor flights, boolean flightsFull) {
			super();
			timestamp = System.currentTimeMillis();
			
			this.departureAirportCode = searchParam.departureAirportCode;
			this.arrivalAirportCode = searchParam.arrivalAirportCode;
			this.date = date;
			this.isRoundTrip = searchParam.isRoundTrip;
			this.numberOfAdults = searchParam.numberOfAdults;
			this.numberOfChildren = searchParam.numberOfChildren;
			this.numberOfInfants = searchParam.numberOfInfants;
			this.childAges = searchParam.childAges;
			this.allFlightsFull = flightsFull;
			this.flights = flights;
		}

		/**
		 * Sets allFlightsFull to true only when every row has a nonzero "full" column; a null or
		 * empty cursor also counts as full. Rows with full = 1, 0, 1 give false.
		 */
		public void updateFlightsFull() {
			if (this.flights != null && this.flights.getCount() != 0) {
				boolean flightsFull = true;
				boolean ok;
				int fullIndx = this.flights.getColumnIndex("full");
				
				this.flights.moveToFirst();
				// The first pass runs on the row reached by moveToFirst and later passes advance.
				// The loop ends when moveToNext returns false, leaving the cursor past the last
				// row, so readers must reposition it.
				for(ok = true; ok; ok = this.flights.moveToNext()) {
					if (this.flights.getInt(fullIndx) == 0)
						flightsFull = false;
				}
				this.allFlightsFull = flightsFull;
			}
			else {
				this.allFlightsFull = true;
			}
		}
		
		public boolean flightsFull() {
			return this.allFlightsFull;
		}
		
		/**
		 * Replacing the cursor restarts the five-minute lifetime and recomputes the full flag from
		 * the new rows.
		 */
		public void updateCursor(Cursor flights) {
			this.flights = flights;
			this.timestamp = System.currentTimeMillis();
			updateFlightsFull();
		}
		
		/**
		 * Five minutes is 300000 ms; an entry created at time t counts as expired from t + 300001
		 * ms.
		 */
		public boolean hasExpired() {
			/* expire the cached flight result list after 5 minutes */
			return System.currentTimeMillis() - this.timestamp > 5 * 60 * 1000;
		}

		/**
		 * Matches on airports, trip type, calendar day (time of day ignored) and the three
		 * passenger counts. Child ages are compared only when there are children and at least one
		 * side has an array; then both arrays must be non-null, the same length and equal element
		 * by element. Example: two children with [3,5] on both sides match, but [3,5] against null
		 * does not.
		 */
		@Override
		public boolean equals(Object o) {
			boolean equal = false;
			
			if (o instanceof FlightSearchResults) {
				FlightSearchResults f = (FlightSearchResults) o;
				if (f.departureAirportCode.contentEquals(this.departureAirportCode) &&
					f.arrivalAirportCode.contentEquals(this.arrivalAirportCode) &&
					f.isRoundTrip == this.isRoundTrip &&
					f.date.get(Calendar.DAY_OF_MONTH) == this.date.get(Calendar.DAY_OF_MONTH) &&
					f.date.get(Calendar.MONTH) == this.date.get(Calendar.MONTH) &&
					f.date.get(Calendar.YEAR) == this.date.get(Calendar.YEAR) &&						
					f.numberOfAdults == this.numberOfAdults &&
					f.numberOfChildren == this.numberOfChildren &&						
					f.numberOfInfants == this.numberOfInfants
					)
				{				
					if(this.numberOfChildren != 0 && ((this.childAges != null) || (f.childAges != null))) {
						if(this.childAges != null && f.childAges != null && f.childAges.length == this.childAges.length) {
							equal = true;
							for (int i = 0; i < this.childAges.length; i++) {
								if (f.childAges[i] != this.childAges[i]) {
									equal = false;
									break;
								}
							}
						}
					} else {
						// no children, or no child ages to compare
						equal = true;
					}
				}
			}
			return equal;
		}
		
		/**
		 * @return the date
		 */
		public Calendar getDate() {
			return date;
		}

		/**
		 * @return the numberOfAdults
		 */
		public int getNumberOfAdults() {
			return numberOfAdults;
		}

		/**
		 * @return the numberOfChildren
		 */
		public int getNumberOfChildren() {
			return numberOfChildren;
		}

		/**
		 * @return the numberOfInfants
		 */
		public int getNumberOfInfants() {
			return numberOfInfants;
		}

		/**
		 * @return the flights
		 */
		public Cursor getFlights() {
			return flights;
		}
	}

	public Airport departureAirport;
	public Airport arrivalAirport;

	/**
	 * Slots may be null; createBooking fills null slots with placeholder passengers.
	 */
	public Passenger[] adults;
	public Passenger[] children;
	public Passenger[] infants;

	/**
	 * Per-direction caches searched by getFlightSearchResults; they are not written to the parcel.
	 */
	public List<FlightSearchResults> outboundFlights;
	public List<FlightSearchResults> returnFlights;
	public Flight outboundFlight;
	public Flight returnFlight;

	public int bagCount;
	public int golfBagCount;
	public int skiCount;

	public CheckInType checkInType;
	public boolean isRoundTrip;
	public List<FlightDays> flightDaysOutbound;
	public List<FlightDays> flightDaysReturn;
	public Calendar departureDate;
	public Calendar returnDate;

	public String promoCode;
	/**
	 * Passed to the Booking constructor and carried through parcelling.
	 */
	public int bookingStage;

	/**
	 * Arrays and lists start empty rather than null, so createBooking and writeToParcel can
	 * iterate them directly.
	 */
	public FlightSearch() {
		this.isRoundTrip = true;
		this.departureAirport = null;
		this.arrivalAirport = null;
		this.departureDate = null;
		this.returnDate = null;
		this.adults = new Passenger[0];
		this.children = new Passenger[0];
		this.infants = new Passenger[0];
		this.outboundFlights = new ArrayList<FlightSearchResults>();
		this.returnFlights = new ArrayList<FlightSearchResults>();
		this.outboundFlight = null;
		this.returnFlight = null;
		this.bagCount = 0;
		this.golfBagCount = 0;
		this.skiCount = 0;
		this.checkInType = CheckInType.ONLINE;
		this.flightDaysOutbound = new ArrayList<FlightDays>();
		this.flightDaysReturn = new ArrayList<FlightDays>();
		this.promoCode = null;
		this.bookingStage = 0;
	}
	
	/**
	 * Needs departureAirport to be set, since its currency code is read. The outbound flight is
	 * always added, even when null. A round trip then adds the selected return flight, or else the
	 * lowest-cost flight from the cached return results. Passengers are added as adults, then
	 * children, then infants.
	 */
	public Booking createBooking() {

		Booking booking = new Booking(new Date(), bookingStage);
		booking.setCurrencyCode(departureAirport.currencyCode);
		booking.getFlights().add(outboundFlight);
		
		if (isRoundTrip) {
			if (returnFlight != null) {
				booking.getFlights().add(returnFlight);
			}
			else if(returnFlights != null && !returnFlights.isEmpty()) {
				/* force the selection of an automatic return flight
				 * don't bother with fares here as this stage is just
				 * the Flight booking creation..not the Cart Summary..
				 */
				Flight lowestCostFlight = null;
				// Only the first cached entry whose cursor has rows is used; later entries are
				// ignored and expiry is not checked.
				for(int i = 0; i < returnFlights.size(); i++) {
					FlightSearchResults results = returnFlights.get(i);
					Cursor flights = results.getFlights();
					
					if(flights != null && flights.getCount() > 0) {
						lowestCostFlight = FlightCostUtils.getLowestCostFlight(results);
						break;
					}
				}
				if(lowestCostFlight != null)
					booking.getFlights().add(lowestCostFlight);
			}
		}

		// Starts numbering one above the highest existing number across all three arrays, so new
		// numbers never collide with assigned ones. Example: adults numbered 1 and 3 raise the
		// counter to 4, so an unnumbered child gets 4 and a null infant slot gets 5.
		int passengerRPH = 1;
		for (Passenger p : adults)
			if (p != null)
				if (p.getPassengerRPH() >= passengerRPH)
					passengerRPH = p.getPassengerRPH() + 1;

		for (Passenger p : children)
			if (p != null)
				if (p.getPassengerRPH() >= passengerRPH)
					passengerRPH = p.getPassengerRPH() + 1;

		for (Passenger p : infants)
			if (p != null)
				if (p.getPassengerRPH() >= passengerRPH)
					passengerRPH = p.getPassengerRPH() + 1;

		for (Passenger p : adults) {

			if (p != null) {
				if (p.getPassengerRPH() <= 0) {
					p.setPassengerRPH(passengerRPH);
					passengerRPH++;
				}
				booking.getPassengers().add(p);
			} else {
				// A null slot becomes a placeholder adult titled MR with age -1 and the next
				// number.
				p = new Passenger(PassengerType.ADULT.value,
						Titles.Title.MR.value, null, null, null,
						checkInType.value, -1);
				p.setPassengerRPH(passengerRPH);

				booking.getPassengers().add(p);
				passengerRPH++;
			}
		}

		for (Passenger p : children) {
			if (p != null) {
				// A child with an empty title is replaced by a new CHILD passenger that keeps only
				// the age; the original object is not added.
				if (p.getTitle().isEmpty())
					p = new Passenger(PassengerType.CHILD.value,
							Titles.Title.MR.value, null, null, null,
							checkInType.value, p.getAge());
				if (p.getPassengerRPH() <= 0) {
					p.setPassengerRPH(passengerRPH);
					passengerRPH++;
				}
				booking.getPassengers().add(p);
			} else {
				p = new Passenger(PassengerType.CHILD.value,
						Titles.Title.MR.value, null, null, null,
						checkInType.value, -1);
				p.setPassengerRPH(passengerRPH);

				booking.getPassengers().add(p);
				passengerRPH++;
			}
		}

		for (Passenger p : infants) {
			if (p != null) {
				if (p.getPassengerRPH() <= 0) {
					p.setPassengerRPH(passengerRPH);
					passengerRPH++;
				}
				booking.getPassengers().add(p);
			} else {
				// Infant placeholders use the MASTER title from the infant title set.
				p = new Passenger(PassengerType.INFANT.value,
						Titles.TitleInfants.MASTER.value, null, null, null,
						checkInType.value, -1);
				p.setPassengerRPH(passengerRPH);

				booking.getPassengers().add(p);
				passengerRPH++;
			}
		}
		// Called once the booking holds all its flights and passengers.
		BookingUtils.allocateBags(booking, bagCount, golfBagCount, skiCount);

		if(promoCode != null) {
			booking.setPromotionCode(promoCode);
		}

		return booking;
	}

	/**
	 * Builds a key with a null cursor and picks the return cache when type is RETURN; any other
	 * type, including null, uses the outbound cache. Only the first match is considered. An
	 * expired match is removed and null is returned, so the caller must search again.
	 */
	public FlightSearchResults getFlightSearchResults(FlightSearchParameters searchParam, Calendar date) {
		FlightSearchResults results = null;
		FlightSearchResults lookupKey = new FlightSearchResults(searchParam, date, null, false);
		List<FlightSearchResults> flights;
		
		if(searchParam.type == FlightSearchType.RETURN) {
			flights = this.returnFlights;
		}
		else {
			flights = this.outboundFlights;
		}
		
		for(int i = 0; i < flights.size(); i++) {
			FlightSearchResults f = flights.get(i);

			if(f.equals(lookupKey)) {
				if(f.hasExpired()) {
					/* force the expired entry to be removed before using this entry */
					flights.remove(i);
					break;
				}
				
				results = f;
				break;
			}
		}

		return (results);
	}
	
	/**
	 * Checks only the two selected flights, outbound first; a null id or no match gives null.
	 */
	public Flight getFlightById(String id) {
		Flight result = null;
		
		if(id != null) {
			if(this.outboundFlight != null && this.outboundFlight.getFlightId().contentEquals(id)) {
				result = this.outboundFlight;
			}
			else if(this.returnFlight != null && this.returnFlight.getFlightId().contentEquals(id)) {
				result = this.returnFlight;
			}
		}
		return result;
	}
	
	/**
	 * Clears the cached results, the selections and the bag counts, but keeps the airports, dates,
	 * passengers, flight days and promo code.
	 */
	public void clearCache() {
		this.outboundFlights = new ArrayList<FlightSearchResults>();
		this.returnFlights = new ArrayList<FlightSearchResults>();
		this.outboundFlight = null;
		this.returnFlight = null;
		this.bagCount = 0;
		this.golfBagCount = 0;
		this.skiCount = 0;
	}

	/**
	 * Returns the start of the first outbound range that has any day flagged, or a new calendar
	 * set to now. The returned calendar is the range's own object, so changing it alters that
	 * range.
	 */
	public Calendar getFlightDatesStartDate() {
		Calendar result = null;
		
		for(FlightSearch.FlightDays d : this.flightDaysOutbound) {
			if(d.hasFlights()) {
				result = d.getDateFrom();
				break;
			}
		}
		
		if(result == null) {
			result = new GregorianCalendar();
		}
		return result;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Sets the defaults first, then overwrites them in exactly the order writeToParcel uses.
	 */
	protected FlightSearch(Parcel parcel) {
		this.isRoundTrip = true;
		this.departureAirport = null;
		this.arrivalAirport = null;
		this.departureDate = null;
		this.returnDate = null;
		this.adults = new Passenger[0];
		this.children = new Passenger[0];
		this.infants = new Passenger[0];
		this.outboundFlights = new ArrayList<FlightSearchResults>();
		this.returnFlights = new ArrayList<FlightSearchResults>();
		this.outboundFlight = null;
		this.returnFlight = null;
		this.bagCount = 0;
		this.golfBagCount = 0;
		this.skiCount = 0;
		this.checkInType = CheckInType.ONLINE;
		this.flightDaysOutbound = new ArrayList<FlightDays>();
		this.flightDaysReturn = new ArrayList<FlightDays>();
		this.promoCode = null;
		this.bookingStage = 0;
		
		this.isRoundTrip = (parcel.readInt() == 1);
		this.departureAirport = parcel.readParcelable(Airport.class.getClassLoader());
		this.arrivalAirport = parcel.readParcelable(Airport.class.getClassLoader());

		// A value of zero or less means no date, matching the 0 the writer uses for null, so a
		// date at or before the epoch reads back as null.
		long dateLong = parcel.readLong();
		if(dateLong > 0) {
			this.departureDate = Calendar.getInstance();
			this.departureDate.setTime(new Date(dateLong));
		}
		dateLong = parcel.readLong();
		if(dateLong > 0) {
			this.returnDate = Calendar.getInstance();
			this.returnDate.setTime(new Date(dateLong));
		}
		// These may be null if a null array was written.
		this.adults = parcel.createTypedArray(Passenger.CREATOR);
		this.children = parcel.createTypedArray(Passenger.CREATOR);
		this.infants = parcel.createTypedArray(Passenger.CREATOR);

		// The cached results are never parcelled, so they always start empty after a restore.
		this.outboundFlights = new ArrayList<FlightSearchResults>();
		this.returnFlights = new ArrayList<FlightSearchResults>();

		this.outboundFlight = parcel.readParcelable(Flight.class.getClassLoader());
		this.returnFlight = parcel.readParcelable(Flight.class.getClassLoader());

		this.bagCount = parcel.readInt();
		this.golfBagCount = parcel.readInt();
		this.skiCount = parcel.readInt();

		this.checkInType = CheckInType.findByOrdinal(parcel.readInt());

		// read Collection<FlightDays> from parcel
		int count = parcel.readInt();
		this.flightDaysOutbound = new ArrayList<FlightDays>();
		for (int i = 0; i < count; i++) {
			// Null entries are skipped, so the list may end up shorter than count.
			FlightDays f = parcel.readParcelable(FlightDays.class.getClassLoader());
			if(f != null) {
				this.flightDaysOutbound.add(f);
			}
		}

		// read Collection<FlightDays> from parcel
		count = parcel.readInt();
		this.flightDaysReturn = new ArrayList<FlightDays>();
		for (int i = 0; i < count; i++) {
			FlightDays f = parcel.readParcelable(FlightDays.class.getClassLoader());
			if(f != null) {
				this.flightDaysReturn.add(f);
			}
		}
		
		this.promoCode = parcel.readString();
		this.bookingStage = parcel.readInt();
	}

	public static final Parcelable.Creator<FlightSearch> CREATOR = new Parcelable.Creator<FlightSearch>() {
		@Override
		public FlightSearch createFromParcel(Parcel parcel) {
			return new FlightSearch(parcel);
		}

		@Override
		public FlightSearch[] newArray(int size) {
			return new FlightSearch[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Written as 1 or 0; the reader treats only 1 as true.
		dest.writeInt((isRoundTrip ? 1 : 0));
		dest.writeParcelable(departureAirport, flags);
		dest.writeParcelable(arrivalAirport, flags);
		// A missing date is written as 0, which the reader turns back into null.
		if(this.departureDate != null)
			dest.writeLong(this.departureDate.getTime().getTime());
		else
			dest.writeLong(0);
		
		if(this.returnDate != null)
			dest.writeLong(this.returnDate.getTime().getTime());
		else
			dest.writeLong(0);
		dest.writeTypedArray(adults, flags);
		dest.writeTypedArray(children, flags);
		dest.writeTypedArray(infants, flags);

		dest.writeParcelable(this.outboundFlight, flags);
		dest.writeParcelable(this.returnFlight, flags);

		dest.writeInt(this.bagCount);
		dest.writeInt(this.golfBagCount);
		dest.writeInt(this.skiCount);

		// checkInType must be non-null here because its ordinal is written.
		dest.writeInt(this.checkInType.ordinal());

		// write flights days outbound to parcel
		int sz = flightDaysOutbound.size();
		// The size is written first so the reader knows how many FlightDays entries follow.
		dest.writeInt(sz);
		for (int i = 0; i < sz; i++)
			dest.writeParcelable(flightDaysOutbound.get(i), flags);

		// write flights days return to parcel
		sz = flightDaysReturn.size();
		dest.writeInt(sz);
		for (int i = 0; i < sz; i++)
			dest.writeParcelable(flightDaysReturn.get(i), flags);
	
		dest.writeString(this.promoCode);
		dest.writeInt(this.bookingStage);
	}
}
