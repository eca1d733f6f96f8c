/*
 * Holds one traveller's booking details: name, title, type, age, check-in type, contact fields,
 * reference numbers, a person UUID, a list of baggage, a meal type and a seat for each direction.
 * Name, title, type, age and check-in type are fixed at construction, while contact details,
 * reference numbers, meal type and seats are set afterwards through setters. The class is
 * Parcelable, so writeToParcel and the Parcel constructor must write and read the fields in the
 * same order, with the baggage count written before the bags. getHash turns the name fields and
 * type into a single int.
 */
package com.callarix.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarix.app.domain.seating.Seat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Passenger implements Parcelable {

    private final String type;
    private final String title;
    private final String firstName;
    private final String surname;
    private final int age;
    private final List<Baggage> baggage;
    private final String checkInType;
    private int dependentRPH;
    private String identifier;
    private String phoneNumber;
    private String mobileNumber;
    private String emailAddress;

    private MealType mealType = null;

    private int passengerRPH;
    private UUID personGUID = null;

    private Seat outboundSeat;
    private Seat returnSeat;

    public Passenger(final String aType,
                     final String aTitle,
                     final String aFirstName,
                     final String aSurname,
                     final String aEmailAddress,
                     final String aCheckInType,
                     final int aAge) {

        // The baggage list starts empty, and getBaggage hands out this same list, so callers add
        // bags through it.
        baggage = new ArrayList<>();

        type = aType;
        title = aTitle;
        firstName = aFirstName;
        surname = aSurname;
        emailAddress = aEmailAddress;
        // A null or empty check-in type falls back to CheckInType.ONLINE.value, so objects built
        // by this constructor never report a null or empty check-in type.
        if (aCheckInType == null || aCheckInType.length() == 0) {
            checkInType = CheckInType.ONLINE.value;
        } else {
            checkInType = aCheckInType;
        }

        age = aAge;

        dependentRPH = 0;

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
     * the other shifts every later value.
     */
    protected Passenger(Parcel in) {
        checkInType = in.readString();
        firstName = in.readString();
        surname = in.readString();
        title = in.readString();
        type = in.readString();
        age = in.readInt();
        dependentRPH = in.readInt();
        identifier = in.readString();
        phoneNumber = in.readString();
        mobileNumber = in.readString();
        emailAddress = in.readString();
        passengerRPH = in.readInt();
        // A null string stands for no UUID, and UUID.fromString throws IllegalArgumentException if
        // the string is not in UUID form.
        final String guid = in.readString();
        if (guid != null) {
            personGUID = UUID.fromString(guid);
        }

        baggage = new ArrayList<>();
        // Reads the count written before the bags, then that many parcelables; null entries are
        // dropped, so the list can end up shorter than the count.
        final int baggageSize = in.readInt();
        for (int idx = 0; idx < baggageSize; idx++) {
            final Baggage bag = in.readParcelable(Baggage.class.getClassLoader());
            if (bag != null) {
                baggage.add(bag);
            }
        }

    }

    public List<Baggage> getBaggage() {
        return baggage;
    }

    public String getCheckInType() {
        return checkInType;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(final String aEmailAddress) {
        this.emailAddress = aEmailAddress;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getSurname() {
        return this.surname;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return this.type;
    }

    public int getAge() {
        return age;
    }

    public int getDependentRPH() {
        return dependentRPH;
    }

    public void setDependentRPH(final int aDependentRPH) {
        this.dependentRPH = aDependentRPH;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String aIdentifier) {
        this.identifier = aIdentifier;
    }

    public String getPhoneNumber() {
        // Returns an empty string in place of null, but writeToParcel writes the raw field, so a
        // null number stays null after a parcel round trip.
        return phoneNumber != null ? phoneNumber : "";
    }

    public void setPhoneNumber(final String aPhoneNumber) {
        this.phoneNumber = aPhoneNumber;
    }

    public String getMobileNumber() {
        // Follows the same null-to-empty rule as getPhoneNumber.
        return mobileNumber != null ? mobileNumber : "";
    }

    public void setMobileNumber(final String aMobileNumber) {
        this.mobileNumber = aMobileNumber;
    }

    public MealType getMealType() {
        return mealType;
    }

    public void setMealType(final MealType aMealType) {
        this.mealType = aMealType;
    }

    public int getPassengerRPH() {
        return passengerRPH;
    }

    public void setPassengerRPH(final int aPassengerRPH) {
        this.passengerRPH = aPassengerRPH;
    }

    public UUID getPersonGUID() {
        return personGUID;
    }

    public void setPersonGUID(final UUID aPersonGUID) {
        this.personGUID = aPersonGUID;
    }

    public Seat getOutboundSeat() {
        return outboundSeat;
    }

    public void setOutboundSeat(final Seat aOutboundSeat) {
        this.outboundSeat = aOutboundSeat;
    }

    public Seat getReturnSeat() {
        return returnSeat;
    }

    public void setReturnSeat(final Seat aReturnSeat) {
        this.returnSeat = aReturnSeat;
    }

    /**
     * Concatenates title, first name and surname, skipping nulls, and returns 0 when that text is
     * empty, so type alone never gives a non-zero result. Otherwise type is appended and
     * String.hashCode is taken. For example, title "Mr", first name "Al", a null surname and type
     * "Adult" hash the text "MrAlAdult".
     */
    public int getHash() {
        final StringBuilder hashBuilder = new StringBuilder();

        if (title != null) {
            hashBuilder.append(title);
        }
        if (firstName != null) {
            hashBuilder.append(firstName);
        }
        if (surname != null) {
            hashBuilder.append(surname);
        }

        if (hashBuilder.length() == 0) {
            return 0;
        }
        if (type != null) {
            hashBuilder.append(type);
        }

        return hashBuilder.toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(checkInType);
        dest.writeString(firstName);
        dest.writeString(surname);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeInt(age);
        dest.writeInt(dependentRPH);
        dest.writeString(identifier);
        dest.writeString(phoneNumber);
        dest.writeString(mobileNumber);
        dest.writeString(emailAddress);
        dest.writeInt(passengerRPH);
        // An unset personGUID is written as a null string, which the Parcel constructor turns back
        // into a null UUID.
        String guid = null;
        if (personGUID != null) {
            guid = personGUID.toString();
        }
        dest.writeString(guid);
        
        // The size goes first so the reader knows how many parcelables follow.
        dest.writeInt(baggage.size());
        for (int idx = 0; idx < baggage.size(); idx++) {
            dest.writeParcelable(baggage.get(idx), flags);
        }

    }

    /**
     * Parcelable requires this creator; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<Passenger> CREATOR = new Creator<Passenger>() {
        @Override
        public Passenger createFromParcel(Parcel in) {
            return new Passenger(in);
        }

        @Override
        public Passenger[] newArray(int size) {
            return new Passenger[size];
        }
    };

}
