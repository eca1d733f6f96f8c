/*
 * Pairs a fixed baggage key and value with a count that stays editable, and carries all three
 * through a Parcel.
 */
package com.callarix.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A count of one baggage type for a passenger; the key is a BaggageType key.
 */
public class Baggage implements Parcelable {
    private final String key;
    private final String value;
    private int count;

    public Baggage(String key, String value, int count) {
        this.key = key;
        this.value = value;
        this.count = count;
    }

    /**
     * Must read in writeToParcel's order: key, value, count.
     */
    protected Baggage(Parcel in) {
        key = in.readString();
        value = in.readString();
        count = in.readInt();
    }

    public static final Creator<Baggage> CREATOR = new Creator<Baggage>() {
        @Override
        public Baggage createFromParcel(Parcel in) {
            return new Baggage(in);
        }

        @Override
        public Baggage[] newArray(int size) {
            return new Baggage[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    /**
     * Count is the only field that changes after construction. No range check is made, so any int,
     * including a negative one, is stored.
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeInt(count);
    }
}
