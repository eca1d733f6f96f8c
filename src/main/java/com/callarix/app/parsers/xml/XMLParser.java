/*
 * A base SAX handler that buffers the text of the element being read and offers trimmed, lenient
 * number conversions of it; subclasses read values as elements close and save them in store.
 */
package com.callarix.app.parsers.xml;

import android.content.Context;

import com.callarix.app.parsers.ParsedValues;
import com.callarix.app.services.Jet2APIException;

import java.math.BigDecimal;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLParser extends DefaultHandler {
	protected ParsedValues parsedValues;
	private StringBuilder characters;

	public abstract void store(Context context) throws Jet2APIException;

	@Override
	public void startDocument() {
		parsedValues = new ParsedValues();
		characters = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Reset on every start tag, so for <a>x<b>y</b>z</a> the buffer holds "y" when b ends and
		// "yz" when a ends.
		characters = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node across several calls, so chunks are appended.
		characters.append(ch, start, length);
	}

	protected String getCharacters() {
		return characters.toString().trim();
	}

	protected int getCharactersAsInteger() {
		int result = 0;

		try {
			result = Integer.parseInt(getCharacters());
		} catch (Exception ignored) {
		}

		return result;
	}

	protected double getCharactersAsDouble(double defaultValue) {
		double result = defaultValue;

		try {
			result = Double.parseDouble(getCharacters());
		} catch (Exception ignored) {
		}

		return result;
	}

	protected BigDecimal getCharactersAsBigDecimal(double defaultValue) {
		BigDecimal result;

		try {
			result = BigDecimal.valueOf( Double.parseDouble(getCharacters()) );
		} catch (Exception ignored) {
			// The fallback uses new BigDecimal(double), which keeps the exact binary value, unlike
			// valueOf above, so a default of 0.1 gives a long decimal expansion.
			result = new BigDecimal(defaultValue);
		}

		return result;
	}
}
