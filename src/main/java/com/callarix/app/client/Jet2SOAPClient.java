/*
 * Wraps each SOAP operation of a remote reservations API as one method that builds a request
 * object, serializes it to an XML body and sends it through the inherited makeRequest with a
 * SOAPAction header. Every call has the same shape: the request is built from API_NAMESPACE plus
 * call-specific arguments, makeUrl picks one of two service addresses, and the header joins a
 * namespace, a service interface name and the action string the request object reports.
 * getSessionToken is the only call without a UUID token; it sends the stored credentials instead.
 * One instance is kept in a static field and returned by getDefault.
 */
package com.callarix.app.client;

import android.content.Context;

import com.callarix.app.client.requests.xml.BookFlightsRequest;
import com.callarix.app.client.requests.xml.GetAirportsRequest;
import com.callarix.app.client.requests.xml.GetBaggageTypesRequest;
import com.callarix.app.client.requests.xml.GetBasicFlightSearchRequest;
import com.callarix.app.client.requests.xml.GetCardTypesRequest;
import com.callarix.app.client.requests.xml.GetCountriesRequest;
import com.callarix.app.client.requests.xml.GetDestinationAirportsRequest;
import com.callarix.app.client.requests.xml.GetFlightSeatMapRequest;
import com.callarix.app.client.requests.xml.GetFlightSectorsRequest;
import com.callarix.app.client.requests.xml.GetMealTypesRequest;
import com.callarix.app.client.requests.xml.GetRangeFlightSearchRequest;
import com.callarix.app.client.requests.xml.GetSessionTokenRequest;
import com.callarix.app.client.requests.xml.LoadBookingRequest;
import com.callarix.app.client.requests.xml.MakeAmendmentsBagsRequest;
import com.callarix.app.client.requests.xml.MakeAmendmentsMealsRequest;
import com.callarix.app.client.requests.xml.QuoteAmendmentsBagsRequest;
import com.callarix.app.client.requests.xml.QuoteAmendmentsMealsRequest;
import com.callarix.app.client.requests.xml.QuoteBookingRequest;
import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.FlightSearchParameters;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Jet2SOAPClient extends Client {

    /**
     * Passed to every request object and, through getAdditionalHeaders, used as the SOAPAction
     * prefix of every call except the range search.
     */
    private static final String API_NAMESPACE = "http://airline.example/External/2009/01/V4";

    /**
     * Used only by getRangeFlightSearch, both inside its request next to API_NAMESPACE and as its
     * SOAPAction prefix via getAdditionalSearchHeaders.
     */
    private static final String API_SEARCH_NAMESPACE = "http://airline.example/External/2016/11/V4";

    /**
     * Base address and path joined by makeUrl; changing either one moves every SOAP call at once.
     */
    private static final String API_END_POINT = "https://reservations.example";
    private static final String API_PATH = "Jet2.Reservations.ExternalV4";

    /**
     * Credentials read only by getSessionToken; no other call sends them.
     */
    private static final String API_USERNAME = "API_USERNAME_PLACEHOLDER";
    private static final String API_PASSWORD = "API_PASSWORD_PLACEHOLDER";

    /**
     * Address that most calls post to. The interface names below select the operation group only
     * in the SOAPAction header, not in the URL, so the security, search, amendment and seat calls
     * all share this one address.
     */
    private static final String SERVICE_RESERVATION = "Jet2ReservationService.svc";
    private static final String SERVICE_RESERVATION_INTERFACE_SECURITY = "ISecurityService";
    private static final String SERVICE_RESERVATION_INTERFACE_RESERVATION_SERVICE = "IReservationService";
    private static final String SERVICE_RESERVATION_INTERFACE_AMENDMENT_SERVICE = "IAmendmentService";
    private static final String SERVICE_RESERVATION_INTERFACE_SEARCH_SERVICE = "ISearchService";
    private static final String SERVICE_RESERVATION_INTERFACE_SEAT_SERVICE = "ISeatReservationService";

    /**
     * Second address, used only by getAirports and getDestinationAirports, both with the express
     * reservation interface in their header.
     */
    private static final String SERVICE_EXPRESS_RESERVATION = "Jet2ExpressReservationService.svc";
    private static final String SERVICE_EXPRESS_RESERVATION_INTERFACE_EXPRESS_RESERVATION_SERVICE = "IExpressReservationService";

    private static final String CONTENT_TYPE = "text/xml; charset=utf-8";

    private static final String HEADER_SOAP_ACTION = "SOAPAction";

    private static Jet2SOAPClient instance;

    /**
     * Creates the client lazily on the first call; later calls return that same instance and
     * ignore the context they pass.
     */
    public static Jet2SOAPClient getDefault(Context context) {

        if(instance == null) {
            instance = new Jet2SOAPClient(context);
        }

        return instance;
    }

    protected Jet2SOAPClient(Context context) {
        super(context);
    }

    /**
     * Sends the credentials under the security interface, so the header is API_NAMESPACE +
     * "/ISecurityService/" + the request's action. The response comes back unparsed; pulling a
     * token out of it for the other calls is left to the caller.
     */
    public ClientResponse getSessionToken() throws Exception {

        GetSessionTokenRequest request = new GetSessionTokenRequest(API_NAMESPACE, API_USERNAME, API_PASSWORD);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_SECURITY, request.getAction()));
    }

    /**
     * Lists airports; unlike the token-only lookups further down, it posts to the express service
     * address.
     */
    public ClientResponse getAirports(UUID token) throws Exception {

        GetAirportsRequest request = new GetAirportsRequest(API_NAMESPACE, token);

        return this.makeRequest(
                makeUrl(SERVICE_EXPRESS_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_EXPRESS_RESERVATION_INTERFACE_EXPRESS_RESERVATION_SERVICE, request.getAction()));
    }

    /**
     * Same shape as getBaggageTypes, getCardTypes, getCountries and getMealTypes: only the token
     * goes into the request, and the call uses the reservation address and the reservation
     * interface.
     */
    public ClientResponse getFlightSectors(UUID token) throws Exception {

        GetFlightSectorsRequest request = new GetFlightSectorsRequest(API_NAMESPACE, token);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_RESERVATION_SERVICE, request.getAction()));
    }

    /**
     * Goes to the express service like getAirports, with the airport code and name added to the
     * token in the request.
     */
    public ClientResponse getDestinationAirports(UUID token, String airportCode, String airportName) throws Exception {

        GetDestinationAirportsRequest request = new GetDestinationAirportsRequest(
                API_NAMESPACE,
                token,
                airportCode,
                airportName);

        return this.makeRequest(
                makeUrl(SERVICE_EXPRESS_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_EXPRESS_RESERVATION_INTERFACE_EXPRESS_RESERVATION_SERVICE, request.getAction()));
    }

    /**
     * Single-date search. The parameters, searchDate and currencyCode go to the request object
     * unchanged, and the header uses API_NAMESPACE with the reservation interface.
     */
    public ClientResponse getBasicFlightSearch(
            UUID token,
            FlightSearchParameters parameters,
            Date searchDate,
            String currencyCode) throws Exception {

        GetBasicFlightSearchRequest request = new GetBasicFlightSearchRequest(
                API_NAMESPACE,
                token,
                parameters,
                searchDate,
                currencyCode);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_RESERVATION_SERVICE, request.getAction()));
    }

    /**
     * Date-range search. It is the only call that goes through ISearchService and
     * getAdditionalSearchHeaders, so its header begins with API_SEARCH_NAMESPACE, while the URL
     * stays the reservation service.
     */
    public ClientResponse getRangeFlightSearch(UUID token,
                                               FlightSearchParameters parameters,
                                               Date startDate,
                                               Date endDate) throws Exception {

        // Both namespaces are passed here, unlike every other request, which gets only
        // API_NAMESPACE.
        GetRangeFlightSearchRequest request = new GetRangeFlightSearchRequest(
                API_NAMESPACE,
                API_SEARCH_NAMESPACE,
                token,
                parameters,
                startDate,
                endDate);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalSearchHeaders(SERVICE_RESERVATION_INTERFACE_SEARCH_SERVICE, request.getAction()));
    }

    public ClientResponse getBaggageTypes(UUID token) throws Exception {

        GetBaggageTypesRequest request = new GetBaggageTypesRequest(API_NAMESPACE, token);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_RESERVATION_SERVICE, request.getAction()));
    }

    public ClientResponse getCardTypes(UUID token) throws Exception {

        GetCardTypesRequest request = new GetCardTypesRequest(API_NAMESPACE, token);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_RESERVATION_SERVICE, request.getAction()));
    }

    public ClientResponse getCountries(UUID token) throws Exception {

        GetCountriesRequest request = new GetCountriesRequest(API_NAMESPACE, token);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_RESERVATION_SERVICE, request.getAction()));
    }

    /**
     * quoteBooking and bookFlights take the same inputs and use the same interface; only the
     * request class, and so the action in the header, differs between them.
     */
    public ClientResponse quoteBooking(UUID token, Booking booking) throws Exception {

        QuoteBookingRequest request = new QuoteBookingRequest(API_NAMESPACE, token, booking);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_RESERVATION_SERVICE, request.getAction()));
    }

    /**
     * Sends the booking for creation. Nothing here checks that quoteBooking ran first, so any
     * ordering between the two is up to the caller.
     */
    public ClientResponse bookFlights(UUID token, Booking booking) throws Exception {

        BookFlightsRequest request = new BookFlightsRequest(API_NAMESPACE, token, booking);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_RESERVATION_SERVICE, request.getAction()));
    }

    /**
     * Looks up an existing booking by its number, email address and surname, each passed into the
     * request as given.
     */
    public ClientResponse loadBooking(UUID token, String bookingNumber, String emailAddress, String surname) throws Exception {

        LoadBookingRequest request = new LoadBookingRequest(API_NAMESPACE, token, bookingNumber, emailAddress, surname);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_RESERVATION_SERVICE, request.getAction()));
    }

    /**
     * The four amendment calls send both the booking and the amendment under IAmendmentService at
     * the reservation address; the quote and make variants differ only in request class.
     */
    public ClientResponse quoteAmendmentsBags(UUID token, Booking booking, Amendment amendment) throws Exception {

        QuoteAmendmentsBagsRequest request = new QuoteAmendmentsBagsRequest(API_NAMESPACE, token, booking, amendment);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_AMENDMENT_SERVICE, request.getAction()));
    }

    public ClientResponse quoteAmendmentsMeals(UUID token, Booking booking, Amendment amendment) throws Exception {

        QuoteAmendmentsMealsRequest request = new QuoteAmendmentsMealsRequest(API_NAMESPACE, token, booking, amendment);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_AMENDMENT_SERVICE, request.getAction()));
    }

    /**
     * Applies the bag amendment; as with bookFlights, this code does not require the matching
     * quote call to have run beforehand.
     */
    public ClientResponse makeAmendmentBags(UUID token, Booking booking, Amendment amendment) throws Exception {

        MakeAmendmentsBagsRequest request = new MakeAmendmentsBagsRequest(API_NAMESPACE, token, booking, amendment);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_AMENDMENT_SERVICE, request.getAction()));
    }

    public ClientResponse makeAmendmentMeals(UUID token, Booking booking, Amendment amendment) throws Exception {

        MakeAmendmentsMealsRequest request = new MakeAmendmentsMealsRequest(API_NAMESPACE, token, booking, amendment);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_AMENDMENT_SERVICE, request.getAction()));
    }

    /**
     * Token-only lookup like getBaggageTypes; despite sitting after the amendment calls, it uses
     * the reservation interface, not the amendment one.
     */
    public ClientResponse getMealTypes(UUID token) throws Exception {

        GetMealTypesRequest request = new GetMealTypesRequest(API_NAMESPACE, token);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_RESERVATION_SERVICE, request.getAction()));
    }

    /**
     * Fetches the seat map for one flight id; this is the only call made under the seat
     * reservation interface.
     */
    public ClientResponse getFlightSeatMap(UUID token, String flightId) throws Exception {

        GetFlightSeatMapRequest request = new GetFlightSeatMapRequest(API_NAMESPACE, token, flightId);

        return this.makeRequest(
                makeUrl(SERVICE_RESERVATION),
                CONTENT_TYPE, request.serialize(),
                getAdditionalHeaders(SERVICE_RESERVATION_INTERFACE_SEAT_SERVICE, request.getAction()));
    }

    /**
     * Joins API_END_POINT, API_PATH and the given service with slashes, e.g.
     * makeUrl(SERVICE_EXPRESS_RESERVATION) gives API_END_POINT + "/" + API_PATH + "/" +
     * SERVICE_EXPRESS_RESERVATION.
     */
    private static final String makeUrl(String service) {
        return API_END_POINT + "/" + API_PATH + "/" + service;
    }

    /**
     * Returns a fresh one-entry map per call, so a caller that changes it cannot affect other
     * requests. E.g. ("IReservationService", action) yields SOAPAction = API_NAMESPACE +
     * "/IReservationService/" + action.
     */
    private static final Map<String, String> getAdditionalHeaders(String serviceInterface, String action) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HEADER_SOAP_ACTION, API_NAMESPACE + "/" + serviceInterface + "/" + action);
        return headers;
    }

    /**
     * Same as getAdditionalHeaders except that the prefix is API_SEARCH_NAMESPACE; only
     * getRangeFlightSearch uses it.
     */
    private static final Map<String, String> getAdditionalSearchHeaders(String serviceInterface, String action) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HEADER_SOAP_ACTION, API_SEARCH_NAMESPACE + "/" + serviceInterface + "/" + action);
        return headers;
    }

}
