/*
 * Builds a destination-airport lookup for one departure airport. The base class wraps the output
 * of serializeAction in a GetDestinationAirports element. Here that element holds a
 * departureAirport element and a sibling token element, with no single request wrapper.
 */
package com.callarix.app.client.requests.xml;

import java.util.UUID;

public class GetDestinationAirportsRequest extends Jet2SOAPRequest {
	public static final String ACTION = "GetDestinationAirports";

	private final UUID       token;
	private final String airportCode;
	private final String  airportName;

	public GetDestinationAirportsRequest(String namespace, UUID token, String airportCode, String airportName) {
		super(namespace, ACTION);
		this.token       = token;
		this.airportCode = airportCode;
		this.airportName  = airportName;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String serializeAction() {
		// Code and Name are escaped, and DefaultCurrencyCode is always sent empty. The token must
		// be non-null because toString is called on it.
		return "<departureAirport xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><Code>" + escapeXml(airportCode) + "</Code><DefaultCurrencyCode/><Name>" + escapeXml(airportName) + "</Name></departureAirport><token>" + token.toString() + "</token>";
	}

	/**
	 * & is replaced first so that the ampersands of entities added later are not escaped again;
	 * for example A<B&C becomes A&lt;B&amp;C. String.valueOf turns null into the text null.
	 */
	private static String escapeXml(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

}
