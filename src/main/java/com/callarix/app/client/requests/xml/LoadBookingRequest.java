/*
 * Builds a booking lookup by booking number, email address and surname. serializeAction places
 * these after fixed Language and Reserved fields in a request element, and the base class wraps
 * that element in a LoadBooking element.
 */
package com.callarix.app.client.requests.xml;

import java.util.UUID;

public class LoadBookingRequest extends Jet2SOAPRequest {
	public static final String ACTION = "LoadBooking";

	private final UUID token;
	private final String bookingNumber;
	private final String emailAddress;
	private final String surname;

	public LoadBookingRequest(String namespace, UUID token, String bookingNumber, String emailAddress, String surname) {
		super(namespace, ACTION);
		this.token         = token;
		this.bookingNumber = bookingNumber;
		this.emailAddress  = emailAddress;
		this.surname       = surname;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String serializeAction() {
		// EmailAddress goes through escapeXml, while PNR and Surname go through the inherited
		// tryUTF8Encode instead. The token must be non-null because toString is called on it.
		return "<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><Language i:nil=\"true\"/><Reserved1>0</Reserved1><Reserved2>0</Reserved2><Reserved3 i:nil=\"true\"/><Reserved4 i:nil=\"true\"/><Token>" + token.toString() + "</Token><EmailAddress>" + escapeXml(emailAddress) + "</EmailAddress><PNR>" + tryUTF8Encode(bookingNumber) + "</PNR><Surname>" + tryUTF8Encode(surname) + "</Surname></request>";
	}

	private static String escapeXml(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
