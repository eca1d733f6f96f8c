/*
 * Builds the body of a country-list call: the base class wraps the output of serializeAction in a
 * GetCountries element, and this class supplies only a request element that carries the session
 * token.
 */
package com.callarix.app.client.requests.xml;

import java.util.UUID;

public class GetCountriesRequest extends Jet2SOAPRequest {
	public static final String ACTION = "GetCountries";

	private final UUID token;

	public GetCountriesRequest(String namespace, UUID token) {
		super(namespace, ACTION);
		this.token = token;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String serializeAction() {
		// String concatenation writes the UUID in its standard hyphenated text form inside Token.
		return "<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><Token>" + token + "</Token></request>";
	}
}
