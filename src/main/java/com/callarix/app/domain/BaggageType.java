/*
 * Baggage categories; each key is compared with Baggage entry keys when counting and pricing
 * items.
 */
package com.callarix.app.domain;

public enum BaggageType {
    HOLD_BAGGAGE("1", "HoldBaggage"),
    GOLF_CLUBS("5", "GolfClubs"),
    SKIS("7", "Skis");

    public final String key;
    public final String value;

    BaggageType(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
