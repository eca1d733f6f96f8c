/*
 * Produces the text a request sends: serialize puts the subclass's serializeBody output between a
 * fixed envelope-and-body start and end. The static helpers prepare field values before subclasses
 * place them in the body.
 */
package com.callarix.app.client.requests.xml;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base of the SOAP 1.1 requests: wraps the body that subclasses write in a SOAP envelope.
 */
public abstract class SOAPRequest {

	private static final String ENVELOPE_START = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>";
	private static final String ENVELOPE_END = "</s:Body></s:Envelope>";

	public SOAPRequest() {
		super();
	}

	public String serialize() {
		return ENVELOPE_START + serializeBody() + ENVELOPE_END;
	}

	protected abstract String serializeBody();

	/**
	 * Escapes the five XML special characters; null becomes an empty string.
	 */
	public static String xmlEscape(String value) {
		if (value == null) {
			return "";
		}
		// & is replaced first; replacing it later would turn the &lt; already written into
		// &amp;lt;. For example, a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * URL-encodes the value as UTF-8 (the server decodes these fields); the value is returned
	 * unchanged when it cannot be encoded.
	 */
	public static String tryUTF8Encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			// URLEncoder turns a space into + and reserved characters into %XX, so "a b&c" becomes
			// "a+b%26c".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
