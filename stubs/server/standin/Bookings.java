// Stand-in for the reservation service's bookings (no registry serves it): prices seats, bags and meals from the
// timetable, extras.csv and the card fees of reservation-lists.json, and keeps the bookings it makes in memory.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Bookings {

    static final String HOLD_BAG = "1";

    /** One passenger of a booking and what each of its flights carries for it. */
    static final class Passenger {
        int rph;
        String type = "Adult";
        String title;
        String firstName;
        String surname;
        String email;
        String dateOfBirth;
        String checkinType = "Online";
        UUID personGuid;
        /** Per flight id: bag type key to quantity. */
        final Map<String, Map<String, Integer>> bags = new LinkedHashMap<>();
        /** Per flight id: meal type key and name. */
        final Map<String, String[]> meals = new LinkedHashMap<>();

        boolean infant() {
            return "Infant".equalsIgnoreCase(type);
        }

        boolean child() {
            return "Child".equalsIgnoreCase(type);
        }

        Map<String, Integer> bags(String flightId) {
            return bags.computeIfAbsent(flightId, k -> new LinkedHashMap<>());
        }
    }

    /** A booking: its flights in order (outbound, return) and passengers. */
    static final class Booking {
        String pnr;
        LocalDate bookingDate = LocalDate.now();
        final List<Timetable.Dated> flights = new ArrayList<>();
        final List<Passenger> passengers = new ArrayList<>();
        BigDecimal cardFees = BigDecimal.ZERO;
        BigDecimal paid = BigDecimal.ZERO;

        Passenger passenger(int rph) {
            for (Passenger p : passengers) {
                if (p.rph == rph) {
                    return p;
                }
            }
            return null;
        }

        /** The booking's currency: the first flight's departure airport's. */
        String currency() {
            return flights.isEmpty() ? "GBP" : flights.get(0).flight.from.currency;
        }

        int seated() {
            int n = 0;
            for (Passenger p : passengers) {
                if (!p.infant()) {
                    n++;
                }
            }
            return n;
        }
    }

    /** What one flight of a booking costs. */
    static final class FlightPrice {
        BigDecimal fares = BigDecimal.ZERO;
        BigDecimal holdBags = BigDecimal.ZERO;
        BigDecimal sports = BigDecimal.ZERO;
        BigDecimal meals = BigDecimal.ZERO;

        BigDecimal total() {
            return fares.add(holdBags).add(sports).add(meals);
        }
    }

    private static final Map<String, Booking> KEPT = new HashMap<>();
    private static final Map<String, Integer> SEATS_TAKEN = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PNR_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private Bookings() {
    }

    // ---- price list

    private static Map<String, BigDecimal> bagPrices;
    private static Map<String, String> bagNames;
    private static Map<String, BigDecimal> mealPrices;
    private static Map<String, BigDecimal> cardFees;
    private static int maxChildAge;
    private static Map<String, BigDecimal> rates;
    private static Map<String, BigDecimal> dayShares;

    private static synchronized void prices() throws Exception {
        if (bagPrices != null) {
            return;
        }
        bagPrices = new HashMap<>();
        bagNames = new HashMap<>();
        mealPrices = new HashMap<>();
        cardFees = new HashMap<>();
        rates = new HashMap<>();
        dayShares = new HashMap<>();
        // Card fees are the percentages the card types list gives the app.
        JsonObject lists = JsonParser.parseString(
                new String(StandInServer.data("reservation-lists.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : lists.getAsJsonArray("CardTypes")) {
            JsonObject card = e.getAsJsonObject();
            cardFees.put(card.get("Key").getAsString(), new BigDecimal(card.get("CardFeePercentage").getAsString()));
        }
        for (String[] f : Timetable.csv("extras.csv")) {
            switch (f[0]) {
                case "bag":
                    bagPrices.put(f[1], new BigDecimal(f[3]));
                    bagNames.put(f[1], f[2]);
                    break;
                case "meal":
                    mealPrices.put(f[1], new BigDecimal(f[3]));
                    break;
                case "rate":
                    rates.put(f[1], new BigDecimal(f[3]));
                    break;
                case "day":
                    dayShares.put(f[1], new BigDecimal(f[3]));
                    break;
                case "maxchildage":
                    maxChildAge = Integer.parseInt(f[3]);
                    break;
                default:
                    break;
            }
        }
    }

    /** An amount in pounds in another currency, to the penny (cent); pounds for a currency without a rate. */
    static BigDecimal money(BigDecimal pounds, String currency) throws Exception {
        prices();
        return pounds.multiply(rates.getOrDefault(currency, BigDecimal.ONE)).setScale(2, RoundingMode.HALF_UP);
    }

    /** The fare of one seat on a dated flight for a passenger type (Adult, Child, Infant), in the currency. */
    static BigDecimal fare(Timetable.Dated flight, String type, String currency) throws Exception {
        prices();
        if ("Infant".equalsIgnoreCase(type)) {
            return money(flight.flight.infant, currency);
        }
        BigDecimal base = "Child".equalsIgnoreCase(type) ? flight.flight.child : flight.flight.adult;
        BigDecimal share = dayShares.getOrDefault(flight.day.getDayOfWeek().name(), BigDecimal.ONE);
        return money(base.multiply(share), currency);
    }

    static int maxChildAge() throws Exception {
        prices();
        return maxChildAge;
    }

    /** The price in pounds of one item of a bag type on one flight, or null for a type the service does not carry. */
    static BigDecimal bagPrice(String key) throws Exception {
        prices();
        return bagPrices.get(key);
    }

    static String bagName(String key) throws Exception {
        prices();
        return bagNames.get(key);
    }

    static BigDecimal mealPrice(String key) throws Exception {
        prices();
        BigDecimal price = mealPrices.get(key);
        return price != null ? price : mealPrices.getOrDefault("*", BigDecimal.ZERO);
    }

    /** The card fee on an amount for a card type key (none without a card). */
    static BigDecimal cardFee(String cardType, BigDecimal amount) throws Exception {
        prices();
        if (cardType == null) {
            return BigDecimal.ZERO.setScale(2);
        }
        BigDecimal percent = cardFees.getOrDefault(cardType, BigDecimal.ZERO);
        return amount.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    // ---- pricing

    static FlightPrice price(Booking booking, Timetable.Dated flight) throws Exception {
        FlightPrice price = new FlightPrice();
        String id = flight.id();
        String currency = booking.currency();
        for (Passenger p : booking.passengers) {
            price.fares = price.fares.add(fare(flight, p.type, currency));
            for (Map.Entry<String, Integer> bag : p.bags(id).entrySet()) {
                BigDecimal each = bagPrice(bag.getKey());
                if (each == null) {
                    continue;
                }
                BigDecimal cost = money(each, currency).multiply(BigDecimal.valueOf(bag.getValue()));
                if (HOLD_BAG.equals(bag.getKey())) {
                    price.holdBags = price.holdBags.add(cost);
                } else {
                    price.sports = price.sports.add(cost);
                }
            }
            String[] meal = p.meals.get(id);
            if (meal != null) {
                price.meals = price.meals.add(money(mealPrice(meal[0]), currency));
            }
        }
        return price;
    }

    static BigDecimal totalFare(Booking booking) throws Exception {
        BigDecimal total = BigDecimal.ZERO;
        for (Timetable.Dated flight : booking.flights) {
            total = total.add(price(booking, flight).total());
        }
        return total;
    }

    // ---- seats

    static synchronized int seatsLeft(Timetable.Dated flight) {
        return flight.flight.seats - SEATS_TAKEN.getOrDefault(flight.id(), 0);
    }

    // ---- kept bookings

    /** Keeps the booking under a new reference and takes its seats; null when a flight has too few seats left. */
    static synchronized String keep(Booking booking) {
        for (Timetable.Dated flight : booking.flights) {
            if (seatsLeft(flight) < booking.seated()) {
                return null;
            }
        }
        for (Timetable.Dated flight : booking.flights) {
            SEATS_TAKEN.merge(flight.id(), booking.seated(), Integer::sum);
        }
        String pnr;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(PNR_LETTERS.charAt(RANDOM.nextInt(PNR_LETTERS.length())));
            }
            pnr = sb.toString();
        } while (KEPT.containsKey(pnr));
        booking.pnr = pnr;
        KEPT.put(pnr, booking);
        return pnr;
    }

    /** The kept booking of that reference with a passenger of that surname, or null. */
    static synchronized Booking find(String pnr, String surname) {
        Booking booking = pnr == null ? null : KEPT.get(pnr.trim().toUpperCase());
        if (booking == null || surname == null) {
            return null;
        }
        for (Passenger p : booking.passengers) {
            if (p.surname != null && p.surname.trim().equalsIgnoreCase(surname.trim())) {
                return booking;
            }
        }
        return null;
    }
}
