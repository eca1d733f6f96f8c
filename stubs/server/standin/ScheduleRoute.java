package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Flight schedules computed from the timetable (stubs/server/data/timetable.csv, read by {@link Timetable}) for the
 * airports and dates asked: the smart search's outbound and inbound day lists.
 */
final class ScheduleRoute implements Routes.Route {

    /** How far ahead the timetable is published. */
    static final int DAYS_AHEAD = 365;

    @Override
    public StandInServer.Reply answer(String method, String host, URI uri, byte[] body) throws Exception {
        String path = uri.getPath();
        Map<String, String> q = StandInServer.query(uri);
        if (path.endsWith("/client/api/search-panels/flight-schedules/outbound")) {
            LocalDate today = LocalDate.now();
            return json(days(codes(q.get("departures")), codes(q.get("arrivals")), today, today.plusDays(DAYS_AHEAD)));
        }
        if (path.endsWith("/client/api/search-panels/flight-schedules/inbound")) {
            // The way back: from the arrivals to the departures, from the outbound date within the longest stay.
            LocalDate from = LocalDate.parse(q.get("fromdate"));
            int maxStay = Integer.parseInt(q.getOrDefault("maxpofduration", "55"));
            return json(days(codes(q.get("arrivals")), codes(q.get("departures")), from, from.plusDays(maxStay)));
        }
        return null;
    }
    private static List<String> codes(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null) {
            for (String code : joined.split("[_,|]")) {
                if (!code.isEmpty()) {
                    out.add(code.toUpperCase());
                }
            }
        }
        return out;
    }

    private static StandInServer.Reply json(JsonElement element) {
        return StandInServer.Reply.json(element.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {year: {month: {day: number of flights}}} for the days from..to on which any origin flies to any destination. */
    static JsonObject days(List<String> origins, List<String> destinations, LocalDate from, LocalDate to)
            throws Exception {
        Timetable timetable = Timetable.get();
        Map<Integer, Map<Integer, Map<Integer, Integer>>> tree = new TreeMap<>();
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            int flights = 0;
            for (String origin : origins) {
                for (String destination : destinations) {
                    flights += timetable.flights(origin, destination, date).size();
                }
            }
            if (flights > 0) {
                tree.computeIfAbsent(date.getYear(), y -> new TreeMap<>())
                        .computeIfAbsent(date.getMonthValue(), m -> new TreeMap<>())
                        .put(date.getDayOfMonth(), flights);
            }
        }
        JsonObject out = new JsonObject();
        tree.forEach((year, months) -> {
            JsonObject m = new JsonObject();
            months.forEach((month, daysOfMonth) -> {
                JsonObject d = new JsonObject();
                daysOfMonth.forEach((day, flights) -> d.addProperty(String.valueOf(day), flights));
                m.add(String.valueOf(month), d);
            });
            out.add(String.valueOf(year), m);
        });
        return out;
    }
}
