/*
 * Turns a booking-load SOAP response into a Booking with its flights, passengers, baggage, meal
 * choices and sports-equipment charges. SAX callbacks fill per-element ContentValues rows, using
 * flags and a nesting counter to tell which parent a shared tag such as Key, Name or Amount
 * belongs to. The constructor also parses the same envelope into a DOM, so each flight's raw XML
 * can be cut out when its FlightId closes. store() must run after parsing; it builds the domain
 * objects from the collected rows, and getBooking() returns null until store() has succeeded.
 */
package com.callarix.app.parsers.xml;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;

import com.callarix.app.Constants;
import com.callarix.app.domain.Baggage;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.MealType;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.TariffTypes;
import com.callarix.app.services.Jet2APIException;
import com.callarix.app.utils.DateUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LoadBookingParser extends Jet2SOAPParser {

	/**
	 * Stays null until store() runs with a successful response.
	 */
	private Booking booking = null;

	private ContentValues flightValues;
	private List<ContentValues> flightValuesList;
	private List<ContentValues> baggageValuesList;
	private List<ContentValues> passengerValuesList;

	private ContentValues baggageValues;
	private ContentValues passengerValues;

	private Date bookingDate;
	private String bookingNumber;
	private double totalAmount;
	private double totalFareAmount;
	private double cardFees;

	/**
	 * DOM of the whole response, used only to extract each flight's raw XML by XPath; null when
	 * the constructor failed to build it.
	 */
	private Document doc;
	private Transformer xform;

	/**
	 * Counts open Baggage elements: 1 inside the outer container and 2 inside an item, so a value
	 * of at least 2 means Key, Value and Quantity belong to a baggage item.
	 */
	private int baggageNestDepth = 0;

	/**
	 * Set when ArrivalAirport opens and cleared when DepartureAirport opens, so it holds until the
	 * other airport element starts and decides which airport a Name or currency belongs to.
	 */
	private boolean isParsingArrivalAirport;
	private ContentValues tariffContentValue = null;
	private boolean isParsingInflightMeal = false;
	/**
	 * Booking-level check-in type, taken from the first CheckinType element in the response.
	 */
	private String checkInType = null;
	/**
	 * Every Tariff element in the response, in document order; store() keeps only the ski and
	 * golf-bag ones.
	 */
	private List<ContentValues> tariffContentValues = new ArrayList<ContentValues>();

	public LoadBookingParser(String responseEnvelope) {
		super();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			// The envelope is parsed a second time as a DOM because SAX callbacks cannot return
			// the markup of an element once it has been read.
			doc = db.parse(new InputSource(new StringReader(responseEnvelope)));
			xform = TransformerFactory.newInstance().newTransformer();
			xform.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		} catch (Exception e) {
			// Any failure leaves doc null, and every flight's stored xml then falls back to an
			// empty string.
			doc = null;
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// A Booking element resets all collected lists, so only the last Booking in a response is
		// kept.
		if (localName.contentEquals("Booking")) {
			flightValuesList = new ArrayList<ContentValues>();
			passengerValuesList = new ArrayList<ContentValues>();
			baggageValuesList = new ArrayList<ContentValues>();
		} else if (localName.contentEquals("Flight")) {
			flightValues = new ContentValues();
		} else if (localName.contentEquals("FlightReservationPassenger") || localName.contentEquals("Passenger")) {
			passengerValues = new ContentValues();
		} else if (localName.contentEquals("Baggage")) {
			// Baggage items are nested inside an outer Baggage element
			baggageNestDepth++;
			// The outer container only raises the depth; a fresh row is made for each nested item.
			if (baggageNestDepth > 1)
				baggageValues = new ContentValues();
		} else if (localName.contentEquals("ArrivalAirport")) {
			isParsingArrivalAirport = true;
		} else if (localName.contentEquals("DepartureAirport")) {
			isParsingArrivalAirport = false;
		} else if (localName.contentEquals("Tariff")) {
			tariffContentValue = new ContentValues();
		} else if (localName.contentEquals("InflightMeal")) {
			isParsingInflightMeal = true;
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);

		if (localName.contentEquals("BookingDate")) {
			this.bookingDate = DateUtils.parse(getCharacters());
		} else if (localName.contentEquals("PNR")) {
			this.bookingNumber = getCharacters();
		} else if (localName.contentEquals("TotalAmount")) {
			this.totalAmount = getCharactersAsDouble(0.0);
		} else if (localName.contentEquals("TotalFareAmount")) {
			this.totalFareAmount = getCharactersAsDouble(0.0);
		} else if (localName.contentEquals("CardFees")) {
			this.cardFees = getCharactersAsDouble(0.0);
		} else if (localName.contentEquals("Key")) {
			// Key and Value are shared tags: inside InflightMeal they become the passenger's meal
			// choice, otherwise inside a baggage item they become its type, and elsewhere they are
			// ignored.
			if (isParsingInflightMeal) {
				passengerValues.put("meal_type_key", getCharacters());
			} else if (baggageNestDepth > 1) {
				baggageValues.put("key", getCharacters());
			}
		} else if (localName.contentEquals("Value")) {
			if (isParsingInflightMeal) {
				passengerValues.put("meal_type_value", getCharacters());
			} else if (baggageNestDepth > 1) {
				baggageValues.put("value", getCharacters());
			}
		} else if (localName.contentEquals("Quantity")) {
			if (baggageNestDepth > 1) {
				baggageValues.put("count", getCharacters());
			}
		} else if (localName.contentEquals("PassengerRPH")) {
			passengerValues.put("passenger_rph", getCharacters());
		} else if (localName.contentEquals("CheckinType")) {
			passengerValues.put("check_in_type", getCharacters());
			// Only the first value is kept, so later passengers do not overwrite the booking-level
			// check-in type.
			if (checkInType == null)
				checkInType = getCharacters();
		} else if (localName.contentEquals("Type")) {
			passengerValues.put("type", getCharacters());
		} else if (localName.contentEquals("Title")) {
			passengerValues.put("title", getCharacters());
		} else if (localName.contentEquals("FirstName")) {
			passengerValues.put("first_name", tryUTF8Decode(getCharacters()));
		} else if (localName.contentEquals("Surname")) {
			passengerValues.put("surname", tryUTF8Decode(getCharacters()));
		} else if (localName.contentEquals("EmailAddress")) {
			passengerValues.put("email_address", getCharacters());
		} else if (localName.contentEquals("DateOfBirth")) {
			passengerValues.put("date_of_birth", getCharacters());
		} else if (localName.contentEquals("Flight")) {
			flightValuesList.add(flightValues);
			flightValues = null;
		} else if (localName.contentEquals("Baggage")) {
			// Closing an inner item leaves the depth at 1 and stores the row; closing the outer
			// container reaches 0 and stores nothing.
			baggageNestDepth--;
			if (baggageNestDepth > 0) {
				// Only the first flight's baggage is collected
				if (flightValuesList.size() == 1) {
					baggageValuesList.add(baggageValues);
				}
			}
		} else if (localName.contentEquals("FlightReservationPassenger")) {
			// Baggage rows without an owner are assigned to the passenger now closing, so baggage
			// must close before its FlightReservationPassenger does; rows already tagged keep
			// their first owner.
			for (ContentValues aBaggageValues : baggageValuesList) {
				if (!aBaggageValues.containsKey("passenger_rph")) {
					aBaggageValues.put("passenger_rph",
							passengerValues.getAsString("passenger_rph"));
				}
			}
			// The same size check as for baggage keeps only the first flight's passenger records.
			if (flightValuesList.size() == 1) {
				passengerValuesList.add(passengerValues);
			}
		} else if (localName.contentEquals("Passenger")) {
			// A later Passenger element adds personal details to the record collected earlier with
			// the same passenger_rph; the first match wins and a Passenger with no match is
			// discarded.
			for (ContentValues aPassengerValue : passengerValuesList) {
				if (aPassengerValue.getAsString("passenger_rph")
						.contentEquals(passengerValues.getAsString("passenger_rph"))) {
					aPassengerValue.put("email_address", passengerValues.getAsString("email_address"));
					aPassengerValue.put("first_name", passengerValues.getAsString("first_name"));
					aPassengerValue.put("surname", passengerValues.getAsString("surname"));
					aPassengerValue.put("title", passengerValues.getAsString("title"));
					aPassengerValue.put("type", passengerValues.getAsString("type"));
					aPassengerValue.put("date_of_birth", passengerValues.getAsString("date_of_birth"));
					break;
				}
			}
		} else if (localName.contentEquals("FlightId")) {
			String flightId = getCharacters();
			flightValues.put("flight_id", flightId);

			// The FlightId value is spliced into the XPath predicate, for example FlightId '123'
			// selects the Flight element whose FlightId child reads 123.
			String xpathquery = "//*/*/LoadBookingResponse/LoadBookingResult/Booking/FlightReservations/FlightReservation/Flight[FlightId='"
					+ flightId + "']";

			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath xPath = xPathFactory.newXPath();

			// Keep the raw XML of this flight alongside the parsed values
			String xmlOutput = "";
			// Any XPath or transform failure is ignored, so a missing flight node and an error
			// both store an empty xml value.
			try {
				Node flightNode = (Node) xPath.evaluate(xpathquery, doc, XPathConstants.NODE);
				if (flightNode != null) {
					StringWriter buf = new StringWriter();
					DOMSource dom = new DOMSource(flightNode);
					xform.transform(dom, new StreamResult(buf));
					xmlOutput = buf.toString();
				}
			} catch (Exception e) {
			}
			flightValues.put("xml", xmlOutput);
		} else if (flightValues != null && localName.contentEquals("FlightNumber")) {
			flightValues.put("flight_number", getCharacters());
		} else if (flightValues != null && localName.contentEquals("ArrivalTime")) {
			flightValues.put("arrival_time", getCharacters());
		} else if (flightValues != null && localName.contentEquals("DepartureTime")) {
			flightValues.put("departure_time", getCharacters());
		} else if (flightValues != null && localName.contentEquals("Name")) {
			if (isParsingArrivalAirport) {
				flightValues.put("arrival_airport_name", getCharacters());
			} else {
				flightValues.put("departure_airport_name", getCharacters());
			}
		} else if (flightValues != null && localName.contentEquals("DefaultCurrencyCode")) {
			// The currency comes from the departure airport; the arrival airport's code is
			// ignored.
			if (!isParsingArrivalAirport) {
				flightValues.put("currency_code", getCharacters());
			}
		} else if (localName.contentEquals("AdultFare")) {
			flightValues.put("adult_fare", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("ChildFare")) {
			flightValues.put("child_fare", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("InfantBaseFare")) {
			flightValues.put("infant_fare", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("TotalBaggageCost")) {
			flightValues.put("total_baggage_cost", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("TotalCheckinFees")) {
			flightValues.put("total_checkin_fees", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("TotalFuelSurcharges")) {
			flightValues.put("total_fuel_surcharges", getCharactersAsDouble(0.0));
		} else if (localName.contentEquals("MealAvailable")) {
			// The comparison ignores case, so "True" and "TRUE" give 1 and any other text gives 0.
			flightValues.put("is_meal_available",
					getCharacters().toLowerCase().contentEquals("true") ? 1 : 0);
		} else if (localName.contentEquals("Tariff")) {
			tariffContentValues.add(tariffContentValue);
			tariffContentValue = null;
		} else if (tariffContentValue != null && localName.contentEquals("Amount")) {
			tariffContentValue.put("amount", getCharactersAsDouble(0.0));
		} else if (tariffContentValue != null && localName.contentEquals("Description")) {
			tariffContentValue.put("description", getCharacters());
		} else if (tariffContentValue != null && localName.contentEquals("Name")) {
			tariffContentValue.put("name", getCharacters());
		} else if (localName.contentEquals("InflightMeal")) {
			isParsingInflightMeal = false;
		}
	}

	@Override
	public void store(Context mContext) throws Jet2APIException {
		super.store(mContext);

		if (success) {

			// Ends as the departure time of the last flight in list order whose departure parses;
			// passenger ages are measured at that date.
			Date latestFlightDate = null;

			// The booking currency is taken from the first flight only.
			booking = new Booking(bookingDate, 5);
			booking.setBookingNumber(bookingNumber);
			booking.setTotalAmount(BigDecimal.valueOf(totalAmount));
			booking.setTotalFareAmount(BigDecimal.valueOf(totalFareAmount));
			booking.setCardFeeAmount(BigDecimal.valueOf(cardFees));
			booking.setCheckInType(checkInType);

			if (flightValuesList.size() > 0) {
				booking.setCurrencyCode(flightValuesList.get(0).getAsString("currency_code"));
			}

			for (ContentValues flightValue : flightValuesList) {
				Flight flight = new Flight(flightValue.getAsString("flight_id"),
						flightValue.getAsString("xml"));
				booking.getFlights().add(flight);

				flight.setFlightNumber(flightValue.getAsString("flight_number"));
				flight.setArrivalAirportName(flightValue.getAsString("arrival_airport_name"));
				flight.setDepartureAirportName(
						flightValue.getAsString("departure_airport_name"));
				flight.setAdultFare(
						BigDecimal.valueOf(flightValue.getAsDouble("adult_fare").doubleValue()));
				flight.setChildFare(
						BigDecimal.valueOf(flightValue.getAsDouble("child_fare").doubleValue()));
				flight.setInfantFare(
						BigDecimal.valueOf(flightValue.getAsDouble("infant_fare").doubleValue()));
				flight.setTotalBaggageCost(BigDecimal
						.valueOf(flightValue.getAsDouble("total_baggage_cost").doubleValue()));
				flight.setTotalCheckInFees(BigDecimal
						.valueOf(flightValue.getAsDouble("total_checkin_fees").doubleValue()));
				flight.setTotalFuelSurcharge(
						BigDecimal.valueOf(flightValue.getAsDouble("total_fuel_surcharges")
								.doubleValue()));
				// A missing or non-integer flag makes the flight count as having no meal.
				try {
					flight.setHasMealAvailable(
							flightValue.getAsInteger("is_meal_available") == 1);
				} catch (Exception e) {
					flight.setHasMealAvailable(false);
				}
				// A departure or arrival time that does not parse leaves that time unset on the
				// flight and does not stop the rest of the flight.
				try {
					flight.setArrivalDateTime(
							Constants.soapDateFormat
									.parse(flightValue.getAsString("arrival_time")));
				} catch (ParseException e) {
				}
				try {
					flight.setDepartureDateTime(
							Constants.soapDateFormat
									.parse(flightValue.getAsString("departure_time")));
					latestFlightDate = flight.getDepartureDateTime();
				} catch (ParseException e) {
				}
			}

			for (ContentValues passengerValue : passengerValuesList) {

				Passenger passenger = new Passenger(passengerValue.getAsString("type"),
						passengerValue.getAsString("title"),
						passengerValue.getAsString("first_name"),
						passengerValue.getAsString("surname"),
						passengerValue.getAsString("email_address"),
						passengerValue.getAsString("check_in_type"),
						ageFromDOB(passengerValue.getAsString("date_of_birth"),
								latestFlightDate));

				String passengerRPH = passengerValue.getAsString("passenger_rph");
				passenger.setIdentifier(passengerRPH);

				try {
					String mealTypeKey = passengerValue.getAsString("meal_type_key");
					String mealTypeValue = passengerValue.getAsString("meal_type_value");
					// A meal choice needs both parts; with only one part present the passenger
					// gets no meal type.
					if (mealTypeKey != null && mealTypeValue != null) {
						passenger.setMealType(new MealType(mealTypeKey, mealTypeValue));
					} else {
						passenger.setMealType(null);
					}
				} catch (Exception e) {
					passenger.setMealType(null);
				}

				// Each baggage row goes to the passenger with an equal passenger_rph; rows that
				// match no passenger are dropped.
				for (ContentValues baggageValue : baggageValuesList) {
					if (passengerRPH.contentEquals(baggageValue.getAsString("passenger_rph"))) {

						Baggage baggage = new Baggage(baggageValue.getAsString("key"),
								baggageValue.getAsString("value"),
								baggageValue.getAsInteger("count"));
						passenger.getBaggage().add(baggage);
					}
				}
				booking.getPassengers().add(passenger);
			}

			// A tariff counts only when both its name and description match one of the two
			// sports-equipment types; when several match, the last one wins, and all other tariffs
			// are ignored.
			for (ContentValues tariffContentValue : tariffContentValues) {
				String name = tariffContentValue.getAsString("name");
				String description = tariffContentValue.getAsString("description");

				if (TariffTypes.SPORTS_EQUIPMENT_CHARGE_SKIS.description.contentEquals(description)
						&& TariffTypes.SPORTS_EQUIPMENT_CHARGE_SKIS.name.contentEquals(name)) {
					booking.setSportsEquipmentChargeSkis(
							BigDecimal.valueOf(tariffContentValue.getAsDouble("amount")));
				} else if (TariffTypes.SPORTS_EQUIPMENT_CHARGE_GOLF_BAGS.description.contentEquals(description)
						&& TariffTypes.SPORTS_EQUIPMENT_CHARGE_GOLF_BAGS.name.contentEquals(name)) {
					booking.setSportsEquipmentChargeGolfBags(
							BigDecimal.valueOf(tariffContentValue.getAsDouble("amount")));
				}

			}
		}
	}

	public Booking getBooking() {
		return booking;
	}

	/**
	 * Returns whole years between the birth date and latestFlightDate, using 365-day years and
	 * truncating; for example 2000-01-01 to 2020-06-01 is 7457 days, 7457 / 365 = 20. Returns -1
	 * when either input is null or the date is not yyyy-MM-dd.
	 */
	private int ageFromDOB(String date, Date latestFlightDate) {
		int diffInDays = -1;
		String DATE_FORMAT = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Date startDate;
		if (date == null || latestFlightDate == null) {
			return diffInDays;
		}
		try {
			startDate = sdf.parse(date);
			long diff = latestFlightDate.getTime() - startDate.getTime();
			diffInDays =
					(int) (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) / 365L);
		} catch (ParseException e) {
		}
		return diffInDays;
	}
}
