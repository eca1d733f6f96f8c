/*
 * Holds one flight's identity, schedule, airports, per-passenger-type fares, fee totals and meal
 * and seat options, and carries them between Android components as a Parcelable. The public
 * constructor fixes only the id and xml text; every other value arrives through setters
 * afterwards. The protected constructor rebuilds an instance from a Parcel, reading fields in
 * exactly the order writeToParcel writes them. Money travels as strings, dates as millisecond
 * longs and flags as ints.
 */
package com.callarix.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.callarix.app.domain.seating.AircraftRows;

import java.math.BigDecimal;
import java.util.Date;

public class Flight implements Parcelable
{
    /**
     * Android looks up this static field by name when it unparcels a Flight; createFromParcel
     * hands the parcel to the protected constructor, and newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<Flight> CREATOR = new Creator<Flight>()
    {
        @Override
        public Flight createFromParcel(Parcel parcel)
        {
            return new Flight(parcel);
        }

        @Override
        public Flight[] newArray(int size)
        {
            return new Flight[size];
        }
    };
    /**
     * Both final fields are assigned only in the two constructors, so an id or xml text can't
     * change after creation.
     */
    private final String xml;
    private final String flightId;
    private Date departureDateTime;
    private Date arrivalDateTime;
    private String departureAirportName;
    private String arrivalAirportName;
    private String flightNumber;

    /**
     * Every amount starts at zero rather than null because writeToParcel calls toString on each
     * one; a setter given null would leave that field null and writing it would then fail.
     */
    private BigDecimal adultFare = new BigDecimal(0);
    private BigDecimal childFare = new BigDecimal(0);
    private BigDecimal infantFare = new BigDecimal(0);
    private BigDecimal youthFare = new BigDecimal(0);

    private BigDecimal totalFare = new BigDecimal(0);
    private BigDecimal totalFuelSurcharge = new BigDecimal(0);
    private BigDecimal totalBaggageCost = new BigDecimal(0);
    private BigDecimal totalCheckInFees = new BigDecimal(0);
    private BigDecimal totalMealFees = new BigDecimal(0);
    /**
     * Defaults to 15 when no setter runs, and this value is carried through the parcel as a plain
     * int.
     */
    private int maxChildAge = 15;

    private boolean hasMealAvailable;

    private AircraftRows seating;
    private boolean hasSeatReservationAvailable = false;
    private BigDecimal totalSeatFees = new BigDecimal(0);

    /**
     * Reads values in the same sequence writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong value. A string
     * that isn't a valid number makes the BigDecimal constructor throw NumberFormatException.
     */
    protected Flight(Parcel parcel)
    {
        xml = parcel.readString();
        flightId = parcel.readString();
        // Each date is rebuilt from the epoch milliseconds written by getTime, so the restored
        // Date equals the original to the millisecond.
        departureDateTime = new Date(parcel.readLong());
        arrivalDateTime = new Date(parcel.readLong());
        departureAirportName = parcel.readString();
        arrivalAirportName = parcel.readString();
        flightNumber = parcel.readString();
        adultFare = new BigDecimal(parcel.readString());
        childFare = new BigDecimal(parcel.readString());
        infantFare = new BigDecimal(parcel.readString());
        youthFare = new BigDecimal(parcel.readString());
        totalFare = new BigDecimal(parcel.readString());
        totalFuelSurcharge = new BigDecimal(parcel.readString());
        totalBaggageCost = new BigDecimal(parcel.readString());
        totalCheckInFees = new BigDecimal(parcel.readString());
        totalMealFees = new BigDecimal(parcel.readString());

        maxChildAge = parcel.readInt();
        // Only 1 decodes as true; writeToParcel never writes anything but 1 or 0 for these flags.
        hasMealAvailable = parcel.readInt() == 1;
        hasSeatReservationAvailable = parcel.readInt() == 1;
        // Read last because it is written last, after the three ints.
        totalSeatFees = new BigDecimal(parcel.readString());
    }

    /**
     * Leaves both dates, the airport names and the flight number null until their setters run, and
     * the amounts at zero. Both dates must be set before the flight is parceled.
     */
    public Flight(String flightId, String xml)
    {
        this.flightId = flightId;
        this.xml = xml;
    }

    public String getXml()
    {
        return xml;
    }

    public String getFlightId()
    {
        return flightId;
    }

    public Date getDepartureDateTime()
    {
        return departureDateTime;
    }

    public void setDepartureDateTime(Date departureDateTime)
    {
        this.departureDateTime = departureDateTime;
    }

    public Date getArrivalDateTime()
    {
        return arrivalDateTime;
    }

    public void setArrivalDateTime(Date arrivalDateTime)
    {
        this.arrivalDateTime = arrivalDateTime;
    }

    public String getFlightNumber()
    {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber)
    {
        this.flightNumber = flightNumber;
    }

    public BigDecimal getTotalFare()
    {
        return totalFare;
    }

    public void setTotalFare(BigDecimal totalFare)
    {
        this.totalFare = totalFare;
    }

    public BigDecimal getAdultFare()
    {
        return adultFare;
    }

    public void setAdultFare(BigDecimal adultFare)
    {
        this.adultFare = adultFare;
    }

    public BigDecimal getYouthFare()
    {
        return youthFare;
    }

    public void setYouthFare(BigDecimal youthFare)
    {
        this.youthFare = youthFare;
    }

    public BigDecimal getChildFare()
    {
        return childFare;
    }

    public void setChildFare(BigDecimal childFare)
    {
        this.childFare = childFare;
    }

    public BigDecimal getInfantFare()
    {
        return infantFare;
    }

    public void setInfantFare(BigDecimal infantFare)
    {
        this.infantFare = infantFare;
    }

    public int getMaxChildAge()
    {
        return maxChildAge;
    }

    public void setMaxChildAge(int maxChildAge)
    {
        this.maxChildAge = maxChildAge;
    }

    public BigDecimal getTotalFuelSurcharge()
    {
        return totalFuelSurcharge;
    }

    public void setTotalFuelSurcharge(BigDecimal totalFuelSurcharge)
    {
        this.totalFuelSurcharge = totalFuelSurcharge;
    }

    public BigDecimal getTotalBaggageCost()
    {
        return totalBaggageCost;
    }

    public void setTotalBaggageCost(BigDecimal totalBaggageCost)
    {
        this.totalBaggageCost = totalBaggageCost;
    }

    public BigDecimal getTotalCheckInFees()
    {
        return totalCheckInFees;
    }

    public void setTotalCheckInFees(BigDecimal totalCheckInFees)
    {
        this.totalCheckInFees = totalCheckInFees;
    }

    public String getDepartureAirportName()
    {
        return departureAirportName;
    }

    public void setDepartureAirportName(String departureAirportName)
    {
        this.departureAirportName = departureAirportName;
    }

    public String getArrivalAirportName()
    {
        return arrivalAirportName;
    }

    public void setArrivalAirportName(String arrivalAirportName)
    {
        this.arrivalAirportName = arrivalAirportName;
    }

    public BigDecimal getTotalMealFees()
    {
        return totalMealFees;
    }

    public void setTotalMealFees(BigDecimal totalMealFees)
    {
        this.totalMealFees = totalMealFees;
    }

    public boolean hasMealAvailable()
    {
        return hasMealAvailable;
    }

    public void setHasMealAvailable(boolean hasMealAvailable)
    {
        this.hasMealAvailable = hasMealAvailable;
    }

    public AircraftRows getSeating()
    {
        return seating;
    }

    public void setSeating(AircraftRows seating)
    {
        this.seating = seating;
    }

    public BigDecimal getTotalSeatFees()
    {
        return totalSeatFees;
    }

    public void setTotalSeatFees(BigDecimal totalSeatFees)
    {
        this.totalSeatFees = totalSeatFees;
    }

    public boolean hasSeatReservationAvailable()
    {
        return hasSeatReservationAvailable;
    }

    public void setHasSeatReservationAvailable(boolean hasSeatReservationAvailable)
    {
        this.hasSeatReservationAvailable = hasSeatReservationAvailable;
    }

    @Override
    public int describeContents()
    {
        // Zero tells Android that this parcel holds no file descriptors.
        return 0;
    }

    /**
     * The write order here is the contract the protected constructor reads back, so the two
     * methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(xml);
        dest.writeString(flightId);
        // Calls getTime on each date, so both dates must be non-null here. For example, a
        // departure stored as 1000 ms after the epoch is written as the long 1000.
        dest.writeLong(departureDateTime.getTime());
        dest.writeLong(arrivalDateTime.getTime());
        dest.writeString(departureAirportName);
        dest.writeString(arrivalAirportName);
        dest.writeString(flightNumber);
        // toString keeps the scale, so an adult fare of 12.50 is written as "12.50" and read back
        // with scale 2, and equals still matches it. A value such as 1E+3 also parses back
        // unchanged.
        dest.writeString(adultFare.toString());
        dest.writeString(childFare.toString());
        dest.writeString(infantFare.toString());
        dest.writeString(youthFare.toString());
        dest.writeString(totalFare.toString());
        dest.writeString(totalFuelSurcharge.toString());
        dest.writeString(totalBaggageCost.toString());
        dest.writeString(totalCheckInFees.toString());
        dest.writeString(totalMealFees.toString());

        dest.writeInt(maxChildAge);
        // Booleans are written as 1 for true and 0 for false, which the constructor decodes by
        // comparing with 1.
        dest.writeInt(hasMealAvailable ? 1 : 0);
        dest.writeInt(hasSeatReservationAvailable ? 1 : 0);
        dest.writeString(totalSeatFees.toString());
    }
}
