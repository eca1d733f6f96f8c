/*
 * Holds one airport's id, code, name and currency code as public fields and copies them through a
 * Parcel one field at a time.
 */
package com.callarix.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An airport as stored in the airports table: server code, display name and the currency its
 * fares are quoted in. Parcelable for saved state and Serializable for saved searches.
 */
public class Airport implements Parcelable, Serializable {

	/**
	 * A fixed serialVersionUID lets saved instances be read back as long as the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public long id;
	public String code;
	public String name;
	public String currencyCode;

	public Airport() {
	}

	/**
	 * Reads in the same order writeToParcel writes: id, code, name, currencyCode. Changing one
	 * order without the other mixes up the string fields.
	 */
	protected Airport(Parcel in) {
		id = in.readLong();
		code = in.readString();
		name = in.readString();
		currencyCode = in.readString();
	}

	public static final Creator<Airport> CREATOR = new Creator<Airport>() {
		@Override
		public Airport createFromParcel(Parcel in) {
			return new Airport(in);
		}

		@Override
		public Airport[] newArray(int size) {
			return new Airport[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(currencyCode);
	}
}
