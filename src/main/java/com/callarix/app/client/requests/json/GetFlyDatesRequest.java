/*
 * Turns an origin and destination airport code into two lowercase key=value pairs joined by an
 * ampersand, in the shape of form or query text rather than an object.
 */
package com.callarix.app.client.requests.json;

public class GetFlyDatesRequest {
    private final String originAirportCode;
    private final String destinationAirportCode;

    public GetFlyDatesRequest(String originAirportCode, String destinationAirportCode) {
        super();
        this.originAirportCode = originAirportCode;
        this.destinationAirportCode = destinationAirportCode;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        // Codes ABC and XYZ produce originairportcode=ABC&destinationairportcode=XYZ, and both
        // values are appended exactly as given.
        sb.append("originairportcode").append("=").append(originAirportCode);
        sb.append("&");
        sb.append("destinationairportcode").append("=").append(destinationAirportCode);
        return sb.toString();
    }
}
