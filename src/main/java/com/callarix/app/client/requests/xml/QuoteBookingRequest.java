/*
 * Builds a booking quote. serializeBooking from AbstractBookingRequest writes the booking, and
 * this class places that output in a request element after fixed Language and Reserved fields.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.domain.Booking;

import java.util.UUID;

public class QuoteBookingRequest extends AbstractBookingRequest {
	private static final String ACTION = "QuoteBooking";

	public QuoteBookingRequest(String namespace, UUID token, Booking booking) {
		super(namespace, ACTION, token, booking);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String serializeAction() {
		// The output of serializeBooking goes directly after Reserved4, with no wrapper element of
		// its own.
		return "<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><Language i:nil=\"true\"/><Reserved1>0</Reserved1><Reserved2>0</Reserved2><Reserved3 i:nil=\"true\"/><Reserved4 i:nil=\"true\"/>" + serializeBooking() + "</request>";
	}
}
