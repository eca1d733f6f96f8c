/*
 * Loads the country list from an XML response using SAX callbacks and replaces the countries table
 * with it. Country elements become rows of server id and name, taken from their Key and Value
 * children. The end Countries tag puts the finished list into parsedValues, where store reads it
 * back as an array.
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

public class CountriesParser extends Jet2SOAPParser {
	private final static String KEY_COUNTRIES = "key_countries";
	
	// Contains items because of using SAX parsing
	private List<ContentValues> contentValuesList;
	private ContentValues contentValues;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.contentEquals("Countries")) {
			contentValuesList = new ArrayList<ContentValues>();
		} else if (localName.contentEquals("Country")) {
			contentValues = new ContentValues();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		
		// Key and Value are matched by local name only, so they write into whichever Country row
		// was opened last.
		if (localName.contentEquals("Key")) {
			contentValues.put("countries_server_id", getCharacters());
		} else if (localName.contentEquals("Value")) {
			contentValues.put("countries_name", getCharacters());
		} else if (localName.contentEquals("Country")) {
			contentValuesList.add(contentValues);
		} else if (localName.contentEquals("Countries")) {
			parsedValues.putList(KEY_COUNTRIES, contentValuesList);
		}
	}


	@Override
	public void store(Context context) throws Jet2APIException {
		super.store(context);
		

		// Only a successful base store triggers the replace: delete every country, then
		// bulk-insert the parsed ones.
		if (success) {
			ContentResolver contentResolver = context.getContentResolver();
			
			contentResolver.delete(DataProvider.uriCountries(context), null, null);
			contentResolver.bulkInsert(DataProvider.uriCountries(context), parsedValues.getArray(KEY_COUNTRIES));
		}
	}
}
