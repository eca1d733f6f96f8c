// Stand-in for the reservation service's SOAP 1.1 transport (no registry serves it): reads the action and parameters
// of a request envelope, keeps the session tokens it hands out, and writes result and error envelopes the way the
// app's SAX parsers read them (by local name, unprefixed data elements in the action's namespace, HTTP 200 always).
package standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

final class Soap {

    static final String NS = "http://airline.example/External/2009/01/V4";
    static final String SEARCH_NS = "http://airline.example/External/2016/11/V4";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    /** The path the reservation services sit under; the .svc file after it names the service. */
    static final String PATH = "/Jet2.Reservations.ExternalV4/";

    /** The code the app reads as "session no longer valid": it fetches a new token and repeats the call. */
    static final int INVALID_TOKEN = 2000001;
    /** A session ends after this long without a call, as the service's sessions do. */
    static final long SESSION_IDLE_MILLIS = 20 * 60 * 1000L;

    /** Issued tokens and when each was last used. */
    private static final Map<UUID, Long> SESSIONS = new ConcurrentHashMap<>();

    private Soap() {
    }

    /** A new session; its token is what the other calls must carry. */
    static UUID newSession() {
        UUID token = UUID.randomUUID();
        SESSIONS.put(token, System.currentTimeMillis());
        return token;
    }

    /** Ends every session, as a restart of the service would. */
    static void endSessions() {
        SESSIONS.clear();
    }

    /** The request in a POST to one of the services, or null when the request is not one. */
    static Request read(String method, URI uri, byte[] body) throws Exception {
        String path = uri.getPath();
        if (!"POST".equals(method) || !path.startsWith(PATH) || !path.endsWith(".svc")) {
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(body)));
        Element envelope = doc.getDocumentElement();
        // An envelope outside the SOAP 1.1 envelope namespace gives null here, so the request
        // passes to the next route, whereas a SOAP 1.1 node answers such a message with a
        // VersionMismatch fault.
        if (!"Envelope".equals(envelope.getLocalName()) || !ENVELOPE_NS.equals(envelope.getNamespaceURI())) {
            return null;
        }
        // Any Header is passed over unread, including entries marked mustUnderstand, whereas a
        // SOAP 1.1 node must fault on a mandatory header entry it does not understand.
        Element soapBody = firstChild(envelope, "Body");
        Element action = soapBody == null ? null : firstChild(soapBody, null);
        return action == null ? null : new Request(path.substring(PATH.length()), action);
    }

    /** One call: the service (.svc) it went to, its action and the action element. */
    static final class Request {
        final String service;
        final String action;
        final String namespace;
        final Element element;

        Request(String service, Element element) {
            this.service = service;
            this.element = element;
            this.action = element.getLocalName();
            this.namespace = element.getNamespaceURI();
        }

        /** The text of the first element of that local name under the action, or null when absent or nil. */
        String text(String name) {
            Element e = first(name);
            // Only nil="true" counts as nil here; XML Schema also reads xsi:nil="1" as nil, and
            // this method gives such an element's text rather than null.
            return e == null || "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent().trim();
        }

        /** As text(name), URL-decoded (the app URL-encodes some fields). */
        String decoded(String name) {
            String text = text(name);
            return text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        /** The text as an int, or the default when absent or not a number. */
        int number(String name, int otherwise) {
            try {
                return Integer.parseInt(text(name));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        Element first(String name) {
            NodeList list = element.getElementsByTagNameNS("*", name);
            return list.getLength() == 0 ? null : (Element) list.item(0);
        }

        /** Every element of that local name under the action, in document order. */
        List<Element> all(String name) {
            return elements(element, name);
        }

        /**
         * Whether the call carries the token of a live session (the token is the request's Token, or the lowercase
         * token parameter of the express service); a live session's clock starts again.
         */
        boolean hasSession() {
            String text = text("Token") != null ? text("Token") : text("token");
            UUID token;
            try {
                token = UUID.fromString(text);
            } catch (RuntimeException e) {
                return false;
            }
            long now = System.currentTimeMillis();
            Long last = SESSIONS.get(token);
            if (last == null || now - last > SESSION_IDLE_MILLIS) {
                SESSIONS.remove(token);
                return false;
            }
            SESSIONS.put(token, now);
            return true;
        }
    }

    /** Elements of that local name under the given one, in document order. */
    static List<Element> elements(Element parent, String name) {
        NodeList list = parent.getElementsByTagNameNS("*", name);
        List<Element> out = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            out.add((Element) list.item(i));
        }
        return out;
    }

    /** The text of the first element of that local name under the given one, or null. */
    static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagNameNS("*", name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    /** A successful result: Success true, no Error, then the content (XML written by the route). */
    static StandInServer.Reply result(Request request, String content) {
        return envelope(request, "<Error i:nil=\"true\"/><Success>true</Success>" + content);
    }

    /**
     * A failed result: Success false and an Error with the code, message and any extra values. The list parsers
     * read Value as an item's field, so their errors carry none.
     */
    static StandInServer.Reply error(Request request, int code, String message, String... values) {
        StringBuilder error = new StringBuilder("<Error><Code>").append(code).append("</Code>")
                .append(el("Message", message));
        for (String value : values) {
            error.append(el("Value", value));
        }
        return envelope(request, error.append("</Error><Success>false</Success>").toString());
    }

    /** The answer to a call whose session token is unknown or has run out. */
    static StandInServer.Reply invalidToken(Request request) {
        return error(request, INVALID_TOKEN, "The session token is not valid.");
    }

    private static StandInServer.Reply envelope(Request request, String result) {
        String xml = "<s:Envelope xmlns:s=\"" + ENVELOPE_NS + "\"><s:Body>"
                + "<" + request.action + "Response xmlns=\"" + request.namespace + "\">"
                + "<" + request.action + "Result xmlns:i=\"" + XSI + "\">" + result + "</" + request.action + "Result>"
                + "</" + request.action + "Response></s:Body></s:Envelope>";
        return new StandInServer.Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** {@code <name>value</name>} with the value escaped, or {@code <name i:nil="true"/>} for null. */
    static String el(String name, Object value) {
        return value == null ? "<" + name + " i:nil=\"true\"/>" : "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    static String esc(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
