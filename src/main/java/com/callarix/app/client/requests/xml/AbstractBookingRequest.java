/*
 * Serializes a whole booking, with its session token, into the Booking element. It writes one
 * flight reservation per flight listing every passenger with seat and special requests, then a
 * passenger list, payment details, an optional promotion code, fixed subscriber details and
 * optional totals. Subclasses call serializeBooking from their own serializeAction and wrap the
 * result in their request element. Flights are walked in list order with an alternating outbound
 * flag that picks each passenger's outbound or return seat. The latest departure seen is kept to
 * derive child dates of birth later, so flight reservations must be written before the passenger
 * section.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.client.requests.xml.serializers.PaymentDetailsSerializer;
import com.callarix.app.domain.Baggage;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.PassengerType;
import com.callarix.app.domain.seating.Seat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * This class serializes a booking into the form required by the Jet2 web
 * service.
 */
public abstract class AbstractBookingRequest extends Jet2SOAPRequest {

    protected final UUID token;
    protected final Booking booking;

    public AbstractBookingRequest(String namespace, String action, UUID token, Booking booking) {

        super(namespace, action);
        this.token = token;
        this.booking = booking;
    }

    /**
     * Returns the Token element followed by the Booking element as one string. The i:nil markers
     * depend on the caller's enclosing element declaring the i prefix.
     */
    protected String serializeBooking() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Token>").append(token.toString()).append("</Token>");
        sb.append("<Booking>");
        sb.append("<BookingDate>");
        sb.append(booking.getBookingDateString());
        sb.append("</BookingDate>");

        // Flight Reservations
        sb.append("<FlightReservations>");
        // The flag starts true and flips after each flight, so the first and third flights read
        // outbound seats and the second reads return seats.
        boolean outbound = true;
        // Holds the latest departure across all flights, not the departure of the last flight in
        // the list, and stays null when the booking has no flights.
        Date lastFlightDepartureDateTime = null;
        for (Flight flight : booking.getFlights()) {
            Date departureDateTime = flight.getDepartureDateTime();
            // If the list gives a later departure before an earlier one, the later one is kept.
            if (lastFlightDepartureDateTime == null || departureDateTime.after(lastFlightDepartureDateTime)) {
                lastFlightDepartureDateTime = departureDateTime;
            }
            sb.append("<FlightReservation>");
            // The flight's own XML fragment is inserted exactly as getXml returns it.
            sb.append(flight.getXml());
            sb.append("<Passengers>");
            // Every booking passenger is listed under every flight in booking order, so two
            // flights and three passengers give six FlightReservationPassenger elements.
            for (int passengerIndex = 0; passengerIndex < booking.getPassengers().size(); passengerIndex++) {
                Passenger passenger = booking.getPassengers().get(passengerIndex);
                sb.append("<FlightReservationPassenger>");
                sb.append("<BoardingPassURI i:nil=\"true\"/>");
                sb.append("<CheckinType>").append(passenger.getCheckInType()).append("</CheckinType>");
                sb.append("<DependantPassengerRPH>").append(passenger.getDependentRPH()).append("</DependantPassengerRPH>");
                sb.append("<HasCheckedIn>false</HasCheckedIn>");
                sb.append("<PassengerRPH>").append(passenger.getPassengerRPH()).append("</PassengerRPH>");
                Seat seat;
                if (outbound) {
                    seat = passenger.getOutboundSeat();
                } else {
                    seat = passenger.getReturnSeat();
                }
                // A passenger with no seat for this direction gets a nil SeatReservation.
                if (seat == null) {
                    sb.append("<SeatReservation i:nil=\"true\"/>");
                } else {
                    sb.append("<SeatReservation>");
                    sb.append("<FlightSeat>");
                    sb.append("<DisplaySeat>").append(seat.getDisplaySeat()).append("</DisplaySeat>");
                    sb.append("<FlightSeatId>").append(seat.getFlightSeatId()).append("</FlightSeatId>");
                    sb.append("<IsAisle>").append(seat.isAisle()).append("</IsAisle>");
                    sb.append("<IsEmergencyExit>").append(seat.isEmergencyExit()).append("</IsEmergencyExit>");
                    sb.append("<IsExtraLegRoom>").append(seat.isExtraLegRoom()).append("</IsExtraLegRoom>");
                    sb.append("<IsInfantAllowed>").append(seat.isInfantAllowed()).append("</IsInfantAllowed>");
                    sb.append("<IsReserved>").append(seat.isReserved()).append("</IsReserved>");
                    sb.append("<SeatIdentifier>").append(seat.getSeatIdentifier()).append("</SeatIdentifier>");
                    sb.append("<XGridPos>").append(seat.getGridPosX()).append("</XGridPos>");
                    sb.append("<YGridPos>").append(seat.getGridPosY()).append("</YGridPos>");
                    sb.append("</FlightSeat>");
                    sb.append("</SeatReservation>");
                }

                // Infants get a nil SpecialRequestDetails, so their baggage and meal choices are
                // not sent for any flight.
                if (PassengerType.INFANT.value.contentEquals(passenger.getType())) {
                    sb.append("<SpecialRequestDetails i:nil=\"true\"/>");
                } else {

                    sb.append("<SpecialRequestDetails>");
                    // A non-empty baggage list whose counts are all zero still produces an empty
                    // Baggage wrapper, not a nil one.
                    if (passenger.getBaggage().size() > 0) {
                        sb.append("<Baggage>");
                        for (Baggage baggage : passenger.getBaggage()) {
                            if (baggage.getCount() > 0) {
                                sb.append("<Baggage>");
                                sb.append("<BaggageType>");
                                sb.append("<Key>").append(baggage.getKey()).append("</Key>");
                                sb.append("<Value>").append(baggage.getValue()).append("</Value>");
                                sb.append("</BaggageType>");
                                sb.append("<Quantity>").append(baggage.getCount()).append("</Quantity>");
                                sb.append("</Baggage>");
                            }
                        }
                        sb.append("</Baggage>");
                    } else {
                        sb.append("<Baggage i:nil=\"true\"/>");
                    }

                    // A passenger without a meal type gets a nil InflightMeal, and PlusUpgrade is
                    // always nil.
                    if (passenger.getMealType() == null) {
                        sb.append("<InflightMeal i:nil=\"true\"/>");
                    } else {
                        sb.append("<InflightMeal>");
                        sb.append("<MealType>");
                        sb.append("<Key>").append(passenger.getMealType().getKey()).append("</Key>");
                        sb.append("<Value>").append(passenger.getMealType().getName()).append("</Value>");
                        sb.append("</MealType>");
                        sb.append("</InflightMeal>");
                    }
                    sb.append("<PlusUpgrade i:nil=\"true\"/>");
                    sb.append("</SpecialRequestDetails>");
                }
                sb.append("<Tariffs i:nil=\"true\"/>");
                sb.append("</FlightReservationPassenger>");
            }
            sb.append("</Passengers>");
            sb.append("<Tariffs i:nil=\"true\"/>");
            // Each flight reservation carries the booking's total fare amount, not a per-flight
            // cost, so the same value repeats for every flight.
            sb.append("<TotalCost>").append(booking.getTotalFareAmount()).append("</TotalCost>");
            sb.append("</FlightReservation>");
            outbound = !outbound;
        }
        sb.append("</FlightReservations>");

        // PNR
        sb.append("<PNR i:nil=\"true\"/>");

        // Passengers
        sb.append("<Passengers>");
        for (int passengerIndex = 0; passengerIndex < booking.getPassengers().size(); passengerIndex++) {
            Passenger passenger = booking.getPassengers().get(passengerIndex);
            sb.append("<Passenger>");
            // Only child passengers aged 2 or more get a date of birth. Infants, adults and
            // children under 2 get a nil one.
            if (PassengerType.CHILD.value.contentEquals(passenger.getType())) {
                if (passenger.getAge() < 2) {
                    sb.append("<DateOfBirth i:nil=\"true\"/>");
                } else {
                    sb.append("<DateOfBirth>");
                    // Needs at least one flight, because the date is computed from the latest
                    // departure found above.
                    sb.append(constructChildDOB(passenger.getAge(), lastFlightDepartureDateTime));
                    sb.append("</DateOfBirth>");
                }
            } else {
                sb.append("<DateOfBirth i:nil=\"true\"/>");
            }
            // Every passenger element carries the first booking passenger's email address, and the
            // element is nil when that address is null or empty.
            String emailAddress = booking.getPassengers().get(0).getEmailAddress();
            if ((emailAddress == null) || emailAddress.length() == 0) {
                sb.append("<EmailAddress i:nil=\"true\"/>");
            } else {
                sb.append("<EmailAddress>").append(escapeXml(emailAddress)).append("</EmailAddress>");
            }
            sb.append("<FirstName>").append(escapeXml(passenger.getFirstName())).append("</FirstName>");
            // Gender, blindness, remarks and mobility assistance are written as fixed values, not
            // read from the passenger.
            sb.append("<Gender>Male</Gender>");
            sb.append("<IsBlind>false</IsBlind>");
            sb.append("<MEDARemarks i:nil=\"true\"/>");
            sb.append("<MobileNumber>").append(escapeXml(passenger.getMobileNumber())).append("</MobileNumber>");
            sb.append("<MobilityAssistance i:nil=\"true\"/>");
            sb.append("<PassengerRPH>").append(passenger.getPassengerRPH()).append("</PassengerRPH>");
            // A passenger without a person GUID is sent with a nil PersonGuid.
            if (passenger.getPersonGUID() == null) {
                sb.append("<PersonGuid i:nil=\"true\"/>");
            } else {
                sb.append("<PersonGuid>").append(passenger.getPersonGUID().toString()).append("</PersonGuid>");
            }
            sb.append("<PhoneNumber>").append(escapeXml(passenger.getPhoneNumber())).append("</PhoneNumber>");
            sb.append("<Surname>").append(escapeXml(passenger.getSurname())).append("</Surname>");
            sb.append("<Title>").append(escapeXml(passenger.getTitle())).append("</Title>");
            sb.append("<TravelDocumentInfo i:nil=\"true\"/>");
            sb.append("<Type>").append(passenger.getType()).append("</Type>");
            sb.append("</Passenger>");
        }
        sb.append("</Passengers>");
        // Payment details come from the shared serializer and sit between Passengers and the
        // promotion code.
        sb.append(PaymentDetailsSerializer.serialize(booking));
        String promoCode = booking.getPromotionCode();
        // Unlike the amendment request, a null or empty promotion code leaves the element out
        // entirely.
        if ((promoCode != null) && promoCode.length() > 0) {
            sb.append("<PromotionCode>");
            sb.append(tryUTF8Encode(promoCode));
            sb.append("</PromotionCode>");
        }

        // The subscriber block is fixed text, the same block the basic flight search request
        // sends.
        sb.append("<SubscriberDetails><Code>12345</Code><Email>subscriber@domain.com</Email><IsATOLBooking>false</IsATOLBooking><Name>Big Bobs Holidays</Name></SubscriberDetails>");
        // TotalAmount and TotalFareAmount are sent only when the booking reports payment details.
        if (booking.hasPaymentDetails()) {
            sb.append("<TotalAmount>").append(booking.getTotalAmount()).append("</TotalAmount>");
            sb.append("<TotalFareAmount>").append(booking.getTotalFareAmount()).append("</TotalFareAmount>");
        }
        sb.append("</Booking>");
        return sb.toString();
    }

    /**
     * Same escaping as in the amendment request: the five XML special characters become entities,
     * and a null becomes the text "null".
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Estimates a birth date that is age years and ten months before the given date, in the
     * default calendar and time zone, formatted as yyyy-MM-dd. For age 5 the result is five years
     * and ten months before the latest departure.
     */
    public String constructChildDOB(int age, Date flightDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(flightDate);
        // Months are subtracted before years, and Calendar.add clamps the day. A 31st moved back
        // ten months into a 30-day month becomes the 30th.
        cal.add(Calendar.MONTH, -10);
        cal.add(Calendar.YEAR, -age);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }
}
