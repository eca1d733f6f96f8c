/*
 * Captures the text of the PNR element as it closes. In store, it copies that text onto the
 * booking only when the base parser reports success and a booking was given.
 */
package com.callarix.app.parsers.xml;

import android.content.Context;

import com.callarix.app.domain.Booking;
import com.callarix.app.services.Jet2APIException;

import org.xml.sax.SAXException;

/**
 * SAX parser for a BookFlights response: on success the booking gets the PNR as its booking
 * number.
 */
public class BookFlightsParser extends Jet2SOAPParser {

	private final Booking booking;
	private String pnr;

	public BookFlightsParser(Booking booking) {
		super();
		this.booking = booking;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.contentEquals("PNR")) {
			// Each PNR element overwrites the last, so the final one in the response wins. getPNR
			// returns it whether or not the call succeeded.
			pnr = getCharacters();
		}
	}

	@Override
	public void store(Context context) throws Jet2APIException {
		super.store(context);
		if (success && booking != null) {
			booking.setBookingNumber(pnr);
		}
	}

	public String getPNR() {
		return pnr;
	}
}
