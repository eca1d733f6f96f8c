/*
 * Collects destination airports from an XML response with SAX callbacks and exposes them as a
 * two-column cursor instead of writing them to the database. Airport elements become code and name
 * rows in a list. store copies that list into a new MatrixCursor, which getCursor returns.
 */
package com.callarix.app.parsers.xml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.callarix.app.data.CursorFields;
import com.callarix.app.services.Jet2APIException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DestinationAirportsParser extends Jet2SOAPParser {
	private final static String KEY_AIRPORTS = "key_airports";

	// Contains items because of using SAX parsing
	private List<ContentValues> contentValuesList;
	private ContentValues contentValues;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.contentEquals("Airports")) {
			contentValuesList = new ArrayList<ContentValues>();
		} else if (localName.contentEquals("Airport")) {
			contentValues = new ContentValues();
		}		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		
		if (localName.contentEquals("Code")) {
			contentValues.put("code", getCharacters());
		} else if (localName.contentEquals("Name")) {
			contentValues.put("name", getCharacters());
		} else if (localName.contentEquals("Airport")) {
			contentValuesList.add(contentValues);
		} else if (localName.contentEquals("Airports")) {
			parsedValues.putList(KEY_AIRPORTS, contentValuesList);
		}
	}
	
	@Override
	public void store(Context context) throws Jet2APIException {
		super.store(context);
		
		if (success) {
			cursor = new MatrixCursor(CursorFields.Airport.getFields());
			// Reads the field list directly rather than parsedValues; each row holds just code and
			// name with no row id, as positional values whose order must match
			// CursorFields.Airport.
			for (ContentValues contentValues: contentValuesList) {
				cursor.addRow(new Object[] {
					contentValues.getAsString("code"),
					contentValues.getAsString("name")
				});
			}
		}
	}
	
	/**
	 * Null until store runs with success; a later successful store replaces it.
	 */
	private MatrixCursor cursor = null;

	public Cursor getCursor() {
		return cursor;
	}
}
