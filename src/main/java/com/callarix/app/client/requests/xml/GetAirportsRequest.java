/*
 * Builds the GetAirports request, whose body is only the session token in a lowercase token
 * element, with no request wrapper or namespace declaration.
 */
package com.callarix.app.client.requests.xml;

import java.util.UUID;

public class GetAirportsRequest extends Jet2SOAPRequest {
    public static final String ACTION = "GetAirports";

    private final UUID token;

    public GetAirportsRequest(String namespace, UUID token) {
        super(namespace, ACTION);
        this.token = token;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String serializeAction() {
        // The token must be non-null, because toString is called on it directly.
        return "<token>" + token.toString() + "</token>";
    }
}
