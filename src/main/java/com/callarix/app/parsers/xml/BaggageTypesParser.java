/*
 * Reads baggage types from an XML response with SAX callbacks and replaces the stored table with
 * them. BaggageTypes opens the list and each BaggageType opens a row. The Key and Value end tags
 * fill the row's server id and name, and the closing tags append the row and then hand the full
 * list to parsedValues.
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

public class BaggageTypesParser extends Jet2SOAPParser {
	private final static String KEY_BAGGAGE_TYPES = "key_baggage_types";

	// Contains items because of using SAX parsing
	private List<ContentValues> contentValuesList;
	private ContentValues contentValues;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.contentEquals("BaggageTypes")) {
			contentValuesList = new ArrayList<ContentValues>();
		} else if (localName.contentEquals("BaggageType")) {
			contentValues = new ContentValues();
		}		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		
		if (localName.contentEquals("Key")) {
			contentValues.put("baggage_types_server_id", getCharacters());
		} else if (localName.contentEquals("Value")) {
			contentValues.put("baggage_types_name", getCharacters());
		} else if (localName.contentEquals("BaggageType")) {
			// A row is only added when its BaggageType element closes, so a type missing Key or
			// Value is still added, with that column absent.
			contentValuesList.add(contentValues);
		} else if (localName.contentEquals("BaggageTypes")) {
			parsedValues.putList(KEY_BAGGAGE_TYPES, contentValuesList);
		}
	}


	@Override
	public void store(Context context) throws Jet2APIException {
		super.store(context);
		
		// Nothing is replaced unless the base store set success; the delete with no selection
		// clears all baggage types first.
		if (success) {
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.delete(DataProvider.uriBaggageTypes(context), null, null);
			contentResolver.bulkInsert(DataProvider.uriBaggageTypes(context), parsedValues.getArray(KEY_BAGGAGE_TYPES));
		}
	}
}
