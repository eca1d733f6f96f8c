/*
 * Holds a country's server key and display name as an immutable pair; it is not parcelable.
 */
package com.callarix.app.domain;

/**
 * A country of the billing address list; the key is the server's id (the UK is "1").
 */
public class Country {
    private final String key;
    private final String name;

    public Country(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
