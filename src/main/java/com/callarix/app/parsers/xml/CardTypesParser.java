/*
 * Reads card types from an XML response with SAX callbacks and swaps them into the card types
 * table. Each CardType element becomes one row of server id, name and fee percentage, taken from
 * its Key, Value and CardFeePercentage children. The rows gather in a list that the closing
 * CardTypes tag stores in parsedValues.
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

public class CardTypesParser extends Jet2SOAPParser {
	private final static String KEY_CARD_TYPES = "key_card_types";

	// Contains items because of using SAX parsing
	private List<ContentValues> contentValuesList;
	private ContentValues contentValues;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.contentEquals("CardTypes")) {
			contentValuesList = new ArrayList<ContentValues>();
		} else if (localName.contentEquals("CardType")) {
			contentValues = new ContentValues();
		}		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		
		if (localName.contentEquals("Key")) {
			contentValues.put("card_types_server_id", getCharacters());
		} else if (localName.contentEquals("Value")) {
			contentValues.put("card_types_name", getCharacters());
		} else if (localName.contentEquals("CardFeePercentage")) {
			// Kept as the raw text; nothing here converts the percentage to a number.
			contentValues.put("card_types_percent", getCharacters());
		} else if (localName.contentEquals("CardType")) {
			contentValuesList.add(contentValues);
		} else if (localName.contentEquals("CardTypes")) {
			parsedValues.putList(KEY_CARD_TYPES, contentValuesList);
		}
	}


	@Override
	public void store(Context context) throws Jet2APIException {
		super.store(context);
		
		// A failed base store leaves the table as it was; on success all card types are deleted
		// and the parsed list is bulk-inserted in document order.
		if (success) {
			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.delete(DataProvider.uriCardTypes(context), null, null);
			contentResolver.bulkInsert(DataProvider.uriCardTypes(context), parsedValues.getArray(KEY_CARD_TYPES));
		}
	}
}
