/*
 * Builds the basic flight search request from search parameters, a search date and a currency
 * code. It writes airports, passenger counts, optional child ages and fixed defaults in the
 * element order the request body uses. Values are read directly from the parameters object's
 * fields when serializeAction runs, so changes made to that object after construction appear in
 * the output.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.utils.DateUtils;

import java.util.Date;
import java.util.UUID;

public class GetBasicFlightSearchRequest extends Jet2SOAPRequest {
    public static final String ACTION = "GetBasicFlightSearch";

    private final UUID token;
    FlightSearchParameters parameters;
    private final Date searchDate;
    private final String currencyCode;

    public GetBasicFlightSearchRequest(String namespace, UUID token, FlightSearchParameters parameters, Date searchDate, String currencyCode) {
        super(namespace, ACTION);
        this.token = token;
        this.parameters = parameters;
        this.searchDate = searchDate;
        this.currencyCode = currencyCode;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String serializeAction() {
        StringBuilder sb = new StringBuilder();
        sb.append("<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        sb.append("<Language i:nil=\"true\"/>");
        // Reserved1 carries the trip type: 0 for a round trip and 1 otherwise.
        sb.append("<Reserved1>").append(parameters.isRoundTrip ? "0" : "1").append("</Reserved1>");
        sb.append("<Reserved2>0</Reserved2>");
        sb.append("<Reserved3 i:nil=\"true\"/>");
        sb.append("<Reserved4 i:nil=\"true\"/>");
        // A null token produces an empty Token element here, unlike the other requests, which call
        // toString or append the token directly.
        sb.append("<Token>").append(token == null ? "" : token.toString()).append("</Token>");
        sb.append("<ArrivalAirportCode>").append(parameters.arrivalAirportCode).append("</ArrivalAirportCode>");
        sb.append("<CheckInType>Online</CheckInType>");
        // ChildAges is left out entirely when the array is null or empty. Ages {4, 9} give two
        // d5p1:short entries in that order.
        if (parameters.childAges != null && parameters.childAges.length > 0) {
            // The d5p1 prefix is declared on this element and used only by its child entries.
            sb.append("<ChildAges xmlns:d5p1=\"http://schemas.microsoft.com/2003/10/Serialization/Arrays\">");
            for (int i = 0; i < parameters.childAges.length; i++) {
                sb.append("<d5p1:short>").append(parameters.childAges[i]).append("</d5p1:short>");
            }
            sb.append("</ChildAges>");
        }

        sb.append("<CurrencyCode>").append(currencyCode).append("</CurrencyCode>");
        sb.append("<DepartureAirportCode>").append(parameters.departureAirportCode).append("</DepartureAirportCode>");
        sb.append("<NumberOfAdults>").append(parameters.numberOfAdults).append("</NumberOfAdults>");
        // Carry-on, hold-bag and slow-walker counts are always zero, and the promotion code is
        // always nil.
        sb.append("<NumberOfCarryOnRequired>0</NumberOfCarryOnRequired>");
        sb.append("<NumberOfChildren>").append(parameters.numberOfChildren).append("</NumberOfChildren>");
        sb.append("<NumberOfHoldBagsPerPassenger>0</NumberOfHoldBagsPerPassenger>");
        sb.append("<NumberOfInfants>").append(parameters.numberOfInfants).append("</NumberOfInfants>");
        sb.append("<NumberOfSlowWalkers>0</NumberOfSlowWalkers>");
        sb.append("<PromoCode i:nil=\"true\"/>");
        // The date part comes from DateUtils.format and a fixed time suffix is appended, so the
        // time of day held in searchDate is not sent.
        sb.append("<SearchDate>").append(DateUtils.format(searchDate) + "T00:00:00.5489013Z").append("</SearchDate>");
        sb.append("<SubscriberDetails>");
        // The same fixed subscriber block that the booking request sends.
        sb.append("<Code>12345</Code>" +
                "<Email>subscriber@domain.com</Email>" +
                "<IsATOLBooking>false</IsATOLBooking>" +
                "<Name>Big Bobs Holidays</Name>");
        sb.append("</SubscriberDetails>");
        sb.append("</request>");
        return sb.toString();
    }
}
