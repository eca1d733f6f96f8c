/*
 * Reads the list of available meal types from a SOAP response and replaces the locally stored copy
 * with it. Each MealType's Key and Value become one row, and the finished list is registered under
 * a single key only when MealTypes closes. store() then deletes every stored meal type before
 * bulk-inserting the new rows, so a successful response fully replaces the previous table instead
 * of merging into it.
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

public class MealTypesParser extends Jet2SOAPParser {

    /**
     * Key under which the parsed rows are handed from endElement to store().
     */
    private static final String KEY_MEAL_TYPES = "key_meal_types";

    private ContentValues contentValues;
    private List<ContentValues> contentValuesList;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.contentEquals("MealTypes")) {
            // Start of meal types
            contentValuesList = new ArrayList<>();
        } else if (localName.contentEquals("MealType")) {
            contentValues = new ContentValues();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);

        // Key becomes the server id and Value the display name, written into the row opened by the
        // enclosing MealType.
        if (localName.contentEquals("Key")) {
            contentValues.put("meal_types_server_id", getCharacters());
        } else if (localName.contentEquals("Value")) {
            contentValues.put("meal_types_name", getCharacters());
        } else if (localName.contentEquals("MealType")) {
            contentValuesList.add(contentValues);
        } else if (localName.contentEquals("MealTypes")) {
            parsedValues.putList(KEY_MEAL_TYPES, contentValuesList);
        }
    }

    @Override
    public void store(Context mContext) throws Jet2APIException {
        super.store(mContext);

        if (success) {
            ContentResolver contentResolver = mContext.getContentResolver();
            contentResolver.delete(DataProvider.uriMealTypes(mContext), null, null);
            contentResolver.bulkInsert(DataProvider.uriMealTypes(mContext),
                    parsedValues.getArray(KEY_MEAL_TYPES));
        }
    }
}
