/*
 * Holds the state of a flight booking as it moves through numbered stages: the chosen flights, the
 * passengers with their baggage, the payment details and the charge amounts. Pricing helpers
 * combine per-flight data with passenger counts. For example, they share each flight's fuel
 * surcharge across adults and children, and they multiply per-item sports equipment charges by
 * item counts and by the number of flights. The meal type array is static and shared by every
 * Booking in the process, and the Parcel constructor sets it only while it is still null. Parcel
 * writes and reads follow one fixed order and leave payment details out.
 */
package com.callarix.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarix.app.utils.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Booking implements Parcelable {

    /**
     * Stage values run from 0 to 6 in booking order. The current stage is given to the constructor
     * and carried through parcelling.
     */
    public final static int BOOKING_STAGE_OUTBOUND = 0;
    public final static int BOOKING_STAGE_RETURN = 1;
    public final static int BOOKING_STAGE_EXTRAS = 2;
    public final static int BOOKING_STAGE_PASSENGER_DETAILS = 3;
    public final static int BOOKING_STAGE_PAYMENT_DETAILS = 4;
    public final static int BOOKING_STAGE_LOADED = 5;
    public final static int BOOKING_STAGE_COMPLETED = 6;

    /**
     * Final, and set once by whichever constructor runs.
     */
    private final Date bookingDate;
    private int currentBookingStage;

    private List<Flight> flights;
    private List<Passenger> passengers;
    private PaymentDetails cardDetails = null;

    private BigDecimal totalAmount = new BigDecimal(0);
    private BigDecimal totalFareAmount = new BigDecimal(0);
    private String bookingNumber = null;
    private BigDecimal sportsEquipmentChargeSkis = new BigDecimal(0);
    private BigDecimal sportsEquipmentChargeGolfBags = new BigDecimal(0);
    private String checkInType;
    private BigDecimal cardFeeAmount = new BigDecimal(0);
    private BigDecimal discounts = new BigDecimal(0);

    /**
     * Static, so one array serves every Booking, and setMealTypes replaces it for all instances at
     * once.
     */
    private static MealType[] mealTypes;
    private String promotionCode = null;
    private String currencyCode;

    //region Parcelable implementation

    protected Booking(Parcel in) {
        // The array is always read, even when it goes unused, so the parcel position moves past it
        // before the date is read.
        MealType[] mts = in.createTypedArray(MealType.CREATOR);
        // Reuse previously fetched objects (static)
        if (mealTypes == null) {
            mealTypes = mts;
        }

        // The date travels as milliseconds since the epoch.
        bookingDate = new Date(in.readLong());
        int sz = in.readInt();
        passengers = new ArrayList<Passenger>();
        for (int i = 0; i < sz; i++) {
            Passenger p = in.readParcelable(Passenger.class.getClassLoader());
            // Null entries are skipped, so the list can be shorter than the count read.
            if (p != null) passengers.add(p);
        }

        // Card details are not yet serializable
        cardDetails = null;

        // Flights use the same count-then-entries layout as passengers, read in the order
        // writeToParcel writes them.
        sz = in.readInt();
        flights = new ArrayList<Flight>();
        for (int i = 0; i < sz; i++) {
            Flight f = in.readParcelable(Flight.class.getClassLoader());
            if (f != null) flights.add(f);
        }

        // Amounts are rebuilt from their toString form, keeping value and scale. These reads must
        // match writeToParcel's order exactly, ending with the stage.
        totalAmount = new BigDecimal(in.readString());
        totalFareAmount = new BigDecimal(in.readString());
        bookingNumber = in.readString();
        sportsEquipmentChargeSkis = new BigDecimal(in.readString());
        sportsEquipmentChargeGolfBags = new BigDecimal(in.readString());
        checkInType = in.readString();
        cardFeeAmount = new BigDecimal(in.readString());
        discounts = new BigDecimal(in.readString());
        currencyCode = in.readString();
        promotionCode = in.readString();
        currentBookingStage = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the shared static meal type array first, then the date, passengers, flights,
        // amounts, strings and stage. The Parcel constructor reads them back in this same order.
        dest.writeTypedArray(mealTypes, flags);
        dest.writeLong(bookingDate.getTime());
        dest.writeInt(passengers.size());
        for (int i = 0; i < passengers.size(); i ++) {
            dest.writeParcelable(passengers.get(i), flags);
        }

        // Card details are not yet serializable

        dest.writeInt(flights.size());
        for (int i = 0; i < flights.size(); i ++) {
            dest.writeParcelable(flights.get(i), flags);
        }

        // Each amount must be non-null here, because toString is called on it.
        dest.writeString(totalAmount.toString());
        dest.writeString(totalFareAmount.toString());
        dest.writeString(bookingNumber);
        dest.writeString(sportsEquipmentChargeSkis.toString());
        dest.writeString(sportsEquipmentChargeGolfBags.toString());
        dest.writeString(checkInType);
        dest.writeString(cardFeeAmount.toString());
        dest.writeString(discounts.toString());
        dest.writeString(currencyCode);
        dest.writeString(promotionCode);
        dest.writeInt(currentBookingStage);
    }

    public static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };

    //endregion

    public Booking(Date date, int bookingStage) {
        // Both lists start empty, and the amounts stay at zero until set.
        bookingDate = date;
        currentBookingStage = bookingStage;
        passengers = new ArrayList<Passenger>();
        flights = new ArrayList<Flight>();
    }

    public int getStage() {
        return currentBookingStage;
    }

    public Date getBookingDate() {
        return bookingDate;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    /**
     * Return the flight's adult fare with fuel taken into consideration.
     */
    public BigDecimal getAdultFareIncludingFuel(int index) {
        // Looks up the flight by position in the flights list; an index outside the list throws
        // from List.get.
        return getAdultFareIncludingFuel(flights.get(index));
    }

    /**
     * Return the flight's adult fare with fuel taken into consideration.
     */
    public BigDecimal getAdultFareIncludingFuel(Flight flight) {
        // Adds this booking's per-person fuel share to the flight's adult fare, e.g. a fare of
        // 50.00 and a share of 3.34 give 53.34.
        return flight.getAdultFare().add(getIndividualFuelSurcharge(flight));
    }

    /**
     * Return the flight's child fare with fuel taken into consideration.
     */
    public BigDecimal getChildFareIncludingFuel(int index) {
        return getChildFareIncludingFuel(flights.get(index));
    }

    /**
     * Return the flight's child fare with fuel taken into consideration.
     */
    public BigDecimal getChildFareIncludingFuel(Flight flight) {
        return flight.getChildFare().add(getIndividualFuelSurcharge(flight));
    }

    /**
     * Return the flight's youth fare with fuel taken into consideration.
     */
    public BigDecimal getYouthFareIncludingFuel(Flight flight) {
        // Youths get the same per-person fuel share that adults and children get.
        return flight.getYouthFare().add(getIndividualFuelSurcharge(flight));
    }

    /**
     * Return the flight's total fuel surcharge divided between the
     * total amount of adults and children.
     */
    public BigDecimal getIndividualFuelSurcharge(Flight flight) {
        // Infants, and any type other than adult or child, are left out of the count, so only
        // adults and children share the surcharge.
        int adultsAndChildrenCount = 0;
        for (Passenger passenger : passengers) {
            if (passenger.getType().contentEquals(PassengerType.ADULT.value) ||
                passenger.getType().contentEquals(PassengerType.CHILD.value))
            {
                adultsAndChildrenCount ++;
            }
        }

        // With no adults or children the share is zero, which also avoids dividing by zero.
        if (adultsAndChildrenCount <= 0) {
            return new BigDecimal(0);
        } else {
            // Rounds up at two decimal places. For example, a surcharge of 10.00 over 3 people
            // gives 3.333..., returned as 3.34, so the shares together can come to slightly more
            // than the surcharge.
            return flight.getTotalFuelSurcharge().divide(
                BigDecimal.valueOf(adultsAndChildrenCount),
                2, RoundingMode.CEILING);
        }
    }

    /**
     * Return the combined value of the flight's seat fees for all passengers.
     */
    public BigDecimal getTotalSeatFees() {
        // Sums each flight's own seat fee total; with no flights the result is zero.
        BigDecimal fee = new BigDecimal(0);
        for (Flight flight : flights) {
            fee = fee.add(flight.getTotalSeatFees());
        }
        return fee;
    }

    /**
     * Return the combined value of the flight's check-in fees for all passengers.
     */
    public BigDecimal getTotalCheckInFees() {
        BigDecimal fee = new BigDecimal(0);
        for (Flight flight : flights) {
            fee = fee.add(flight.getTotalCheckInFees());
        }
        return fee;
    }

    /**
     * Return the combined value of the flight's baggage fees for all passengers.
     */
    public BigDecimal getTotalBaggageCharge() {
        // Unlike the stored amounts behind other getters, this total is computed from the flights
        // on every call.
        BigDecimal fee = new BigDecimal(0);
        for (Flight flight : flights) {
            fee = fee.add(flight.getTotalBaggageCost());
        }
        return fee;
    }

    /**
     * Return the combined value of the flight's meal fees for all passengers.
     */
    public BigDecimal getTotalMealFees() {
        BigDecimal fee = new BigDecimal(0);
        for (Flight flight : flights) {
            fee = fee.add(flight.getTotalMealFees());
        }
        return fee;
    }

    /**
     * Return the ski fees for one flight, or combined for all flights.
     */
    public BigDecimal getTotalSportsEquipmentChargeSkis(boolean oneWay) {
        // When oneWay is true the result is the charge for a single flight. Otherwise the
        // single-flight charge is scaled by the number of flights.
        if (oneWay) {
            return getSportsEquipmentChargeOneWay(BaggageType.SKIS);
        } else {
            return getTotalSportsEquipmentCharge(BaggageType.SKIS);
        }
    }

    /**
     * Return the golf bag fees for one flight, or combined for all flights.
     */
    public BigDecimal getTotalSportsEquipmentChargeGolfBags(boolean oneWay) {
        if (oneWay) {
            return getSportsEquipmentChargeOneWay(BaggageType.GOLF_CLUBS);
        } else {
            return getTotalSportsEquipmentCharge(BaggageType.GOLF_CLUBS);
        }
    }

    private BigDecimal getTotalSportsEquipmentCharge(BaggageType type) {
        BigDecimal fee = getSportsEquipmentChargeOneWay(type);
        // Multiplies the single-flight charge by the number of flights, so every flight is charged
        // for the same items. For example, 50.00 with two flights gives 100.00.
        return fee.multiply(new BigDecimal(flights.size()));
    }

    /**
     * Return the combined sports equipment fees of the given type for one flight.
     */
    private BigDecimal getSportsEquipmentChargeOneWay(BaggageType type) {
        // Prices each matching Baggage entry as its count times the stored per-item charge, e.g. 2
        // skis at 25.00 give 50.00.
        BigDecimal fee = new BigDecimal(0);
        for (Passenger passenger : passengers) {
            for (Baggage baggage : passenger.getBaggage()) {
                if (baggage.getKey().contentEquals(type.key)) {
                    // Only golf clubs and skis carry a charge here; for HOLD_BAGGAGE, entries
                    // match but add nothing.
                    switch (type) {
                        case GOLF_CLUBS:
                            fee = fee.add(sportsEquipmentChargeGolfBags.multiply(
                                    new BigDecimal(baggage.getCount())));
                            break;
                        case SKIS:
                            fee = fee.add(sportsEquipmentChargeSkis.multiply(
                                    new BigDecimal(baggage.getCount())));
                            break;
                    }
                }
            }
        }
        return fee;
    }

    //region Properties

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalFareAmount() {
        return totalFareAmount;
    }

    public void setTotalFareAmount(BigDecimal totalFareAmount) {
        this.totalFareAmount = totalFareAmount;
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }

    public String getBookingDateString() {
        // Formatting of the date is left to DateUtils.
        return DateUtils.format(bookingDate);
    }

    public void setPaymentDetails(PaymentDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public boolean hasPaymentDetails() {
        return cardDetails != null;
    }

    public PaymentDetails getPaymentDetails() {
        return cardDetails;
    }

    public List<Flight> getFlights() {
        return flights;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }

    public void setBookingNumber(String bookingNumber) {
        this.bookingNumber = bookingNumber;
    }

    public BigDecimal getSportsEquipmentChargeSkis() {
        return sportsEquipmentChargeSkis;
    }

    public void setSportsEquipmentChargeSkis(BigDecimal sportsEquipmentChargeSkis) {
        this.sportsEquipmentChargeSkis = sportsEquipmentChargeSkis;
    }

    public BigDecimal getSportsEquipmentChargeGolfBags() {
        return sportsEquipmentChargeGolfBags;
    }

    public void setSportsEquipmentChargeGolfBags(BigDecimal sportsEquipmentChargeGolfBags) {
        this.sportsEquipmentChargeGolfBags = sportsEquipmentChargeGolfBags;
    }

    public int getAdultCount() {
        return getPassengerTypeCount(PassengerType.ADULT);
    }

    /**
     * Counts CHILD-type passengers whose age is above the flight's maximum child age.
     * getChildCount, which counts every CHILD, includes these passengers too.
     */
    public int getYouthCount(Flight flight) {
        int count = 0;
        int maxAge = flight.getMaxChildAge();
        for (Passenger passenger : passengers) {
            if (passenger.getType().contentEquals(PassengerType.CHILD.value) &&
                (passenger.getAge() > maxAge))
            {
                count ++;
            }
        }
        return count;
    }

    public int getChildCount() {
        return getPassengerTypeCount(PassengerType.CHILD);
    }

    public int getInfantCount() {
        return getPassengerTypeCount(PassengerType.INFANT);
    }

    /**
     * Matches the passenger's type string against the enum's value exactly, including case.
     */
    private int getPassengerTypeCount(PassengerType type) {
        int count = 0;
        for (Passenger passenger : passengers) {
            if (passenger.getType().contentEquals(type.value)) {
                count ++;
            }
        }
        return count;
    }

    public int getBaggageCount() {
        return getBaggageTypeCount(BaggageType.HOLD_BAGGAGE);
    }

    public int getSkiCount() {
        return getBaggageTypeCount(BaggageType.SKIS);
    }

    public int getGolfBagsCount() {
        return getBaggageTypeCount(BaggageType.GOLF_CLUBS);
    }

    /**
     * Adds entry counts rather than counting entries, e.g. hold entries of 1 and 2 give 3.
     */
    private int getBaggageTypeCount(BaggageType type) {
        int count = 0;
        for (Passenger passenger : passengers) {
            for (Baggage baggage : passenger.getBaggage()) {
                if (baggage.getKey().contentEquals(type.key)) {
                    count += baggage.getCount();
                }
            }
        }
        return count;
    }

    public String getCheckInType() {
        return checkInType;
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }

    public BigDecimal getCardFeeAmount() {
        return cardFeeAmount;
    }

    public void setCardFeeAmount(BigDecimal cardFeeAmount) {
        this.cardFeeAmount = cardFeeAmount;
    }

    /**
     * Shared by all bookings, and null until it is set or unparcelled.
     */
    public static MealType[] getMealTypes() {
        return mealTypes;
    }

    public static void setMealTypes(MealType[] mealTypes) {
        Booking.mealTypes = mealTypes;
    }

    public BigDecimal getDiscounts() {
        return discounts;
    }

    public void setDiscounts(BigDecimal discounts) {
        this.discounts = discounts;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    //endregion

    //region Methods

    /**
     * Returns Flight object by a given unique flight id.
     *
     * @param flightId The unique flight id.
     * @return Null if matching flight was not found.
     */
    public Flight getFlightById(String flightId) {
        // A null id returns null without searching.
        if (flightId != null) {
            for (Flight flight : flights) {
                // Null slots in the list are skipped, and the first flight whose id exactly equals
                // flightId is returned.
                if (flight != null && flight.getFlightId().contentEquals(flightId)) {
                    return flight;
                }
            }
        }
        return null;
    }

    /**
     * Given the RPH number, returns the matching passenger.
     *
     * @param passengerRPH Unique passenger identifier.
     * @return Null if matching passenger was not found.
     */
    public Passenger getPassengerByRPH(int passengerRPH) {
        for (Passenger passenger : passengers) {
            // The first passenger with a matching RPH is returned; null comes back when none
            // matches.
            if (passenger.getPassengerRPH() == passengerRPH) {
                return passenger;
            }
        }
        return null;
    }

    //endregion
}
