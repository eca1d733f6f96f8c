/*
 * Parses a flight search XML response in two ways: the constructor builds a DOM of the whole
 * string, and the SAX callbacks read a response field by field into one ContentValues per flight.
 * When a FlightId closes, the DOM is queried for that flight's element, and its serialised XML is
 * saved alongside the parsed fields. The lookup only finds flights present in the XML given to the
 * constructor. store then turns the collected list into an in-memory MatrixCursor that getCursor
 * returns, and nothing is written to the database.
 */
package com.callarix.app.parsers.xml;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.callarix.app.data.CursorFields;
import com.callarix.app.services.Jet2APIException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BasicFlightSearchParser extends Jet2SOAPParser {
	private final static String KEY_FLIGHTS = "key_flights";

	private Transformer xform;
	/**
	 * Null when either the XML parse or the transformer setup failed, because the catch resets it
	 * even after a successful parse; a non-null doc therefore implies xform was built.
	 */
	private Document doc;

	public BasicFlightSearchParser(String xml) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Refuse DOCTYPE declarations so the response cannot pull in external entities
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// Feature not supported by this parser; continue with its defaults
		}
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(new InputSource(new StringReader(xml)));
			TransformerFactory tf = TransformerFactory.newInstance();
			xform = tf.newTransformer();
			// Serialised fragments start directly with the element, with no <?xml ...?> header.
			xform.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		} catch (Exception e) {
			doc = null;
		}
	}

	// Contains items because of using SAX parsing
	private List<ContentValues> contentValuesList;
	private ContentValues contentValues;
	// Flags are needed because of common field tags ("Name") presence in
	// different elements
	private boolean isProcessingArrivalAirport;
	private boolean isProcessingDepartureAirport;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.contentEquals("Flights")) {
			contentValuesList = new ArrayList<ContentValues>();
		} else if (localName.contentEquals("Flight")) {
			contentValues = new ContentValues();
		} else if (localName.contentEquals("ArrivalAirport")) {
			isProcessingArrivalAirport = true;
		} else if (localName.contentEquals("DepartureAirport")) {
			isProcessingDepartureAirport = true;
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);

		if (localName.contentEquals("ArrivalTime")) {
			contentValues.put("arrival_time", getCharacters());
		} else if (localName.contentEquals("DepartureTime")) {
			contentValues.put("departure_time", getCharacters());
		} else if (localName.contentEquals("FlightId")) {
			// Made final so the anonymous resolver below can capture it.
			final String flightId = getCharacters();
			contentValues.put("flight_id", flightId);
			String xml = "";

			XPath xpath = XPathFactory.newInstance().newXPath();
			// The flight id is bound as a variable instead of being pasted into the expression
			xpath.setXPathVariableResolver(new XPathVariableResolver() {
				@Override
				public Object resolveVariable(QName variableName) {
					// Returns the id for any variable name; the expression only refers to
					// $flightId.
					return flightId;
				}
			});
			try {
				// The path needs GetBasicFlightSearchResponse at least three levels deep, e.g.
				// Envelope/Body/GetBasicFlightSearchResponse. NODE returns the first matching
				// Flight in document order, so duplicate ids share one fragment, and no match
				// leaves xml empty.
				Node node = (Node) xpath.evaluate("//*/*/GetBasicFlightSearchResponse/GetBasicFlightSearchResult/Flights/Flight[FlightId=$flightId]", doc, XPathConstants.NODE);
				if (node != null) {

					StringWriter buf = new StringWriter();
					xform.transform(new DOMSource(node), new StreamResult(buf));
					xml = buf.toString();
				}
			} catch (Exception e) {
				// The flight keeps an empty XML fragment
			}
			contentValues.put("xml", xml);
		} else if (localName.contentEquals("FlightNumber")) {
			contentValues.put("flight_number", getCharacters());
		} else if (localName.contentEquals("AdultFare")) {
			contentValues.put("adult_fare", getCharacters());
		} else if (localName.contentEquals("ChildFare")) {
			contentValues.put("child_fare", getCharacters());
		} else if (localName.contentEquals("YouthFare")) {
			contentValues.put("youth_fare", getCharacters());
		} else if (localName.contentEquals("MaxChildAge")) {
			contentValues.put("max_child_age", getCharacters());
		} else if (localName.contentEquals("InfantBaseFare")) {
			contentValues.put("infant_fare", getCharacters());
		} else if (localName.contentEquals("TotalFare")) {
			contentValues.put("total_fare", getCharacters());
		} else if (localName.contentEquals("MealAvailable")) {
			// Case-insensitive check: "True" or "true" gives 1, and anything else, including an
			// empty element, gives 0. The lowercasing uses the default locale, which is what the
			// lint suppression covers.
			contentValues.put("is_meal_available", getCharacters().toLowerCase().contentEquals("true") ? 1 : 0);
		} else if (localName.contentEquals("SeatBookingAvailable")) {
			contentValues.put("has_seat_booking_available", getCharacters().toLowerCase().contentEquals("true") ? 1 : 0);
		} else if (localName.contentEquals("Flight")) {
			contentValuesList.add(contentValues);
		} else if (localName.contentEquals("Flights")) {
			parsedValues.putList(KEY_FLIGHTS, contentValuesList);
		} else if (localName.contentEquals("ArrivalAirport")) {
			// Clearing the flag on the closing tag stops a later Name from being taken as the
			// arrival name; a Name outside both airports matches no branch and is dropped.
			isProcessingArrivalAirport = false;
		} else if (localName.contentEquals("DepartureAirport")) {
			isProcessingDepartureAirport = false;
		} else if (isProcessingArrivalAirport && localName.contentEquals("Name")) {
			// Only reached while inside ArrivalAirport, because the element-name checks above are
			// tried first.
			contentValues.put("arrival_airport_name", getCharacters());
		} else if (isProcessingDepartureAirport && localName.contentEquals("Name")) {
			contentValues.put("departure_airport_name", getCharacters());
		}
	}

	/**
	 * Null until store runs with success; each such store builds a fresh one.
	 */
	private MatrixCursor cursor = null;
	
	@Override
	public void store(Context context) throws Jet2APIException {
		super.store(context);

		if (success) {
			cursor = new MatrixCursor(CursorFields.Flights.getFields());
			long rowID = 1;

			// Reads the collected list directly rather than parsedValues.
			for (ContentValues flightContentValues : contentValuesList) {
				// Row ids start at 1. MatrixCursor rejects a row whose length differs from its
				// column count, so these positional values, ending in four empty strings and a 0,
				// must line up with CursorFields.Flights.
				cursor.addRow(new Object[] {
					rowID++,
					flightContentValues.getAsString("arrival_time"),
					flightContentValues.getAsString("departure_time"),
					flightContentValues.getAsString("flight_id"),
					flightContentValues.getAsString("flight_number"),
					flightContentValues.getAsString("adult_fare"),
					flightContentValues.getAsString("youth_fare"),
					flightContentValues.getAsString("child_fare"),
					flightContentValues.getAsString("infant_fare"),
					flightContentValues.getAsString("max_child_age"),
					flightContentValues.getAsString("total_fare"),
					flightContentValues.getAsString("xml"),
					flightContentValues.getAsString("departure_airport_name"),
					flightContentValues.getAsString("arrival_airport_name"),
					"",
					"",
					"",
					"",
					0,
				});
			}
		}
	}

	public Cursor getCursor() {
		return cursor;
	}
}
