/*
 * Builds the flight status request body as a one-field object string that carries the airport
 * code, with single quotes around both key and value.
 */
package com.callarix.app.client.requests.json;

public class GetFlightStatusRequest {
    private final String airportCode;

    public GetFlightStatusRequest(String airportCode) {
        super();
        this.airportCode = airportCode;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // An airport code of ABC yields {'airportCode':'ABC'}, and the value is inserted exactly
        // as given.
        sb.append("'airportCode':'").append(airportCode).append("'");
        sb.append("}");
        return sb.toString();
    }
}
