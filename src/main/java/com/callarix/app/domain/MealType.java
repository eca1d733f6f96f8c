/*
 * Holds an immutable meal key and name and carries both through a Parcel so a chosen meal can be
 * saved and restored.
 */
package com.callarix.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An in-flight meal choice: server key and display name.
 */
public class MealType implements Parcelable {
    private final String key;
    private final String name;

    public MealType(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * Reads key then name, the order writeToParcel writes them; a mismatch would swap the two
     * strings.
     */
    protected MealType(Parcel in) {
        key = in.readString();
        name = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray only creates an empty
     * array of the requested size.
     */
    public static final Creator<MealType> CREATOR = new Creator<MealType>() {
        @Override
        public MealType createFromParcel(Parcel in) {
            return new MealType(in);
        }

        @Override
        public MealType[] newArray(int size) {
            return new MealType[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
    }
}
