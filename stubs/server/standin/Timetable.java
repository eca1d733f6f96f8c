// Stand-in for the reservation service's schedule (no registry serves it): the scheduled flights of
// stubs/server/data/timetable.csv, the airports of airports.json, and the dated flights they make.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Timetable {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** An airport as the reservation service describes it. */
    static final class Airport {
        final String code;
        final String name;
        final String currency;

        Airport(String code, String name, String currency) {
            this.code = code;
            this.name = name;
            this.currency = currency;
        }
    }

    /** One line of the timetable: a flight that flies on the days it names. */
    static final class Scheduled {
        final String number;
        final Airport from;
        final Airport to;
        final String days;
        final LocalTime departs;
        final LocalTime arrives;
        final BigDecimal adult;
        final BigDecimal child;
        final BigDecimal infant;
        final int seats;
        final LocalDate validFrom;
        final LocalDate validTo;

        Scheduled(String[] f, Map<String, Airport> airports) {
            number = f[0];
            from = airports.get(f[1]);
            to = airports.get(f[2]);
            days = f[3];
            departs = LocalTime.parse(f[4]);
            arrives = LocalTime.parse(f[5]);
            adult = new BigDecimal(f[6]);
            child = new BigDecimal(f[7]);
            infant = new BigDecimal(f[8]);
            seats = Integer.parseInt(f[9]);
            validFrom = LocalDate.parse(f[10]);
            validTo = LocalDate.parse(f[11]);
        }

        boolean fliesOn(LocalDate day) {
            return !day.isBefore(validFrom) && !day.isAfter(validTo)
                    && days.charAt(day.getDayOfWeek().getValue() - 1) == '1';
        }
    }

    /** A scheduled flight on one day. */
    static final class Dated {
        final Scheduled flight;
        final LocalDate day;

        Dated(Scheduled flight, LocalDate day) {
            this.flight = flight;
            this.day = day;
        }

        /** The flight's identity at the service: its day and number, e.g. 20261220-CX100. */
        String id() {
            return day.format(DAY) + "-" + flight.number;
        }

        LocalDateTime departure() {
            return day.atTime(flight.departs);
        }

        /** Local arrival time; a flight landing at an earlier clock time than it left lands the next day. */
        LocalDateTime arrival() {
            LocalDateTime arrival = day.atTime(flight.arrives);
            return flight.arrives.isBefore(flight.departs) ? arrival.plusDays(1) : arrival;
        }
    }

    private static Timetable instance;

    final Map<String, Airport> airports = new LinkedHashMap<>();
    final List<Scheduled> flights = new ArrayList<>();

    static synchronized Timetable get() throws Exception {
        if (instance == null) {
            instance = new Timetable();
        }
        return instance;
    }

    private Timetable() throws Exception {
        JsonArray list = JsonParser.parseString(new String(StandInServer.data("airports.json"), StandardCharsets.UTF_8))
                .getAsJsonArray();
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            String code = a.get("code").getAsString();
            String label = a.get("label").getAsString();
            // The label ends with the code ("Leeds Bradford LBA"); the service's name is the part before it.
            String name = label.endsWith(" " + code) ? label.substring(0, label.length() - code.length() - 1) : label;
            airports.put(code, new Airport(code, name, a.get("currency").getAsString()));
        }
        for (String[] f : csv("timetable.csv")) {
            Scheduled s = new Scheduled(f, airports);
            if (s.from != null && s.to != null) {
                flights.add(s);
            }
        }
    }

    /** The lines of a data file split on commas, without comments and the heading line. */
    static List<String[]> csv(String name) throws Exception {
        List<String[]> out = new ArrayList<>();
        boolean heading = name.equals("timetable.csv");
        for (String line : new String(StandInServer.data(name), StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (heading) {
                heading = false;
                continue;
            }
            out.add(line.split(",", -1));
        }
        return out;
    }

    /** The flights from one airport to another on one day, in departure order. */
    List<Dated> flights(String from, String to, LocalDate day) {
        List<Dated> out = new ArrayList<>();
        for (Scheduled s : flights) {
            if (s.from.code.equalsIgnoreCase(from) && s.to.code.equalsIgnoreCase(to) && s.fliesOn(day)) {
                out.add(new Dated(s, day));
            }
        }
        out.sort((a, b) -> a.departure().compareTo(b.departure()));
        return out;
    }

    /** The dated flight of an id that {@link Dated#id()} made, or null when the timetable has no such flight. */
    Dated flight(String id) {
        if (id == null) {
            return null;
        }
        int dash = id.indexOf('-');
        if (dash != 8) {
            return null;
        }
        LocalDate day;
        try {
            day = LocalDate.parse(id.substring(0, 8), DAY);
        } catch (RuntimeException e) {
            return null;
        }
        String number = id.substring(dash + 1);
        for (Scheduled s : flights) {
            if (s.number.equals(number) && s.fliesOn(day)) {
                return new Dated(s, day);
            }
        }
        return null;
    }

    /** The scheduled flights of one route. */
    List<Scheduled> route(String from, String to) {
        List<Scheduled> out = new ArrayList<>();
        for (Scheduled s : flights) {
            if (s.from.code.equalsIgnoreCase(from) && s.to.code.equalsIgnoreCase(to)) {
                out.add(s);
            }
        }
        return out;
    }

    /** Monday-first day flags for a day of the week. */
    static int flag(DayOfWeek day) {
        return day.getValue() - 1;
    }
}
