/*
 * Holds a passenger mix, meaning counts per passenger type that default to two adults plus up to
 * 19 child ages in a byte array, in a form ObjectBox stores and Java can serialize. isSameAs
 * compares two mixes by value.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import java.io.Serializable;
import java.util.Arrays;

public class Passengers implements Serializable {
    private static final int MAXIMUM_PASSENGERS_PER_BOOKING = 19;
    public long id;
    public int mAdultCount = 2;
    public int mChildCount = 0;
    public int mInfantCount = 0;
    public int mChildrenOver2Count = 0;
    public byte[] mChildAges = new byte[MAXIMUM_PASSENGERS_PER_BOOKING];

    //Accessors
    public int[] getChildAges() {
        // Copies all 19 stored bytes into ints, so slots never set read as 0.
        int[] ChildAges = new int[MAXIMUM_PASSENGERS_PER_BOOKING];
        for (int i = 0; i < MAXIMUM_PASSENGERS_PER_BOOKING; i++) {
            ChildAges[i] = mChildAges[i];
        }
        return ChildAges;
    }

    public void setChildAges(int[] ChildAges) {
        // Writes only as many entries as given, so at most 19 fit and later slots keep their old
        // values; each is cast to byte, so 200 would be stored as -56.
        for( int i = 0; i< ChildAges.length; i++){
            mChildAges[i] = (byte)ChildAges[i];
        }
    }

    /**
     * Compares the four counts and all child ages but not id; comparePassengers must not be null.
     */
    public boolean isSameAs(Passengers comparePassengers)
    {
        if(mAdultCount == comparePassengers.mAdultCount  &&
                mChildCount == comparePassengers.mChildCount &&
                mInfantCount == comparePassengers.mInfantCount &&
                mChildrenOver2Count == comparePassengers.mChildrenOver2Count) {
            return Arrays.equals(getChildAges(), comparePassengers.getChildAges());
        }

        return false;
    }
}
