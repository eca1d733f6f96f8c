/*
 * Answers three kinds of request from data/bookings.json, which is read again on every call, and
 * gives null for any other path. A booking asked for by reference and surname comes back with each
 * passenger's PNG, PDF and cover addresses built on the request's host under /boarding-pass/, so a
 * later request for one of those addresses comes back to this same method and is matched by
 * reference, flight id and passenger index. Departure dates are today in UTC plus each flight's
 * departInDays, so the locator's departuredate check and its Open flag change from day to day.
 * Pass images are drawn with a tint and bars taken from the bits of the UTF-8 text, and the PDF is
 * a five-object file whose cross-reference offsets are counted as it is built.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Bookings and their boarding passes, from data/bookings.json: the booking the web page hands to the app
 * (its pass, cover and PDF addresses point back here), a pass image and PDF made for the passenger and flight
 * asked for, and the passenger-locator status of a booking worked out from the query.
 */
final class BoardingPassRoute implements Routes.Route {

    private static final String PASSES = "/boarding-pass/";
    private static final DateTimeFormatter WIRE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    @Override
    public StandInServer.Reply answer(String method, String host, URI uri, byte[] body) throws Exception {
        String path = uri.getPath();
        Map<String, String> query = StandInServer.query(uri);
        if (path.endsWith("/client/scapi/booking/boarding-passes")) {
            JsonObject booking = booking(query.get("bookingreference"), query.get("surname"));
            return booking == null ? StandInServer.Reply.notFound(path)
                    : StandInServer.Reply.json(bookingJson(booking, host).toString().getBytes(StandardCharsets.UTF_8));
        }
        if (path.endsWith("/client/scapi/booking/passenger-locator")) {
            return StandInServer.Reply.json(locator(query).toString().getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith(PASSES)) {
            // /boarding-pass/<booking>/<flight>/<passenger number or "cover">.<png|pdf>
            String[] parts = path.substring(PASSES.length()).split("/");
            if (parts.length != 3 || parts[2].indexOf('.') < 0) {
                return StandInServer.Reply.notFound(path);
            }
            String name = parts[2].substring(0, parts[2].indexOf('.'));
            String type = parts[2].substring(parts[2].indexOf('.') + 1);
            JsonObject booking = booking(parts[0], null);
            JsonObject flight = booking == null ? null : flight(booking, parts[1]);
            JsonArray passengers = booking == null ? null : booking.getAsJsonArray("passengers");
            String who;
            if (name.equals("cover")) {
                who = "";
            } else if (flight != null && name.matches("\\d+") && Integer.parseInt(name) < passengers.size()) {
                JsonObject p = passengers.get(Integer.parseInt(name)).getAsJsonObject();
                who = p.get("title").getAsString() + " " + p.get("firstName").getAsString() + " "
                        + p.get("lastName").getAsString();
            } else {
                return StandInServer.Reply.notFound(path);
            }
            if (flight == null) {
                return StandInServer.Reply.notFound(path);
            }
            String text = parts[0] + " " + parts[1] + " " + flight.get("from").getAsString() + "-"
                    + flight.get("to").getAsString() + " " + who;
            if (type.equals("png")) {
                return new StandInServer.Reply(200, "image/png", png(text.trim()));
            }
            if (type.equals("pdf")) {
                return new StandInServer.Reply(200, "application/pdf", pdf("Boarding pass " + text.trim()));
            }
            return StandInServer.Reply.notFound(path);
        }
        return null;
    }

    private static JsonObject data() throws Exception {
        return JsonParser.parseString(new String(StandInServer.data("bookings.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** The booking with this reference (and surname, when given), or null. */
    private static JsonObject booking(String reference, String surname) throws Exception {
        for (JsonElement e : data().getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("bookingID").getAsString().equalsIgnoreCase(String.valueOf(reference))
                    && (surname == null || b.get("bookingSurname").getAsString().equalsIgnoreCase(surname))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject flight(JsonObject booking, String flightID) {
        for (JsonElement e : booking.getAsJsonArray("flights")) {
            if (e.getAsJsonObject().get("flightID").getAsString().equals(flightID)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static LocalDateTime departure(JsonObject flight) {
        return LocalDate.now(ZoneOffset.UTC).plusDays(flight.get("departInDays").getAsInt())
                .atTime(LocalTime.parse(flight.get("departAt").getAsString()));
    }

    /** The booking as the page passes it to the app: one pass per passenger and flight. */
    private static JsonObject bookingJson(JsonObject booking, String host) {
        String id = booking.get("bookingID").getAsString();
        JsonObject out = new JsonObject();
        out.addProperty("bookingID", id);
        out.addProperty("bookingSurname", booking.get("bookingSurname").getAsString());
        JsonArray flights = new JsonArray();
        for (JsonElement e : booking.getAsJsonArray("flights")) {
            JsonObject f = e.getAsJsonObject();
            String flightID = f.get("flightID").getAsString();
            LocalDateTime departs = departure(f);
            JsonObject flight = new JsonObject();
            flight.addProperty("flightID", flightID);
            flight.addProperty("departureTimeDate", WIRE.format(departs));
            flight.addProperty("arrivalTimeDate", WIRE.format(departs.plusMinutes(f.get("minutes").getAsInt())));
            flight.addProperty("departureAirportCode", f.get("from").getAsString());
            flight.addProperty("arrivalAirportCode", f.get("to").getAsString());
            flight.addProperty("departureAirportName", f.get("fromName").getAsString());
            flight.addProperty("arrivalAirportName", f.get("toName").getAsString());
            String base = "https://" + host + PASSES + id + "/" + flightID + "/";
            JsonArray passes = new JsonArray();
            JsonArray passengers = booking.getAsJsonArray("passengers");
            for (int i = 0; i < passengers.size(); i++) {
                JsonObject p = passengers.get(i).getAsJsonObject();
                JsonObject pass = new JsonObject();
                pass.addProperty("title", p.get("title").getAsString());
                pass.addProperty("firstName", p.get("firstName").getAsString());
                pass.addProperty("lastName", p.get("lastName").getAsString());
                pass.addProperty("passPNG", base + i + ".png");
                pass.addProperty("passPDF", base + i + ".pdf");
                pass.addProperty("coverURI", base + "cover.png");
                pass.addProperty("passbookURI", "");
                passes.add(pass);
            }
            flight.add("passengers", passes);
            flights.add(flight);
        }
        out.add("flights", flights);
        return out;
    }

    /**
     * One entry per flight of the booking asked for, in flight order: the form is required on flights into the
     * listed airports, open from the given hours before departure, and complete where the data says so. A
     * reference, surname or first departure date that doesn't match gives success=false and no entries.
     */
    private static JsonObject locator(Map<String, String> query) throws Exception {
        JsonObject data = data();
        JsonObject booking = booking(query.get("bookingreference"), query.get("surname"));
        JsonArray entries = new JsonArray();
        boolean found = booking != null && departure(booking.getAsJsonArray("flights").get(0).getAsJsonObject())
                .toLocalDate().toString().equals(query.get("departuredate"));
        if (found) {
            JsonArray required = data.getAsJsonArray("plfRequiredArrivals");
            JsonArray complete = booking.getAsJsonArray("plfComplete");
            JsonArray flights = booking.getAsJsonArray("flights");
            for (int i = 0; i < flights.size(); i++) {
                JsonObject f = flights.get(i).getAsJsonObject();
                JsonObject entry = new JsonObject();
                boolean done = complete.contains(f.get("flightID"));
                entry.addProperty("FlightId", i + 1);
                entry.addProperty("FlightNum", f.get("flightID").getAsString());
                entry.addProperty("Complete", done);
                entry.addProperty("Open", !departure(f).isAfter(
                        LocalDateTime.now(ZoneOffset.UTC).plusHours(data.get("plfOpenHours").getAsInt())));
                entry.addProperty("Required", required.contains(f.get("to")));
                JsonArray people = new JsonArray();
                for (int p = 0; p < booking.getAsJsonArray("passengers").size(); p++) {
                    JsonObject person = new JsonObject();
                    person.addProperty("PersonId", p + 1);
                    person.addProperty("Complete", done);
                    people.add(person);
                }
                entry.add("Passengers", people);
                entries.add(entry);
            }
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("success", found);
        inner.add("response", entries);
        JsonObject out = new JsonObject();
        out.add("Data", inner);
        return out;
    }

    /** A pass image: a background and a bar code, both made from the pass's text. */
    static byte[] png(String text) throws Exception {
        BufferedImage image = new BufferedImage(300, 420, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xC0C0C0 | (text.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, 300, 420);
        g.setColor(Color.BLACK);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int x = 20;
        for (byte b : bytes) {
            for (int bit = 7; bit >= 0 && x < 280; bit--, x += 2) {
                if ((b >> bit & 1) == 1) {
                    g.fillRect(x, 300, 2, 80);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF holding the given line. */
    static byte[] pdf(String line) {
        String safe = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 14 Tf 40 760 Td (" + safe + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                    + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
