/*
 * Reads the same response twice. The constructor parses it into a DOM for extracting flight XML,
 * and the SAX callbacks build one ContentValues per RangeFlight with flattened airport, time,
 * price and flag columns; when Flights closes, the rows are also put into parsedValues under
 * key_flights. store runs after the base class succeeds: it groups rows by day, prices them for
 * the searched passenger counts and builds one MatrixCursor of CursorFields.Flights rows per day.
 */
package com.callarix.app.parsers.xml;

import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;

import com.callarix.app.data.CursorFields;
import com.callarix.app.domain.FlightSearch.FlightSearchResults;
import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.services.Jet2APIException;
import com.callarix.app.utils.DateUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

/**
 * Reads the flights of a range search with SAX and groups them by departure day, one
 * FlightSearchResults per day with flights. Like the basic search, it keeps a DOM copy so each
 * flight's XML can be stored; the RangeFlight element is stored as a Flight element, the form
 * the booking requests send back.
 */
public class RangeFlightSearchParser extends Jet2SOAPParser {

	/**
	 * Created only when the DOM parse succeeds; otherwise doc is null, and flightXml checks that
	 * first, so xform is never used without a document.
	 */
	private Transformer xform;
	private Document doc;

	/**
	 * Optional. Without it, store prices every flight for one adult, no children and no infants.
	 */
	private FlightSearchParameters searchParameters;

	private List<ContentValues> contentValuesList;
	private ContentValues contentValues;
	private boolean isProcessingArrivalAirport;
	private boolean isProcessingDepartureAirport;

	private final ArrayList<FlightSearchResults> dayResults = new ArrayList<>();

	public RangeFlightSearchParser(String xml) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Asks the builder to refuse any response that carries a DOCTYPE declaration.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// Feature not supported by this parser; continue with its defaults
		}
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(new InputSource(new StringReader(xml)));
			xform = TransformerFactory.newInstance().newTransformer();
			xform.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		} catch (Exception e) {
			// Any failure to parse or to build the transformer leaves doc null. Every flight then
			// gets an empty xml column, while SAX parsing goes on unaffected.
			doc = null;
		}
	}

	public void setSearchParameters(FlightSearchParameters searchParameters) {
		this.searchParameters = searchParameters;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.contentEquals("Flights")) {
			// A new list is started for each Flights element; store reads the last one opened.
			contentValuesList = new ArrayList<>();
		} else if (localName.contentEquals("RangeFlight")) {
			contentValues = new ContentValues();
		} else if (localName.contentEquals("ArrivalAirport")) {
			isProcessingArrivalAirport = true;
		} else if (localName.contentEquals("DepartureAirport")) {
			isProcessingDepartureAirport = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		// Outside a RangeFlight only the closing Flights tag matters; airport and price elements
		// elsewhere in the response are ignored.
		if (contentValues == null) {
			if (localName.contentEquals("Flights") && contentValuesList != null) {
				parsedValues.putList("key_flights", contentValuesList);
			}
			return;
		}

		if (localName.contentEquals("ArrivalAirport")) {
			isProcessingArrivalAirport = false;
		} else if (localName.contentEquals("DepartureAirport")) {
			isProcessingDepartureAirport = false;
		} else if (isProcessingArrivalAirport || isProcessingDepartureAirport) {
			final String prefix = isProcessingArrivalAirport ? "arrival_airport_" : "departure_airport_";
			if (localName.contentEquals("Code")) {
				contentValues.put(prefix + "code", getCharacters());
			} else if (localName.contentEquals("Name")) {
				contentValues.put(prefix + "name", getCharacters());
			} else if (localName.contentEquals("DefaultCurrencyCode")) {
				contentValues.put(prefix + "currency", getCharacters());
			}
		} else if (localName.contentEquals("ArrivalTime")) {
			contentValues.put("arrival_time", getCharacters());
		} else if (localName.contentEquals("DepartureTime")) {
			contentValues.put("departure_time", getCharacters());
		} else if (localName.contentEquals("FlightId")) {
			final String flightId = getCharacters();
			contentValues.put("flight_id", flightId);
			contentValues.put("xml", flightXml(flightId));
		} else if (localName.contentEquals("FlightNumber")) {
			contentValues.put("flight_number", getCharacters());
		} else if (localName.contentEquals("MaxChildAge")) {
			contentValues.put("max_child_age", getCharactersAsInteger());
		} else if (localName.contentEquals("AdultPrice")) {
			contentValues.put("adult_price", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("ChildPrice")) {
			contentValues.put("child_price", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("InfantPrice")) {
			contentValues.put("infant_price", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("AdultAutoDiscountAmount")) {
			contentValues.put("adult_discount", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("ChildAutoDiscountAmount")) {
			contentValues.put("child_discount", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("IsFull")) {
			// Stored as 1 or 0; any text other than true, in any case, counts as not full.
			contentValues.put("full", "true".equalsIgnoreCase(getCharacters()) ? 1 : 0);
		} else if (localName.contentEquals("RangeFlight")) {
			// The row joins the list only when its RangeFlight closes; setting contentValues to
			// null marks that no flight is open.
			contentValuesList.add(contentValues);
			contentValues = null;
		}
	}

	/**
	 * The flight's element from the DOM, renamed from RangeFlight to Flight; empty when not found.
	 */
	private String flightXml(final String flightId) {
		String xml = "";
		if (doc == null) {
			return xml;
		}
		XPath xpath = XPathFactory.newInstance().newXPath();
		// The resolver returns flightId for every variable, which covers the single $flightId in
		// the expression. Passing the id as a variable means quote characters in it cannot break
		// the expression text.
		xpath.setXPathVariableResolver(new XPathVariableResolver() {
			@Override
			public Object resolveVariable(QName variableName) {
				return flightId;
			}
		});
		try {
			// The two wildcard steps match any two ancestor levels, such as envelope and body. If
			// several RangeFlights share the id, the first in document order is returned.
			Node node = (Node) xpath.evaluate("//*/*/GetRangeFlightSearchResponse/GetRangeFlightSearchResult/Flights/RangeFlight[FlightId=$flightId]", doc, XPathConstants.NODE);
			if (node != null) {
				StringWriter buf = new StringWriter();
				xform.transform(new DOMSource(node), new StreamResult(buf));
				xml = buf.toString();
				// Only the outer tag names change: <RangeFlight>…</RangeFlight> becomes
				// <Flight>…</Flight>, and nested elements keep their names.
				if (xml.startsWith("<RangeFlight")) {
					xml = "<Flight" + xml.substring("<RangeFlight".length());
				}
				if (xml.endsWith("</RangeFlight>")) {
					xml = xml.substring(0, xml.length() - "</RangeFlight>".length()) + "</Flight>";
				}
			}
		} catch (Exception e) {
			// The flight keeps an empty XML fragment
		}
		return xml;
	}

	@Override
	public void store(Context context) throws Jet2APIException {
		super.store(context);

		// Cleared first, so a repeated store, or one that returns early, never leaves days from an
		// earlier run in the list.
		dayResults.clear();
		if (!success || contentValuesList == null) {
			return;
		}

		final int adults = searchParameters != null ? searchParameters.numberOfAdults : 1;
		final int children = searchParameters != null ? searchParameters.numberOfChildren : 0;
		final int infants = searchParameters != null ? searchParameters.numberOfInfants : 0;

		// Flights by departure day (yyyy-MM-dd), in response order.
		final Map<String, List<ContentValues>> days = new LinkedHashMap<>();
		for (ContentValues values : contentValuesList) {
			final String departure = values.getAsString("departure_time");
			// The first ten characters of departure_time name the day. A missing or shorter value
			// puts the flight in the group keyed by the empty string, which is kept only if
			// DateUtils.parse returns a date for that key.
			final String day = departure != null && departure.length() >= 10 ? departure.substring(0, 10) : "";
			List<ContentValues> list = days.get(day);
			if (list == null) {
				list = new ArrayList<>();
				days.put(day, list);
			}
			list.add(values);
		}

		// Days come out in the order their first flight appeared, because the map is a
		// LinkedHashMap. A day whose key does not parse is skipped along with all its flights.
		for (Map.Entry<String, List<ContentValues>> day : days.entrySet()) {
			final Date date = DateUtils.parse(day.getKey());
			if (date == null) {
				continue;
			}
			final Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);

			final MatrixCursor cursor = new MatrixCursor(CursorFields.Flights.getFields());
			// Row ids restart at 1 for each day's cursor.
			long rowID = 1;
			// Stays true only when every flight of the day has a nonzero full value. A day always
			// has at least one flight, since groups are built from flights.
			boolean allFull = true;
			for (ContentValues values : day.getValue()) {
				// Fares are after the automatic discounts; the total covers every passenger.
				final BigDecimal adultFare = decimal(values, "adult_price").subtract(decimal(values, "adult_discount"));
				final BigDecimal childFare = decimal(values, "child_price").subtract(decimal(values, "child_discount"));
				final BigDecimal infantFare = decimal(values, "infant_price");
				// For example, an adult fare of 100.0 less 10.0 is 90.0, a child fare of 80.0 less
				// 5.0 is 75.0, and the infant fare is 20.0. For 2 adults, 1 child and 1 infant,
				// the total is 180.0 + 75.0 + 20.0 = 275.0. Infants have no discount column.
				final BigDecimal totalFare = adultFare.multiply(BigDecimal.valueOf(adults))
						.add(childFare.multiply(BigDecimal.valueOf(children)))
						.add(infantFare.multiply(BigDecimal.valueOf(infants)));
				final int full = values.getAsInteger("full") != null ? values.getAsInteger("full") : 0;
				if (full == 0) {
					allFull = false;
				}
				// The values must follow the column order of CursorFields.Flights.getFields();
				// adding or moving a column there needs the same change here.
				cursor.addRow(new Object[] {
						rowID++,
						values.getAsString("arrival_time"),
						values.getAsString("departure_time"),
						values.getAsString("flight_id"),
						values.getAsString("flight_number"),
						adultFare.toPlainString(),
						adultFare.toPlainString(),
						childFare.toPlainString(),
						infantFare.toPlainString(),
						values.getAsInteger("max_child_age") != null ? values.getAsInteger("max_child_age") : 0,
						totalFare.toPlainString(),
						values.getAsString("xml"),
						values.getAsString("departure_airport_name"),
						values.getAsString("arrival_airport_name"),
						values.getAsString("departure_airport_code"),
						values.getAsString("departure_airport_currency"),
						values.getAsString("arrival_airport_code"),
						values.getAsString("arrival_airport_currency"),
						full,
				});
			}
			dayResults.add(new FlightSearchResults(searchParameters, calendar, cursor, allFull));
		}
	}

	/**
	 * A missing price or discount counts as zero. BigDecimal.valueOf uses the double's shortest
	 * decimal form, so 0.1 stays 0.1 rather than becoming its binary expansion.
	 */
	private static BigDecimal decimal(ContentValues values, String key) {
		final Double value = values.getAsDouble(key);
		return value != null ? BigDecimal.valueOf(value) : BigDecimal.ZERO;
	}

	/**
	 * The list itself is returned, not a copy, and the next store clears and refills it.
	 */
	public ArrayList<FlightSearchResults> getDayResults() {
		return dayResults;
	}
}
