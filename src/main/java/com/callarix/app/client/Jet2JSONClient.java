/*
 * Sends JSON requests for flight status and flying dates by turning each call into an endpoint URL
 * plus the serialized form of a request object, then handing both to the inherited makeRequest.
 * Status lookups put the serialized request in the body and choose arrivals or departures only by
 * the method name appended to the URL. The fly-dates lookup instead appends the serialized request
 * after '?', sends no body and passes HttpMethod.GET. One instance is kept in a static field and
 * returned by getDefault.
 */
package com.callarix.app.client;

import android.content.Context;

import com.callarix.app.Constants;
import com.callarix.app.client.requests.json.GetFlightStatusRequest;
import com.callarix.app.client.requests.json.GetFlyDatesRequest;

public class Jet2JSONClient extends Client {

    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private static final String METHOD_GET_FLY_DATES = "getflydates";
    private static final String METHOD_GET_ARRIVAL_FLIGHT_INFO = "GetArrivalFlightInfo";
    private static final String METHOD_GET_DEPARTURE_FLIGHT_INFO = "GetDepartureFlightInfo";

    private static Jet2JSONClient instance;

    /**
     * The first caller's context builds the shared instance; context arguments on later calls are
     * ignored.
     */
    public static Jet2JSONClient getDefault(Context context) {

        if(instance == null) {
            instance = new Jet2JSONClient(context);
        }

        return instance;
    }

    protected Jet2JSONClient(Context context) {
        super(context);
    }

    public ClientResponse getFlightStatusArrival(String airportCode) throws Exception {
        return this.getFlightStatus(airportCode, METHOD_GET_ARRIVAL_FLIGHT_INFO);
    }

    public ClientResponse getFlightStatusDeparture(String airportCode) throws Exception {
        return this.getFlightStatus(airportCode, METHOD_GET_DEPARTURE_FLIGHT_INFO);
    }

    private ClientResponse getFlightStatus(String airportCode, String method) throws Exception {
        GetFlightStatusRequest request = new GetFlightStatusRequest(airportCode);
        return this.makeRequest(
                makeUrl(Constants.JSON_FLIGHT_STATUS_END_POINT, method),
                CONTENT_TYPE, request.serialize());
    }

    public ClientResponse getFlightDays(String originAirportCode, String destinationAirportCode) throws Exception {
        GetFlyDatesRequest request = new GetFlyDatesRequest(originAirportCode, destinationAirportCode);
        return this.makeRequest(HttpMethod.GET,
                makeUrl(Constants.JSON_GET_FLY_DATES_END_POINT, METHOD_GET_FLY_DATES, request.serialize()),
                CONTENT_TYPE, null);
    }

    /**
     * Joins with a single slash, e.g. (endpoint, "getflydates") gives endpoint + "/getflydates";
     * the overload below adds '?' and the serialized request after that.
     */
    private static final String makeUrl(String endPoint, String method) {
        return endPoint + "/" + method;
    }

    private static final String makeUrl(String endPoint, String method, String queryString) {
        return makeUrl(endPoint, method) + "?" + queryString;
    }

}
