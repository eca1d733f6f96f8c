/*
 * Builds the GetCardTypes request, whose body is a request element declaring the i prefix and
 * holding only the session token.
 */
package com.callarix.app.client.requests.xml;

import java.util.UUID;

public class GetCardTypesRequest extends Jet2SOAPRequest {

    public static final String ACTION = "GetCardTypes";
    private final UUID token;

    public GetCardTypesRequest(String namespace, UUID token) {
        super(namespace, ACTION);
        this.token = token;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String serializeAction() {
        StringBuilder sb = new StringBuilder();
        sb.append("<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        // StringBuilder.append writes a null token as the text "null" rather than failing.
        sb.append("<Token>").append(token).append("</Token>");
        sb.append("</request>");
        return sb.toString();
    }
}
