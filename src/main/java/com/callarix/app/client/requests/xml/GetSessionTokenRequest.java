/*
 * Builds the login call that sends a user name and password to obtain a session token. The base
 * class wraps the output in a GetSessionToken element.
 */
package com.callarix.app.client.requests.xml;

public class GetSessionTokenRequest extends Jet2SOAPRequest {
	public static final String ACTION = "GetSessionToken";

	private final String username;
	private final String password;

	public GetSessionTokenRequest(String namespace, String username, String password) {
		super(namespace, ACTION);
		this.username = username;
		this.password = password;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String serializeAction() {
		// Both credentials are direct children of the action element, with no request wrapper.
		// Both are escaped, so a password containing & or < still gives well-formed XML.
		return "<userName>" + escapeXml(username) + "</userName>" +
				"<password>" + escapeXml(password) + "</password>";
	}

	private static String escapeXml(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
