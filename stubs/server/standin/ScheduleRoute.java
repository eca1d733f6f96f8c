package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Flight schedules computed from the timetable (stubs/server/data/timetable.json) for the airports and dates
 * asked: the smart search's outbound and inbound day lists, and the older search panel's fly-date periods.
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
            return json(days(timetable(), codes(q.get("departures")), codes(q.get("arrivals")), today,
                    today.plusDays(DAYS_AHEAD)));
        }
        if (path.endsWith("/client/api/search-panels/flight-schedules/inbound")) {
            // The way back: from the arrivals to the departures, from the outbound date within the longest stay.
            LocalDate from = LocalDate.parse(q.get("fromdate"));
            int maxStay = Integer.parseInt(q.getOrDefault("maxpofduration", "55"));
            return json(days(timetable(), codes(q.get("arrivals")), codes(q.get("departures")), from,
                    from.plusDays(maxStay)));
        }
        if (path.endsWith("/api/search/getflydates")) {
            return json(flyDates(timetable(), q.get("originairportcode"), q.get("destinationairportcode"),
                    LocalDate.now()));
        }
        return null;
    }

    private static JsonObject timetable() throws Exception {
        return JsonParser.parseString(new String(StandInServer.data("timetable.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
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

    /** The season a date falls in. */
    static String season(JsonObject timetable, LocalDate date) {
        MonthDay day = MonthDay.from(date);
        for (Map.Entry<String, JsonElement> season : timetable.getAsJsonObject("seasons").entrySet()) {
            MonthDay from = MonthDay.parse("--" + season.getValue().getAsJsonObject().get("from").getAsString());
            MonthDay to = MonthDay.parse("--" + season.getValue().getAsJsonObject().get("to").getAsString());
            boolean in = from.isAfter(to) ? !day.isBefore(from) || !day.isAfter(to) : !day.isBefore(from) && !day.isAfter(to);
            if (in) {
                return season.getKey();
            }
        }
        return null;
    }

    /** The days of week (Monday first) the route flies in the season, "0000000" when it doesn't. */
    static String weekDays(JsonObject timetable, String origin, String destination, String season) {
        for (JsonElement element : timetable.getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            JsonArray between = route.getAsJsonArray("between");
            String a = between.get(0).getAsString();
            String b = between.get(1).getAsString();
            if ((a.equalsIgnoreCase(origin) && b.equalsIgnoreCase(destination))
                    || (b.equalsIgnoreCase(origin) && a.equalsIgnoreCase(destination))) {
                return season != null && route.has(season) ? route.get(season).getAsString() : "0000000";
            }
        }
        return "0000000";
    }

    static boolean routeExists(JsonObject timetable, String origin, String destination) {
        for (JsonElement element : timetable.getAsJsonArray("routes")) {
            JsonArray between = element.getAsJsonObject().getAsJsonArray("between");
            String a = between.get(0).getAsString();
            String b = between.get(1).getAsString();
            if ((a.equalsIgnoreCase(origin) && b.equalsIgnoreCase(destination))
                    || (b.equalsIgnoreCase(origin) && a.equalsIgnoreCase(destination))) {
                return true;
            }
        }
        return false;
    }

    static boolean flies(JsonObject timetable, String origin, String destination, LocalDate date) {
        return weekDays(timetable, origin, destination, season(timetable, date))
                .charAt(date.getDayOfWeek().getValue() - 1) == '1';
    }

    /** {year: {month: {day: number of flights}}} for the days from..to on which any origin flies to any destination. */
    static JsonObject days(JsonObject timetable, List<String> origins, List<String> destinations, LocalDate from,
            LocalDate to) {
        Map<Integer, Map<Integer, Map<Integer, Integer>>> tree = new TreeMap<>();
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            int flights = 0;
            for (String origin : origins) {
                for (String destination : destinations) {
                    if (flies(timetable, origin, destination, date)) {
                        flights++;
                    }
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

    /**
     * The route's fly days as back-to-back periods, one a season, from the first of this month for a year:
     * [{"DateFrom", "DateTo", "DaysOfWeek"}]; an empty list when no such route exists.
     */
    static JsonArray flyDates(JsonObject timetable, String origin, String destination, LocalDate today) {
        JsonArray out = new JsonArray();
        if (!routeExists(timetable, origin, destination)) {
            return out;
        }
        LocalDate end = today.plusDays(DAYS_AHEAD);
        LocalDate start = today.withDayOfMonth(1);
        while (!start.isAfter(end)) {
            String season = season(timetable, start);
            LocalDate last = start;
            while (!last.plusDays(1).isAfter(end) && java.util.Objects.equals(season(timetable, last.plusDays(1)), season)) {
                last = last.plusDays(1);
            }
            JsonObject period = new JsonObject();
            period.addProperty("DateFrom", start + "T00:00:00");
            period.addProperty("DateTo", last + "T00:00:00");
            period.addProperty("DaysOfWeek", weekDays(timetable, origin, destination, season));
            out.add(period);
            start = last.plusDays(1);
        }
        return out;
    }
}
