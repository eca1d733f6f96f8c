package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The reservation service's session and reference-data calls (SOAP, see Soap): GetSessionToken, then the lists the
 * app loads at its start. Flight sectors come from the airports list (airports.json); the other lists from
 * reservation-lists.json. Other actions are left to the next route.
 */
final class SoapRoute implements Routes.Route {

    /** The stand-in's own code for a sign-in without a user name or password. */
    static final int INVALID_CREDENTIALS = 2000002;

    @Override
    public StandInServer.Reply answer(String method, String host, URI uri, byte[] body) throws Exception {
        Soap.Request request = Soap.read(method, uri, body);
        if (request == null || !request.service.equals("Jet2ReservationService.svc")) {
            return null;
        }
        switch (request.action) {
            case "GetSessionToken":
                return sessionToken(request);
            case "GetFlightSectors":
                return request.hasSession() ? Soap.result(request, flightSectors()) : Soap.invalidToken(request);
            case "GetBaggageTypes":
                return list(request, "BaggageTypes", "BaggageType");
            case "GetCardTypes":
                return list(request, "CardTypes", "CardType");
            case "GetCountries":
                return list(request, "Countries", "Country");
            case "GetMealTypes":
                return list(request, "MealTypes", "MealType");
            default:
                return null;
        }
    }

    private static StandInServer.Reply sessionToken(Soap.Request request) {
        String user = request.text("userName");
        String password = request.text("password");
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            return Soap.error(request, INVALID_CREDENTIALS, "A user name and password are required.");
        }
        return Soap.result(request, Soap.el("Token", Soap.newSession()));
    }

    /**
     * One FlightSector per departure airport open for booking, in the list's order, with ArrivalAirports (the
     * destinations it serves) before DepartureAirport, as the app reads them.
     */
    static String flightSectors() throws Exception {
        JsonArray airports = JsonParser.parseString(
                new String(StandInServer.data("airports.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        Map<String, JsonObject> byCode = new TreeMap<>();
        for (JsonElement e : airports) {
            byCode.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        StringBuilder xml = new StringBuilder("<FlightSectors>");
        for (JsonElement e : airports) {
            JsonObject departure = e.getAsJsonObject();
            if (!flag(departure, "isDepartureAirport") || !flag(departure, "isEnabledForBooking")) {
                continue;
            }
            xml.append("<FlightSector><ArrivalAirports>");
            for (String code : departure.get("destinationIataCodes").getAsString().split("\\|")) {
                JsonObject arrival = byCode.get(code);
                if (arrival != null && flag(arrival, "isDestinationAirport") && flag(arrival, "isEnabledForBooking")) {
                    xml.append("<Airport>").append(airport(arrival)).append("</Airport>");
                }
            }
            xml.append("</ArrivalAirports><DepartureAirport>").append(airport(departure))
                    .append("</DepartureAirport></FlightSector>");
        }
        return xml.append("</FlightSectors>").toString();
    }

    private static boolean flag(JsonObject airport, String name) {
        return airport.has(name) && airport.get(name).getAsBoolean();
    }

    /** Code, DefaultCurrencyCode and Name; the list's label is the name followed by the code. */
    private static String airport(JsonObject airport) {
        String code = airport.get("code").getAsString();
        String name = airport.get("label").getAsString();
        if (name.endsWith(" " + code)) {
            name = name.substring(0, name.length() - code.length() - 1);
        }
        return Soap.el("Code", code) + Soap.el("DefaultCurrencyCode", airport.get("currency").getAsString())
                + Soap.el("Name", name);
    }

    /** One of reservation-lists.json's lists: each entry an element whose fields are written in name order. */
    private static StandInServer.Reply list(Soap.Request request, String listName, String itemName) throws Exception {
        if (!request.hasSession()) {
            return Soap.invalidToken(request);
        }
        JsonObject lists = JsonParser.parseString(
                new String(StandInServer.data("reservation-lists.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        StringBuilder xml = new StringBuilder("<").append(listName).append(">");
        for (JsonElement item : lists.getAsJsonArray(listName)) {
            List<String> names = new ArrayList<>(item.getAsJsonObject().keySet());
            names.sort(null);
            xml.append("<").append(itemName).append(">");
            for (String name : names) {
                xml.append(Soap.el(name, item.getAsJsonObject().get(name).getAsString()));
            }
            xml.append("</").append(itemName).append(">");
        }
        return Soap.result(request, xml.append("</").append(listName).append(">").toString());
    }
}
