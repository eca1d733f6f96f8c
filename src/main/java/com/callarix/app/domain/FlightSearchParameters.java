package com.callarix.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FlightSearchParameters implements Parcelable, Serializable {

	/**
	 * Returns no content flags; Parcelable treats this value as a bit mask.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.departureAirportCode);
		dest.writeString(this.arrivalAirportCode);
		dest.writeInt(this.type.ordinal());
		dest.writeInt(isRoundTrip ? 1 : 0);
		dest.writeInt(this.numberOfAdults);
		dest.writeInt(this.numberOfChildren);
		dest.writeInt(this.numberOfInfants);
		
		// Ages are written whenever numberOfChildren > 0 (a null array is written as null), and the
		// reader expects an array under the same condition. The two must stay consistent, or the
		// reader falls out of step.
		if(this.numberOfChildren > 0)
			dest.writeIntArray(this.childAges);
	}

	public static final Parcelable.Creator<FlightSearchParameters> CREATOR = new Parcelable.Creator<FlightSearchParameters>() {
		@Override
		public FlightSearchParameters createFromParcel(Parcel parcel) {
			return new FlightSearchParameters(parcel);
		}

		@Override
		public FlightSearchParameters[] newArray(int size) {
			return new FlightSearchParameters[size];
		}
	};

	
	public String departureAirportCode;
	public String arrivalAirportCode;
    public FlightSearch.FlightSearchType type;
	public boolean isRoundTrip;
	public int numberOfAdults;
	public int numberOfChildren;
	public int numberOfInfants;
	public int[] childAges;

	public FlightSearchParameters() {
	}
	
	/*
	copy, optionally swapping the direction of travel
	*/
	public FlightSearchParameters(FlightSearchParameters params, boolean swapAirports) {
		// When swapping, the type is flipped too, so a copied outbound search becomes the matching
		// return search. childAges is shared with the source, not copied.
		this.departureAirportCode = swapAirports ? params.arrivalAirportCode : params.departureAirportCode;
		this.arrivalAirportCode = swapAirports ? params.departureAirportCode : params.arrivalAirportCode;
		this.type = params.type;
		if(swapAirports) {
			this.type = (params.type == FlightSearch.FlightSearchType.OUTBOUND) ? FlightSearch.FlightSearchType.RETURN : FlightSearch.FlightSearchType.OUTBOUND;
		}
		
		this.isRoundTrip = params.isRoundTrip;
		this.numberOfAdults = params.numberOfAdults;
		this.numberOfChildren = params.numberOfChildren;
		this.numberOfInfants = params.numberOfInfants;
		this.childAges= params.childAges;
	}

	/** Restore the contents from a parcel */
	public FlightSearchParameters(Parcel parcel) {
		this.departureAirportCode = parcel.readString();
		this.arrivalAirportCode = parcel.readString();
		this.type = FlightSearch.FlightSearchType.findByOrdinal(parcel.readInt());
		// Any positive value reads as true; the writer only writes 1 or 0.
		this.isRoundTrip = parcel.readInt() > 0;
		this.numberOfAdults = parcel.readInt();
		this.numberOfChildren = parcel.readInt();
		this.numberOfInfants = parcel.readInt();
		this.childAges = null;
		if(this.numberOfChildren > 0) {
			this.childAges = parcel.createIntArray();
		}
	}
}
