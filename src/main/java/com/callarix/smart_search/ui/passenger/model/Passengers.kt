/*
 * Holds passenger counts and children's ages for a search. Equality and hashing are written by
 * hand so that the ages array is compared by value.
 */
package com.callarix.smart_search.ui.passenger.model

import java.util.Arrays

data class Passengers(
    var mChildCount: Int = DEFAULT_CHILDREN,
    var mAdultCount: Int = DEFAULT_ADULTS,
    var childAges: IntArray?,
    var mInfantCount: Int,
    var mChildrenOver2Count:Int
) {
    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only the exact same class matches, so a subclass instance never equals a Passengers.
        if (javaClass != other?.javaClass) return false

        other as Passengers

        if (mChildCount != other.mChildCount) return false
        if (mAdultCount != other.mAdultCount) return false
        // A null ages array equals only another null, while two empty arrays are equal.
        if (childAges != null) {
            if (other.childAges == null) return false
            if (!Arrays.equals(childAges, other.childAges)) return false
        } else if (other.childAges != null) return false
        if (mInfantCount != other.mInfantCount) return false
        return mChildrenOver2Count == other.mChildrenOver2Count
    }

    override fun hashCode(): Int {
        var result = mChildCount
        result = 31 * result + mAdultCount
        // The content hash keeps equal objects hashing alike, and a null array adds 0, so null
        // ages with all counts zero hash to 0.
        result = 31 * result + (childAges?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + mInfantCount
        result = 31 * result + mChildrenOver2Count
        return result
    }

    companion object {
        /**
         * Defaults for the adult and child constructor parameters; the infant count and ages have
         * no default.
         */
        const val DEFAULT_ADULTS = 2
        const val DEFAULT_CHILDREN = 0
        const val DEFAULT_CHILD_AGE = 0
        const val DEFAULT_INFANT = 0
    }
}
