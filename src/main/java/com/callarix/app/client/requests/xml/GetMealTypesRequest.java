/*
 * Builds a meal-type listing request whose only data is the session token. The token sits in a
 * request element that the base class wraps in a GetMealTypes element.
 */
package com.callarix.app.client.requests.xml;

import java.util.UUID;

public class GetMealTypesRequest extends Jet2SOAPRequest {
	public static final String ACTION = "GetMealTypes";

	private final UUID token;

	public GetMealTypesRequest(String namespace, UUID token) {
		super(namespace, ACTION);

		this.token = token;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String serializeAction() {
		// The UUID is concatenated directly, which gives its hyphenated string form.
		return "<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><Token>" + token + "</Token></request>";
	}
}
