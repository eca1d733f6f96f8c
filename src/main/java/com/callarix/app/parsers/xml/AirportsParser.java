/*
 * Builds the airport list from an XML response with SAX callbacks and replaces the stored airports
 * with it. The start Airports tag opens a list and each start Airport tag opens a row. Field end
 * tags fill that row, the end Airport tag appends it, and the end Airports tag hands the list to
 * parsedValues for store.
 */
package com.callarix.app.parsers.xml;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.callarix.app.providers.DataProvider;
import com.callarix.app.services.Jet2APIException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AirportsParser extends Jet2SOAPParser {
	private final static String KEY_AIRPORTS = "key_airports";

	// Contains items because of using SAX parsing
	private List<ContentValues> contentValuesList;
	private ContentValues contentValues;
	private int airportOrder = 0;
	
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
		
		// Field tags are matched on local name alone, whatever the parent element is.
		if (localName.contentEquals("Code")) {
			contentValues.put("airports_server_id", getCharacters());
		} else if (localName.contentEquals("Name")) {
			contentValues.put("airports_name", getCharacters());
		} else if (localName.contentEquals("DefaultCurrencyCode")) {
			contentValues.put("airports_currency_code", getCharacters());
		} else if (localName.contentEquals("Airport")) {
			contentValues.put("airports_order", airportOrder);
			contentValuesList.add(contentValues);
		} else if (localName.contentEquals("Airports")) {
			parsedValues.putList(KEY_AIRPORTS, contentValuesList);
		}
	}


	@Override
	public void store(Context context) throws Jet2APIException {
		super.store(context);
		

		// When success is false after the base store, the table is left untouched; otherwise the
		// null selection removes every airport row before the new list goes in.
		if (success) {
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.delete(DataProvider.uriAirports(context), null, null);
			contentResolver.bulkInsert(DataProvider.uriAirports(context), parsedValues.getArray(KEY_AIRPORTS));
		}
	}
}
