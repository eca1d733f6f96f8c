// Stand-in for the reservation service's flight, booking and amendment calls and the older app's JSON and image
// requests (no registry serves them): answers computed from the timetable, the price list, the address file and
// the bookings it keeps, in the shapes the app's parsers read.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReservationRoute implements Routes.Route {

    /** Error codes of this service (besides the invalid-token code in Soap). */
    static final int BOOKING_NOT_FOUND = 3000001;
    static final int FLIGHT_NOT_AVAILABLE = 3000002;
    static final int NOT_ENOUGH_SEATS = 3000003;
    static final int CARD_DECLINED = 3000004;
    static final int INVALID_REQUEST = 3000005;

    private static final DateTimeFormatter SOAP_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

    @Override
    public StandInServer.Reply answer(String method, String host, URI uri, byte[] body) throws Exception {
        String path = uri.getPath();
        if (path.endsWith("/FlightDelays.aspx/GetDepartureFlightInfo")) {
            return flightStatus(body, true);
        }
        if (path.endsWith("/FlightDelays.aspx/GetArrivalFlightInfo")) {
            return flightStatus(body, false);
        }
        // Both apps' fly dates: the older app's host and the newer app's.
        if (path.endsWith("/api/search/getflydates")) {
            Map<String, String> q = StandInServer.query(uri);
            return flyDates(q.get("originairportcode"), q.get("destinationairportcode"));
        }
        if (path.endsWith("/holidays/start/PostcodeLookup")) {
            return postcode(StandInServer.query(uri).get("postcode"));
        }
        if (path.endsWith("/images/mobile/500x640_androidapp.jpg")) {
            return new StandInServer.Reply(200, "image/jpeg", StandInServer.data("promo_banner.jpg"));
        }
        Soap.Request request = Soap.read(method, uri, body);
        if (request == null) {
            return null;
        }
        switch (request.action) {
            case "GetBasicFlightSearch":
            case "GetRangeFlightSearch":
            case "QuoteBooking":
            case "BookFlights":
            case "LoadBooking":
            case "QuoteAmendments":
            case "MakeAmendments":
                break;
            default:
                return null;
        }
        if (!request.hasSession()) {
            return Soap.invalidToken(request);
        }
        switch (request.action) {
            case "GetBasicFlightSearch":
                return basicSearch(request);
            case "GetRangeFlightSearch":
                return rangeSearch(request);
            case "QuoteBooking":
            case "BookFlights":
                return booking(request);
            case "LoadBooking":
                return loadBooking(request);
            default:
                return amendments(request);
        }
    }

    // ---- searches

    private StandInServer.Reply basicSearch(Soap.Request request) throws Exception {
        LocalDate day = date(request.text("SearchDate"));
        if (day == null) {
            return Soap.error(request, INVALID_REQUEST, "A search date is required.");
        }
        int adults = request.number("NumberOfAdults", 1);
        int children = request.number("NumberOfChildren", 0);
        int infants = request.number("NumberOfInfants", 0);
        String currency = request.text("CurrencyCode");
        StringBuilder out = new StringBuilder("<Flights>");
        for (Timetable.Dated f : Timetable.get().flights(request.text("DepartureAirportCode"),
                request.text("ArrivalAirportCode"), day)) {
            String c = currency != null ? currency : f.flight.from.currency;
            BigDecimal total = Bookings.fare(f, "Adult", c).multiply(BigDecimal.valueOf(adults))
                    .add(Bookings.fare(f, "Child", c).multiply(BigDecimal.valueOf(children)))
                    .add(Bookings.fare(f, "Infant", c).multiply(BigDecimal.valueOf(infants)));
            out.append(flightXml(f, c, total, BigDecimal.ZERO, BigDecimal.ZERO));
        }
        return Soap.result(request, out.append("</Flights>").toString());
    }

    private StandInServer.Reply rangeSearch(Soap.Request request) throws Exception {
        LocalDate start = date(request.text("StartDate"));
        LocalDate end = date(request.text("EndDate"));
        if (start == null || end == null || end.isBefore(start)) {
            return Soap.error(request, INVALID_REQUEST, "A start date and an end date after it are required.");
        }
        int seats = request.number("NumberOfAdults", 1) + request.number("NumberOfChildren", 0);
        // Prices are in the currency of the trip's first airport: the return leg's arrival airport.
        Timetable.Airport home = Timetable.get().airports.get(
                "false".equals(request.text("IsOutboundSearch")) ? request.text("ArrivalAirportCode") : request.text("DepartureAirportCode"));
        StringBuilder out = new StringBuilder("<Flights>");
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            for (Timetable.Dated f : Timetable.get().flights(request.text("DepartureAirportCode"),
                    request.text("ArrivalAirportCode"), day)) {
                String c = home != null ? home.currency : f.flight.from.currency;
                out.append("<RangeFlight>")
                        .append(Soap.el("AdultAutoDiscountAmount", "0"))
                        .append(Soap.el("AdultPrice", Bookings.fare(f, "Adult", c)))
                        .append(airport("ArrivalAirport", f.flight.to))
                        .append(Soap.el("ArrivalTime", f.arrival().format(SOAP_TIME)))
                        .append(Soap.el("ChildAutoDiscountAmount", "0"))
                        .append(Soap.el("ChildPrice", Bookings.fare(f, "Child", c)))
                        .append(Soap.el("CurrencyCode", c))
                        .append(airport("DepartureAirport", f.flight.from))
                        .append(Soap.el("DepartureTime", f.departure().format(SOAP_TIME)))
                        .append(Soap.el("FlightId", f.id()))
                        .append(Soap.el("FlightNumber", f.flight.number))
                        .append(Soap.el("InfantPrice", Bookings.fare(f, "Infant", c)))
                        .append(Soap.el("IsFull", Bookings.seatsLeft(f) < seats))
                        .append(Soap.el("MaxChildAge", Bookings.maxChildAge()))
                        .append("</RangeFlight>");
            }
        }
        return Soap.result(request, out.append("</Flights>").toString());
    }

    /** A dated flight as the service describes it, with the totals of a booking's or a search's passengers. */
    private static String flightXml(Timetable.Dated f, String currency, BigDecimal totalFare, BigDecimal baggage,
            BigDecimal meals) throws Exception {
        return "<Flight>"
                + Soap.el("AdultFare", Bookings.fare(f, "Adult", currency))
                + airport("ArrivalAirport", f.flight.to)
                + Soap.el("ArrivalTime", f.arrival().format(SOAP_TIME))
                + Soap.el("ChildFare", Bookings.fare(f, "Child", currency))
                + airport("DepartureAirport", f.flight.from)
                + Soap.el("DepartureTime", f.departure().format(SOAP_TIME))
                + Soap.el("FlightId", f.id())
                + Soap.el("FlightNumber", f.flight.number)
                + Soap.el("InfantBaseFare", Bookings.fare(f, "Infant", currency))
                + Soap.el("MaxChildAge", Bookings.maxChildAge())
                + Soap.el("MealAvailable", "true")
                + Soap.el("SeatBookingAvailable", "false")
                + Soap.el("TotalBaggageCost", baggage)
                + Soap.el("TotalCheckinFees", "0")
                + Soap.el("TotalFare", totalFare)
                + Soap.el("TotalFuelSurcharges", "0")
                + Soap.el("TotalMealFees", meals)
                + Soap.el("TotalSeatResvFees", "0")
                + Soap.el("YouthFare", Bookings.fare(f, "Adult", currency))
                + "</Flight>";
    }

    private static String airport(String element, Timetable.Airport a) {
        return "<" + element + ">" + Soap.el("Code", a.code) + Soap.el("DefaultCurrencyCode", a.currency)
                + Soap.el("Name", a.name) + "</" + element + ">";
    }

    // ---- quote and book

    private StandInServer.Reply booking(Soap.Request request) throws Exception {
        Element element = request.first("Booking");
        if (element == null) {
            return Soap.error(request, INVALID_REQUEST, "The booking is missing.");
        }
        Bookings.Booking booking = new Bookings.Booking();
        Element reservations = child(element, "FlightReservations");
        for (Element reservation : children(reservations, "FlightReservation")) {
            Element flight = child(reservation, "Flight");
            String id = flight == null ? null : Soap.text(flight, "FlightId");
            Timetable.Dated dated = Timetable.get().flight(id);
            if (dated == null) {
                return Soap.error(request, FLIGHT_NOT_AVAILABLE, "The flight is not available.", String.valueOf(id));
            }
            booking.flights.add(dated);
        }
        if (booking.flights.isEmpty()) {
            return Soap.error(request, INVALID_REQUEST, "The booking has no flights.");
        }
        for (Element p : children(child(element, "Passengers"), "Passenger")) {
            Bookings.Passenger passenger = new Bookings.Passenger();
            passenger.rph = intText(p, "PassengerRPH");
            passenger.type = text(p, "Type", "Adult");
            passenger.title = text(p, "Title", null);
            passenger.firstName = decode(text(p, "FirstName", null));
            passenger.surname = decode(text(p, "Surname", null));
            passenger.email = text(p, "EmailAddress", null);
            passenger.dateOfBirth = text(p, "DateOfBirth", null);
            String guid = text(p, "PersonGuid", null);
            passenger.personGuid = guid != null ? UUID.fromString(guid) : UUID.randomUUID();
            booking.passengers.add(passenger);
        }
        if (booking.passengers.isEmpty()) {
            return Soap.error(request, INVALID_REQUEST, "The booking has no passengers.");
        }
        // What each flight carries for each passenger.
        int index = 0;
        for (Element reservation : children(reservations, "FlightReservation")) {
            String id = booking.flights.get(index++).id();
            for (Element p : children(child(reservation, "Passengers"), "FlightReservationPassenger")) {
                Bookings.Passenger passenger = booking.passenger(intText(p, "PassengerRPH"));
                if (passenger == null) {
                    continue;
                }
                passenger.checkinType = text(p, "CheckinType", passenger.checkinType);
                Element requests = child(p, "SpecialRequestDetails");
                for (Element bag : children(child(requests, "Baggage"), "Baggage")) {
                    String key = Soap.text(bag, "Key");
                    int quantity = intText(bag, "Quantity");
                    if (Bookings.bagPrice(key) == null) {
                        return Soap.error(request, INVALID_REQUEST, "Unknown baggage type.", key);
                    }
                    if (quantity > 0) {
                        passenger.bags(id).merge(key, quantity, Integer::sum);
                    }
                }
                Element meal = child(child(requests, "InflightMeal"), "MealType");
                if (meal != null && text(meal, "Key", null) != null) {
                    passenger.meals.put(id, new String[] {Soap.text(meal, "Key"), Soap.text(meal, "Value")});
                }
            }
        }

        BigDecimal totalFare = Bookings.totalFare(booking);
        Element card = child(child(element, "PaymentDetails"), "CardDetail");
        String cardType = card == null ? null : Soap.text(card, "Key");
        booking.cardFees = Bookings.cardFee(cardType, totalFare);
        BigDecimal total = totalFare.add(booking.cardFees);

        if (request.action.equals("BookFlights")) {
            String declined = declined(card);
            if (declined != null) {
                return Soap.error(request, CARD_DECLINED, "The card was declined.", declined);
            }
            booking.paid = total;
            String pnr = Bookings.keep(booking);
            if (pnr == null) {
                return Soap.error(request, NOT_ENOUGH_SEATS, "There are not enough seats left on the flight.");
            }
            return Soap.result(request, Soap.el("PNR", pnr));
        }

        StringBuilder out = new StringBuilder("<Booking>");
        out.append(Soap.el("BookingDate", booking.bookingDate.atStartOfDay().format(SOAP_TIME)))
                .append(Soap.el("CardFees", booking.cardFees))
                .append(Soap.el("Discounts", "0"))
                .append(reservationsXml(booking, false))
                .append("<Passengers>");
        for (Bookings.Passenger p : booking.passengers) {
            out.append("<Passenger>").append(Soap.el("PassengerRPH", p.rph))
                    .append(Soap.el("PersonGuid", p.personGuid)).append("</Passenger>");
        }
        out.append("</Passengers>")
                .append(Soap.el("TotalAmount", total))
                .append(Soap.el("TotalFareAmount", totalFare))
                .append("</Booking>");
        return Soap.result(request, out.toString());
    }

    /** The booking's flight reservations: each flight with its totals, its passengers' bags and meals, and tariffs. */
    private static String reservationsXml(Bookings.Booking booking, boolean passengers) throws Exception {
        StringBuilder out = new StringBuilder("<FlightReservations>");
        for (Timetable.Dated f : booking.flights) {
            Bookings.FlightPrice price = Bookings.price(booking, f);
            out.append("<FlightReservation>")
                    .append(flightXml(f, booking.currency(), price.total(), price.holdBags, price.meals))
                    .append("<Passengers>");
            for (Bookings.Passenger p : booking.passengers) {
                out.append("<FlightReservationPassenger>")
                        .append(Soap.el("CheckinType", p.checkinType))
                        .append(Soap.el("PassengerRPH", p.rph));
                if (passengers) {
                    out.append(specialRequests(p, f.id()));
                }
                out.append("</FlightReservationPassenger>");
            }
            out.append("</Passengers><Tariffs>")
                    .append(tariff("SPEQCharge", "SPEQ Golf Clubs", Bookings.bagPrice("5"), booking.currency()))
                    .append(tariff("SPEQCharge", "SPEQ Skis", Bookings.bagPrice("7"), booking.currency()))
                    .append("</Tariffs>")
                    .append(Soap.el("TotalCost", price.total()))
                    .append("</FlightReservation>");
        }
        return out.append("</FlightReservations>").toString();
    }

    private static String specialRequests(Bookings.Passenger p, String flightId) throws Exception {
        if (p.infant()) {
            return "<SpecialRequestDetails i:nil=\"true\"/>";
        }
        StringBuilder out = new StringBuilder("<SpecialRequestDetails><Baggage>");
        for (Map.Entry<String, Integer> bag : p.bags(flightId).entrySet()) {
            out.append("<Baggage><BaggageType>").append(Soap.el("Key", bag.getKey()))
                    .append(Soap.el("Value", Bookings.bagName(bag.getKey()))).append("</BaggageType>")
                    .append(Soap.el("Quantity", bag.getValue())).append("</Baggage>");
        }
        out.append("</Baggage>");
        String[] meal = p.meals.get(flightId);
        if (meal != null) {
            out.append("<InflightMeal><MealType>").append(Soap.el("Key", meal[0])).append(Soap.el("Value", meal[1]))
                    .append("</MealType></InflightMeal>");
        } else {
            out.append("<InflightMeal i:nil=\"true\"/>");
        }
        return out.append("</SpecialRequestDetails>").toString();
    }

    private static String tariff(String name, String description, BigDecimal pounds, String currency) throws Exception {
        return pounds == null ? "" : "<Tariff>" + Soap.el("Amount", Bookings.money(pounds, currency)) + Soap.el("Description", description)
                + Soap.el("Name", name) + "</Tariff>";
    }

    /** Why the card is refused (number fails the check digit, or the card has expired), or null when it is accepted. */
    private static String declined(Element card) {
        if (card == null) {
            return "No card was given.";
        }
        String number = decode(Soap.text(card, "Number"));
        if (number == null || !number.matches("\\d{12,19}") || !luhn(number)) {
            return "The card number is not valid.";
        }
        try {
            YearMonth expiry = YearMonth.of(Integer.parseInt(Soap.text(card, "ValidToYear")),
                    Integer.parseInt(Soap.text(card, "ValidToMonth")));
            if (expiry.isBefore(YearMonth.now())) {
                return "The card has expired.";
            }
        } catch (RuntimeException e) {
            return "The card's expiry date is not valid.";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    // ---- load and amend

    private StandInServer.Reply loadBooking(Soap.Request request) throws Exception {
        Bookings.Booking booking = Bookings.find(request.decoded("PNR"), request.decoded("Surname"));
        if (booking == null) {
            return Soap.error(request, BOOKING_NOT_FOUND, "No booking matches that reference and surname.");
        }
        BigDecimal totalFare = Bookings.totalFare(booking);
        StringBuilder out = new StringBuilder("<Booking>");
        out.append(Soap.el("BookingDate", booking.bookingDate.atStartOfDay().format(SOAP_TIME)))
                .append(Soap.el("CardFees", booking.cardFees))
                .append(reservationsXml(booking, true))
                .append(Soap.el("PNR", booking.pnr))
                .append("<Passengers>");
        for (Bookings.Passenger p : booking.passengers) {
            out.append("<Passenger>")
                    .append(Soap.el("DateOfBirth", p.dateOfBirth))
                    .append(Soap.el("EmailAddress", p.email))
                    .append(Soap.el("FirstName", encode(p.firstName)))
                    .append(Soap.el("PassengerRPH", p.rph))
                    .append(Soap.el("Surname", encode(p.surname)))
                    .append(Soap.el("Title", p.title))
                    .append(Soap.el("Type", p.type))
                    .append("</Passenger>");
        }
        out.append("</Passengers>")
                .append(Soap.el("TotalAmount", totalFare.add(booking.cardFees)))
                .append(Soap.el("TotalFareAmount", totalFare))
                .append("</Booking>");
        return Soap.result(request, out.toString());
    }

    /** One amendment: a bag or a meal added for a passenger on a flight, and what it costs. */
    private static final class Change {
        Element element;
        boolean bag;
        String flightId;
        Bookings.Passenger passenger;
        String key;
        String name;
        int count;
        BigDecimal charge;
    }

    private StandInServer.Reply amendments(Soap.Request request) throws Exception {
        Bookings.Booking booking = Bookings.find(request.text("PNR"), request.decoded("Surname"));
        if (booking == null) {
            return Soap.error(request, BOOKING_NOT_FOUND, "No booking matches that reference and surname.");
        }
        List<Change> changes = new ArrayList<>();
        for (Element e : request.all("AmendentBase")) {
            Change c = new Change();
            c.element = e;
            c.bag = e.getAttributeNS(Soap.XSI, "type").endsWith("AddBagAmendment");
            c.flightId = Soap.text(e, "FlightId");
            c.passenger = booking.passenger(intText(e, "PassengerRPH"));
            boolean onBooking = false;
            for (Timetable.Dated f : booking.flights) {
                onBooking |= f.id().equals(c.flightId);
            }
            if (!onBooking || c.passenger == null || c.passenger.infant()) {
                return Soap.error(request, INVALID_REQUEST, "The amendment names no passenger or flight of the booking.");
            }
            Element type = child(e, c.bag ? "BagType" : "MealType");
            c.key = type == null ? null : Soap.text(type, "Key");
            c.name = type == null ? null : Soap.text(type, "Value");
            if (c.bag) {
                c.count = intText(e, "NoBagsToAdd");
                BigDecimal each = Bookings.bagPrice(c.key);
                if (each == null || c.count < 1) {
                    return Soap.error(request, INVALID_REQUEST, "Unknown baggage type or count.", String.valueOf(c.key));
                }
                c.charge = Bookings.money(each, booking.currency()).multiply(BigDecimal.valueOf(c.count));
            } else {
                if (c.key == null) {
                    return Soap.error(request, INVALID_REQUEST, "The meal is missing.");
                }
                String[] had = c.passenger.meals.get(c.flightId);
                c.charge = had != null && had[0].equals(c.key) ? BigDecimal.ZERO
                        : Bookings.money(Bookings.mealPrice(c.key), booking.currency());
            }
            changes.add(c);
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Change c : changes) {
            sum = sum.add(c.charge);
        }
        Element card = child(child(request.first("AmendmentList"), "PaymentDetails"), "CardDetail");
        BigDecimal cardFees = Bookings.cardFee(card == null ? null : Soap.text(card, "Key"), sum);
        BigDecimal total = sum.add(cardFees);

        if (request.action.equals("MakeAmendments")) {
            if (total.signum() > 0) {
                String declined = declined(card);
                if (declined != null) {
                    return Soap.error(request, CARD_DECLINED, "The card was declined.", declined);
                }
            }
            synchronized (booking) {
                for (Change c : changes) {
                    if (c.bag) {
                        c.passenger.bags(c.flightId).merge(c.key, c.count, Integer::sum);
                    } else {
                        c.passenger.meals.put(c.flightId, new String[] {c.key, c.name});
                    }
                }
                booking.cardFees = booking.cardFees.add(cardFees);
                booking.paid = booking.paid.add(total);
            }
        }

        StringBuilder out = new StringBuilder("<AmendmentList><Amendments>");
        for (Change c : changes) {
            out.append("<AmendentBase i:type=\"").append(c.bag ? "AddBagAmendment" : "AddMealAmendment").append("\">");
            if (c.bag) {
                out.append("<BagType>").append(Soap.el("Key", c.key)).append(Soap.el("Value", c.name)).append("</BagType>");
            }
            out.append("<Charges><Charge>").append(Soap.el("Amount", c.charge)).append("</Charge></Charges>")
                    .append(Soap.el("FlightId", c.flightId));
            if (c.bag) {
                out.append(Soap.el("NoBagsToAdd", c.count));
            } else {
                out.append("<MealType>").append(Soap.el("Key", c.key)).append(Soap.el("Value", c.name)).append("</MealType>");
            }
            out.append(Soap.el("PassengerRPH", c.passenger.rph)).append("</AmendentBase>");
        }
        out.append("</Amendments>")
                .append(Soap.el("CardFees", cardFees))
                .append(Soap.el("Discounts", "0"))
                .append(Soap.el("TotalAmount", total))
                .append("</AmendmentList>");
        return Soap.result(request, out.toString());
    }

    // ---- JSON and files

    /** Today's departures from or arrivals at an airport, each with its state at this moment. */
    private StandInServer.Reply flightStatus(byte[] body, boolean departures) throws Exception {
        Matcher m = Pattern.compile("airportCode['\"]?\\s*:\\s*['\"]([A-Za-z]{3})['\"]")
                .matcher(new String(body, StandardCharsets.UTF_8));
        String code = m.find() ? m.group(1).toUpperCase() : "";
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        List<Timetable.Dated> flights = new ArrayList<>();
        for (Timetable.Scheduled s : Timetable.get().flights) {
            if ((departures ? s.from : s.to).code.equals(code) && s.fliesOn(today)) {
                flights.add(new Timetable.Dated(s, today));
            }
        }
        flights.sort((a, b) -> departures ? a.departure().compareTo(b.departure()) : a.arrival().compareTo(b.arrival()));
        StringBuilder out = new StringBuilder("{\"d\":{\"Flights\":[");
        for (Timetable.Dated f : flights) {
            LocalDateTime dep = f.departure();
            LocalDateTime arr = f.arrival();
            String status;
            if (departures) {
                status = now.isBefore(dep.minusHours(2)) ? "Scheduled"
                        : now.isBefore(dep.minusMinutes(40)) ? "Check-in open"
                        : now.isBefore(dep) ? "Boarding"
                        : "Departed";
            } else {
                status = now.isBefore(dep) ? "Scheduled"
                        : now.isBefore(arr) ? "Expected " + arr.format(CLOCK)
                        : "Landed";
            }
            if (out.charAt(out.length() - 1) == '}') {
                out.append(',');
            }
            out.append("{\"ArrivalAerodromeName\":").append(json(f.flight.to.name))
                    .append(",\"DepartureAerodromeName\":").append(json(f.flight.from.name))
                    .append(",\"FlightID\":").append(json(f.flight.number))
                    .append(",\"Status\":").append(json(status))
                    .append(",\"Time\":").append(json((departures ? dep : arr).format(CLOCK)))
                    .append('}');
        }
        return StandInServer.Reply.json(out.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The days a route flies: for each season of the timetable, Monday-first flags of the days some flight flies,
     * within the year published from the first of this month.
     */
    private StandInServer.Reply flyDates(String from, String to) throws Exception {
        Map<String, char[]> seasons = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        LocalDate first = today.withDayOfMonth(1);
        LocalDate last = today.plusDays(ScheduleRoute.DAYS_AHEAD);
        for (Timetable.Scheduled s : Timetable.get().route(from == null ? "" : from, to == null ? "" : to)) {
            if (s.validTo.isBefore(first) || s.validFrom.isAfter(last)) {
                continue;
            }
            String season = (s.validFrom.isBefore(first) ? first : s.validFrom) + "|" + (s.validTo.isAfter(last) ? last : s.validTo);
            char[] days = seasons.computeIfAbsent(season, k -> "0000000".toCharArray());
            for (int i = 0; i < 7; i++) {
                if (s.days.charAt(i) == '1') {
                    days[i] = '1';
                }
            }
        }
        StringBuilder out = new StringBuilder("[");
        for (Map.Entry<String, char[]> season : seasons.entrySet()) {
            String[] range = season.getKey().split("\\|");
            if (out.length() > 1) {
                out.append(',');
            }
            out.append("{\"DateFrom\":\"").append(range[0]).append("T00:00:00\",\"DateTo\":\"").append(range[1])
                    .append("T00:00:00\",\"DaysOfWeek\":\"").append(new String(season.getValue())).append("\"}");
        }
        return StandInServer.Reply.json(out.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The address lines of a postcode, spaces and case aside; none found is an error with no JSON. */
    private StandInServer.Reply postcode(String postcode) throws Exception {
        String wanted = postcode == null ? "" : postcode.replace(" ", "").toUpperCase();
        StringBuilder out = new StringBuilder("[");
        for (String line : new String(StandInServer.data("addresses.csv"), StandardCharsets.UTF_8).split("\n")) {
            int bar = line.indexOf('|');
            if (line.startsWith("#") || bar < 0 || wanted.isEmpty()
                    || !line.substring(0, bar).replace(" ", "").equalsIgnoreCase(wanted)) {
                continue;
            }
            if (out.length() > 1) {
                out.append(',');
            }
            out.append(json(line.substring(bar + 1).trim()));
        }
        if (out.length() == 1) {
            return StandInServer.Reply.notFound("no address for postcode " + postcode);
        }
        return StandInServer.Reply.json(out.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers

    private static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A day from the service's date-time text (the day part only), or null. */
    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String decode(String text) {
        return text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String encode(String text) {
        return text == null ? null : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The direct children of that local name (none when the parent is null). */
    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        if (parent == null) {
            return out;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The text of the first direct child of that name, or the default when it is absent, nil or empty. */
    private static String text(Element parent, String name, String otherwise) {
        Element e = child(parent, name);
        if (e == null || "true".equals(e.getAttributeNS(Soap.XSI, "nil"))) {
            return otherwise;
        }
        String text = e.getTextContent().trim();
        return text.isEmpty() ? otherwise : text;
    }

    private static int intText(Element parent, String name) {
        try {
            return Integer.parseInt(Soap.text(parent, name));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
