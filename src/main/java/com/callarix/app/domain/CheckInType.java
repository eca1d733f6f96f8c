/*
 * Check-in options, each pairing the string value used in data with two string resources for
 * display. Lookups by ordinal or by value return null when nothing matches.
 */
package com.callarix.app.domain;

import com.callarix.app.R;

public enum CheckInType {
    ONLINE("Online", R.string.online_check_in, R.string.online),
    AIRPORT("Airport", R.string.airport_check_in, R.string.airport);

    public final String value;
    public final int spinnerResId;
    public final int descriptionResId;

    CheckInType(String value, int spinnerResId, int descriptionResId) {
        this.value = value;
        this.spinnerResId = spinnerResId;
        this.descriptionResId = descriptionResId;
    }

    public static CheckInType findByOrdinal(int ordinal) {
        // An ordinal below zero or at least the number of constants gives null instead of
        // throwing.
        if (ordinal >= 0 && ordinal < values().length) {
            return CheckInType.values()[ordinal];
        }
        return null;
    }

    public static CheckInType findByValue(String value) {
        // Null or empty input returns null; the match is exact and case-sensitive.
        if (value != null && value.length() > 0) {
            for (CheckInType type : CheckInType.values()) {
                if (type.value.contentEquals(value)) {
                    return type;
                }
            }
        }
        return null;
    }
}
