/*
 * Issues the BookFlights action by wrapping the parent's serialized booking in a request element
 * that declares the i namespace prefix. Fixed language and reserved fields come before the booking
 * and a nil Remarks follows it.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.domain.Booking;

import java.util.UUID;

public class BookFlightsRequest extends AbstractBookingRequest {

    private static final String ACTION = "BookFlights";

    public BookFlightsRequest(String namespace, UUID token, Booking booking) {
        super(namespace, ACTION, token, booking);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String serializeAction() {
        StringBuilder sb = new StringBuilder();
        sb.append("<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        sb.append("<Language i:nil=\"true\"/><Reserved1>0</Reserved1><Reserved2>0</Reserved2>");
        // The booking XML relies on the i prefix declared on the request element above for its nil
        // markers.
        sb.append(serializeBooking());
        sb.append("<Remarks i:nil=\"true\"/>");
        sb.append("</request>");
        return sb.toString();
    }
}
