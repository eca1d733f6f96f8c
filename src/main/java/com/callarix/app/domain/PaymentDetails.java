/*
 * Holds a card payment: the holder name, card number, CVV, expiry month and year, currency code, a
 * card key and value, the billing country and a billing address. Every field is final and set once
 * by the constructor, and the class offers only getters, so any change means building a new
 * object. No field is checked or normalised here, and the expiry month and year are stored exactly
 * as given.
 */
package com.callarix.app.domain;

public class PaymentDetails {

    private final String holderName;
    private final String number;
    /**
     * The CVV is held as typed, so "012" keeps its leading zero; expiry is held as ints.
     */
    private final String cvv;
    private final int validToMonth;
    private final int validToYear;
    private final String currencyCode;
    private final String cardKey;
    private final String cardValue;
    private final Country country;
    private final String houseNameNumber;
    private final String streetAddress;
    private final String city;
    private final String postCode;

    /**
     * The parameters come in a different order from the fields: card key and value, address lines,
     * holder name, card number, CVV, expiry, currency, country. Most of them are Strings, so
     * passing two in swapped positions still compiles.
     */
    public PaymentDetails(
            final String aCardKey,
            final String aCardValue,
            final String aHouseNameNumber,
            final String aStreetAddress,
            final String aCity,
            final String aPostCode,
            final String aHolderName,
            final String aCreditCardNumber,
            final String aCvv,
            final int aValidToMonth,
            final int aValidToYear,
            final String aCurrencyCode,
            final Country aCountry) {

        cardKey = aCardKey;
        cardValue = aCardValue;
        houseNameNumber = aHouseNameNumber;
        streetAddress = aStreetAddress;
        city = aCity;
        postCode = aPostCode;
        holderName = aHolderName;
        number = aCreditCardNumber;
        cvv = aCvv;
        validToMonth = aValidToMonth;
        validToYear = aValidToYear;
        currencyCode = aCurrencyCode;
        country = aCountry;

    }

    public String getCardKey() {
        return cardKey;
    }

    public String getCardValue() {
        return cardValue;
    }

    public String getHouseNameNumber() {
        return houseNameNumber;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getCity() {
        return city;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getCVV() {
        return cvv;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getCardNumber() {
        return number;
    }

    public int getValidToMonth() {
        return validToMonth;
    }

    public int getValidToYear() {
        return validToYear;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Country getCountry() {
        return country;
    }

}
