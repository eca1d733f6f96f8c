/*
 * Collects values while SAX streams the response and writes them to the booking only in store,
 * after the base class has run and only if it reports success. startElement opens a new
 * FlightQuote for each Flight and starts a fresh tariff or passenger record; endElement fills
 * whichever record is open. store copies only non-null values, so anything the response leaves out
 * keeps its earlier value on the booking.
 */
package com.callarix.app.parsers.xml;

import android.content.Context;

import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.TariffTypes;
import com.callarix.app.services.Jet2APIException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parser for a QuoteBooking response. On success it writes the quoted totals into the booking
 * given: the booking totals, each flight's fares and fees (the n-th Flight element of the response
 * is the booking's n-th flight), the passengers' PersonGuids and the sports equipment charges.
 */
public class QuoteBookingParser extends Jet2SOAPParser {

	private final Booking booking;

	private int flightIndex = -1;
	private final List<FlightQuote> flightQuotes = new ArrayList<>();
	/**
	 * The quote of the most recently opened Flight. It is never cleared, so fare elements that
	 * come after a Flight closes still land on that quote.
	 */
	private FlightQuote flightQuote;

	/**
	 * True between a Tariff's start and end; while it is set, endElement handles nothing else.
	 */
	private boolean isParsingTariff = false;
	private String tariffName;
	private String tariffDescription;
	private BigDecimal tariffAmount;
	/**
	 * Each entry is {name, description, amount}, in the order store reads them back.
	 */
	private final List<Object[]> tariffs = new ArrayList<>();

	private boolean isParsingPassenger = false;
	private int passengerRPH;
	private String personGuid;
	/**
	 * Each entry is {passengerRPH, personGuid}. An RPH of -1 means the Passenger had no
	 * PassengerRPH element.
	 */
	private final List<Object[]> personGuids = new ArrayList<>();

	private BigDecimal totalAmount;
	private BigDecimal totalFareAmount;
	private BigDecimal cardFees;
	private BigDecimal discounts;
	private String checkInType;

	/**
	 * The fields are nullable so store can tell a value the response did not send apart from a
	 * zero.
	 */
	private static class FlightQuote {
		BigDecimal adultFare;
		BigDecimal childFare;
		BigDecimal youthFare;
		BigDecimal infantFare;
		BigDecimal totalFuelSurcharges;
		BigDecimal totalFare;
		BigDecimal totalBaggageCost;
		BigDecimal totalCheckInFees;
		BigDecimal totalMealFees;
		BigDecimal totalSeatFees;
		Integer maxChildAge;
		Boolean seatBookingAvailable;
	}

	public QuoteBookingParser(Booking booking) {
		super();
		this.booking = booking;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Each Flight element adds one quote, so the n-th quote lines up with the n-th Flight in
		// document order.
		if (localName.contentEquals("Flight")) {
			flightIndex++;
			flightQuote = new FlightQuote();
			flightQuotes.add(flightQuote);
		} else if (localName.contentEquals("Tariff")) {
			isParsingTariff = true;
			tariffName = null;
			tariffDescription = null;
			tariffAmount = null;
		} else if (localName.contentEquals("Passenger")) {
			isParsingPassenger = true;
			// Reset for each Passenger so values from the previous passenger cannot carry over.
			passengerRPH = -1;
			personGuid = null;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);

		// The early return keeps Name, Description and Amount inside a Tariff from reaching the
		// totals and flight fields below, even when element names collide.
		if (isParsingTariff) {
			if (localName.contentEquals("Name")) {
				tariffName = getCharacters();
			} else if (localName.contentEquals("Description")) {
				tariffDescription = getCharacters();
			} else if (localName.contentEquals("Amount")) {
				tariffAmount = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("Tariff")) {
				tariffs.add(new Object[] { tariffName, tariffDescription, tariffAmount });
				isParsingTariff = false;
			}
			return;
		}

		// There is no return here, so elements inside a Passenger still fall through to the totals
		// and flight checks below.
		if (isParsingPassenger) {
			if (localName.contentEquals("PassengerRPH")) {
				passengerRPH = getCharactersAsInteger();
			} else if (localName.contentEquals("PersonGuid")) {
				personGuid = getCharacters();
			} else if (localName.contentEquals("Passenger")) {
				personGuids.add(new Object[] { passengerRPH, personGuid });
				isParsingPassenger = false;
			}
		}

		// Booking totals are tested before the flight fields, so a TotalAmount inside a Flight
		// still sets the booking total.
		if (localName.contentEquals("TotalAmount")) {
			totalAmount = getCharactersAsBigDecimal(0.0);
		} else if (localName.contentEquals("TotalFareAmount")) {
			totalFareAmount = getCharactersAsBigDecimal(0.0);
		} else if (localName.contentEquals("CardFees")) {
			cardFees = getCharactersAsBigDecimal(0.0);
		} else if (localName.contentEquals("Discounts")) {
			discounts = getCharactersAsBigDecimal(0.0);
		} else if (localName.contentEquals("CheckinType")) {
			// Only the first CheckinType in the response is kept.
			if (checkInType == null) {
				checkInType = getCharacters();
			}
		} else if (flightQuote != null) {
			if (localName.contentEquals("AdultFare")) {
				flightQuote.adultFare = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("ChildFare")) {
				flightQuote.childFare = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("YouthFare")) {
				flightQuote.youthFare = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("InfantBaseFare")) {
				flightQuote.infantFare = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("TotalFuelSurcharges")) {
				flightQuote.totalFuelSurcharges = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("TotalFare")) {
				flightQuote.totalFare = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("TotalBaggageCost")) {
				flightQuote.totalBaggageCost = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("TotalCheckinFees")) {
				flightQuote.totalCheckInFees = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("TotalMealFees")) {
				flightQuote.totalMealFees = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("TotalSeatResvFees")) {
				flightQuote.totalSeatFees = getCharactersAsBigDecimal(0.0);
			} else if (localName.contentEquals("MaxChildAge")) {
				flightQuote.maxChildAge = getCharactersAsInteger();
			} else if (localName.contentEquals("SeatBookingAvailable")) {
				// The match is case-insensitive, so "TRUE" gives true. Any other text, or none,
				// gives false rather than leaving the value null.
				flightQuote.seatBookingAvailable = "true".equalsIgnoreCase(getCharacters());
			}
		}
	}

	@Override
	public void store(Context context) throws Jet2APIException {
		super.store(context);

		if (success && booking != null) {
			// Only values the response carried are set; a missing TotalAmount leaves the booking's
			// previous total in place.
			if (totalAmount != null) booking.setTotalAmount(totalAmount);
			if (totalFareAmount != null) booking.setTotalFareAmount(totalFareAmount);
			if (cardFees != null) booking.setCardFeeAmount(cardFees);
			if (discounts != null) booking.setDiscounts(discounts);
			if (checkInType != null) booking.setCheckInType(checkInType);

			final List<Flight> flights = booking.getFlights();
			// Quotes and flights pair by position up to the shorter list. For example, three
			// quotes and two booking flights update only the first two flights. A null flight in
			// the list is skipped.
			for (int i = 0; i < flightQuotes.size() && i < flights.size(); i++) {
				final FlightQuote quote = flightQuotes.get(i);
				final Flight flight = flights.get(i);
				if (flight == null) {
					continue;
				}
				if (quote.adultFare != null) flight.setAdultFare(quote.adultFare);
				if (quote.childFare != null) flight.setChildFare(quote.childFare);
				if (quote.youthFare != null) flight.setYouthFare(quote.youthFare);
				if (quote.infantFare != null) flight.setInfantFare(quote.infantFare);
				if (quote.totalFuelSurcharges != null) flight.setTotalFuelSurcharge(quote.totalFuelSurcharges);
				if (quote.totalFare != null) flight.setTotalFare(quote.totalFare);
				if (quote.totalBaggageCost != null) flight.setTotalBaggageCost(quote.totalBaggageCost);
				if (quote.totalCheckInFees != null) flight.setTotalCheckInFees(quote.totalCheckInFees);
				if (quote.totalMealFees != null) flight.setTotalMealFees(quote.totalMealFees);
				if (quote.totalSeatFees != null) flight.setTotalSeatFees(quote.totalSeatFees);
				if (quote.maxChildAge != null) flight.setMaxChildAge(quote.maxChildAge);
				if (quote.seatBookingAvailable != null) flight.setHasSeatReservationAvailable(quote.seatBookingAvailable);
			}

			// An RPH with no matching passenger, or a null or empty GUID, changes nothing.
			for (Object[] guid : personGuids) {
				final String value = (String) guid[1];
				final Passenger passenger = booking.getPassengerByRPH((Integer) guid[0]);
				if (passenger != null && value != null && !value.isEmpty()) {
					try {
						passenger.setPersonGUID(UUID.fromString(value));
					} catch (IllegalArgumentException ignored) {
						// not a GUID: the passenger keeps the one it had
					}
				}
			}

			for (Object[] tariff : tariffs) {
				final String name = (String) tariff[0];
				final String description = (String) tariff[1];
				final BigDecimal amount = (BigDecimal) tariff[2];
				if (name == null || description == null || amount == null) {
					continue;
				}
				// A tariff counts only when both its name and its description match the
				// TariffTypes constant. Every other tariff is ignored, and a later matching tariff
				// overwrites an earlier one.
				if (TariffTypes.SPORTS_EQUIPMENT_CHARGE_SKIS.name.contentEquals(name)
						&& TariffTypes.SPORTS_EQUIPMENT_CHARGE_SKIS.description.contentEquals(description)) {
					booking.setSportsEquipmentChargeSkis(amount);
				} else if (TariffTypes.SPORTS_EQUIPMENT_CHARGE_GOLF_BAGS.name.contentEquals(name)
						&& TariffTypes.SPORTS_EQUIPMENT_CHARGE_GOLF_BAGS.description.contentEquals(description)) {
					booking.setSportsEquipmentChargeGolfBags(amount);
				}
			}
		}
	}
}
