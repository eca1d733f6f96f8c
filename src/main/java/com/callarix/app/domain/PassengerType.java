/*
 * Lists the passenger types, keeps each one's text form in value, and maps such text back to a
 * constant.
 */
package com.callarix.app.domain;

public enum PassengerType {

    ADULT("Adult"),
    CHILD("Child"),
    INFANT("Infant");

    public final String value;

    PassengerType(final String aValue) {
        this.value = aValue;
    }

    /**
     * Matches value exactly and case-sensitively, and returns null for unknown text or null input,
     * so callers must check the result.
     */
    public static PassengerType valueFor(final String aValue) {
        for (final PassengerType type : PassengerType.values()) {
            if (type.value.equals(aValue)) {
                return type;
            }
        }
        return null;
    }

}
