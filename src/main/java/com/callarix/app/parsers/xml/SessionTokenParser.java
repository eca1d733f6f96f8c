/*
 * Reads the reply, calling the parent's endElement first, and keeps the text of each closing Token
 * element, so the last one wins. In store, after the parent's store, it parses that text as a UUID
 * and sets it as the default user's token, only when the inherited success flag is true.
 */
package com.callarix.app.parsers.xml;

import android.content.Context;

import com.callarix.app.User;
import com.callarix.app.services.Jet2APIException;

import java.util.UUID;

import org.xml.sax.SAXException;

public class SessionTokenParser extends Jet2SOAPParser {
	private String token;

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.contentEquals("Token")) {
			this.token = getCharacters();
		}
	}

	@Override
	public void store(Context context) throws Jet2APIException {
		super.store(context);

		if (success) {
			User.getDefault().setToken(UUID.fromString(token));
		}
	}
}
