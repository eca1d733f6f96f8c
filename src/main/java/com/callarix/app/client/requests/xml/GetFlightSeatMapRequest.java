/*
 * Builds a seat-map request for one flight. serializeAction emits a request element with fixed
 * Language and Reserved fields ahead of Token and FlightId, and the base class wraps it in a
 * GetFlightSeatMap element.
 */
package com.callarix.app.client.requests.xml;

import java.util.UUID;

public class GetFlightSeatMapRequest extends Jet2SOAPRequest {
	public static final String ACTION = "GetFlightSeatMap";

	private final UUID token;
	private final String flightId;

	public GetFlightSeatMapRequest(String namespace, UUID token, String flightId) {
		super(namespace, ACTION);
		this.token    = token;
		this.flightId = flightId;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String serializeAction() {
		// Language and Reserved3 are marked nil through the XML Schema instance namespace bound to
		// the i prefix. The token must be non-null because toString is called on it.
		return "<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><Language i:nil=\"true\"/><Reserved1>0</Reserved1><Reserved2>0</Reserved2><Reserved3 i:nil=\"true\" /><Token>" + token.toString() + "</Token><FlightId>" + escapeXml(flightId) + "</FlightId></request>";
	}

	/**
	 * Uses the same entity replacement as the other request classes, with & handled before the
	 * other characters.
	 */
	private static String escapeXml(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
