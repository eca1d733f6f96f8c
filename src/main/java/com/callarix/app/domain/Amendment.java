/*
 * Holds a passenger-level change request against an existing Booking, together with the charges it
 * incurs. The Booking constructor fills it with new Passenger copies and the booking's currency.
 * Callers then add baggage or meal choices to those copies and set the amounts through setters.
 * The counting methods and the has...Changes checks walk the copied passengers and their Baggage
 * entries. Parcelling writes and reads fields in one fixed order and leaves payment details out,
 * so an unparcelled amendment reports no payment details until they are set again.
 */
package com.callarix.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Amendment implements Parcelable {
    /**
     * Each entry is a new object built in the constructor, separate from the booking's own
     * passengers, so editing an entry leaves the booking unchanged.
     */
    private List<Passenger> passengers;
    private PaymentDetails cardDetails = null;

    /**
     * Every amount starts at zero, so it can be parcelled through toString before any setter runs.
     */
    private BigDecimal totalBaggageCharge = new BigDecimal(0);
    private BigDecimal sportsEquipmentChargeSkis = new BigDecimal(0);
    private BigDecimal sportsEquipmentChargeGolfBags = new BigDecimal(0);
    private BigDecimal cardFeeAmount = new BigDecimal(0);
    private BigDecimal totalAmount = new BigDecimal(0);
    private BigDecimal totalMealCharge = new BigDecimal(0);
    private BigDecimal discounts = new BigDecimal(0);
    private String currencyCode;
    private String promotionCode = null;

    public Amendment(Booking booking) {
        passengers = new ArrayList<Passenger>();

        // Copy passengers names from the booking
        for (Passenger passenger : booking.getPassengers()) {
            // Only type, title, names, email, check-in type and age go through the constructor.
            // The identifier is set separately below, so the copy carries the same identifier as
            // the booking passenger it came from.
            Passenger copy = new Passenger(
                passenger.getType(),
                passenger.getTitle(),
                passenger.getFirstName(),
                passenger.getSurname(),
                passenger.getEmailAddress(),
                passenger.getCheckInType(),
                passenger.getAge()
            );
            copy.setIdentifier(passenger.getIdentifier());
            passengers.add(copy);
        }
        // The currency comes from the booking, while every amount stays at zero until set.
        currencyCode = booking.getCurrencyCode();
    }

    //region Parcelable implementation

    protected Amendment(Parcel in) {
        // writeToParcel writes the passenger count first. This loop must read exactly that many
        // entries so the amounts that follow are read from the right position.
        int sz = in.readInt();
        passengers = new ArrayList<Passenger>();
        for (int i = 0; i < sz; i++) {
            Passenger p = in.readParcelable(Passenger.class.getClassLoader());
            // Null entries are skipped, so the list can end up shorter than the count read.
            if (p != null) passengers.add(p);
        }

        // Card details are not serialized
        cardDetails = null;

        // Reads must follow writeToParcel's order exactly: seven amounts as strings, then the
        // currency code, then the promotion code. Rebuilding from the toString form keeps both
        // value and scale, e.g. "12.50" comes back as 12.50.
        totalBaggageCharge = new BigDecimal(in.readString());
        sportsEquipmentChargeSkis = new BigDecimal(in.readString());
        sportsEquipmentChargeGolfBags = new BigDecimal(in.readString());
        cardFeeAmount = new BigDecimal(in.readString());
        totalAmount = new BigDecimal(in.readString());
        totalMealCharge = new BigDecimal(in.readString());
        discounts = new BigDecimal(in.readString());
        currencyCode = in.readString();
        // A Parcel string read returns null where null was written, so an unset promotion code
        // stays null.
        promotionCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count prefix tells the reading constructor how many passenger entries follow.
        dest.writeInt(passengers.size());
        for (int i = 0; i < passengers.size(); i ++) {
            dest.writeParcelable(passengers.get(i), flags);
        }

        // Card details are not yet serializable

        dest.writeString(totalBaggageCharge.toString());
        // Each amount is written through toString, so none may be null when parcelling. The order
        // here is the order the Parcel constructor reads back.
        dest.writeString(sportsEquipmentChargeSkis.toString());
        dest.writeString(sportsEquipmentChargeGolfBags.toString());
        dest.writeString(cardFeeAmount.toString());
        dest.writeString(totalAmount.toString());
        dest.writeString(totalMealCharge.toString());
        dest.writeString(discounts.toString());
        dest.writeString(currencyCode);
        // writeString accepts null, so an unset promotion code or currency code parcels without
        // error.
        dest.writeString(promotionCode);
    }

    public static final Parcelable.Creator<Amendment> CREATOR = new Parcelable.Creator<Amendment>() {
        @Override
        public Amendment createFromParcel(Parcel in) {
            return new Amendment(in);
        }

        @Override
        public Amendment[] newArray(int size) {
            return new Amendment[size];
        }
    };

    //endregion

    public void setPaymentDetails(PaymentDetails cardDetails) {
        // Payment details are never parcelled, so this value is lost when the amendment passes
        // through a Parcel.
        this.cardDetails = cardDetails;
    }

    public boolean hasPaymentDetails() {
        return cardDetails != null;
    }

    public PaymentDetails getPaymentDetails() {
        return cardDetails;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    //region Properties

    public List<Passenger> getPassengers() {
        // Returns the list itself, so adding to or editing it changes this amendment directly.
        return passengers;
    }

    public void setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
    }

    public BigDecimal getTotalBaggageCharge() {
        return totalBaggageCharge;
    }

    public void setTotalBaggageCharge(BigDecimal totalBaggageCharge) {
        this.totalBaggageCharge = totalBaggageCharge;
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

    public int getBaggageCount() {
        // Sums item counts, not entries, of hold baggage across all passengers.
        return getBaggageTypeCount(BaggageType.HOLD_BAGGAGE);
    }

    public int getSkiCount() {
        return getBaggageTypeCount(BaggageType.SKIS);
    }

    public int getGolfBagsCount() {
        return getBaggageTypeCount(BaggageType.GOLF_CLUBS);
    }

    /**
     * Adds each matching Baggage entry's count rather than counting entries. For example, one
     * passenger with ski entries of 2 and 1 gives 3. A match is an exact string comparison of the
     * entry key with the type's key.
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

    public BigDecimal getCardFeeAmount() {
        return cardFeeAmount;
    }

    public void setCardFeeAmount(BigDecimal cardFeeAmount) {
        this.cardFeeAmount = cardFeeAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalMealCharge() {
        return totalMealCharge;
    }

    public void setTotalMealCharge(BigDecimal totalMealCharge) {
        this.totalMealCharge = totalMealCharge;
    }

    /**
     * Sums the counts of every Baggage entry of any type across all passengers. It returns true
     * only when that total is above zero, so entries with count zero give false.
     */
    public boolean hasBaggageChanges() {
        int count = 0;
        for (Passenger passenger : passengers) {
            for (Baggage baggage : passenger.getBaggage()) {
                count += baggage.getCount();
            }
        }
        return count > 0;
    }

    public boolean hasMealChanges() {
        for (Passenger passenger : passengers) {
            // One passenger with a chosen meal type is enough, and the loop returns without
            // checking the rest.
            if (passenger.getMealType() != null) return true;
        }
        return false;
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

}
