/*
 * Builds the GetBaggageTypes request: a fixed request header with nil language and reserved
 * fields, followed by the session token.
 */
package com.callarix.app.client.requests.xml;

import java.util.UUID;

public class GetBaggageTypesRequest extends Jet2SOAPRequest {
    public static final String ACTION = "GetBaggageTypes";

    private final UUID token;

    public GetBaggageTypesRequest(String namespace, UUID token) {
        super(namespace, ACTION);
        this.token = token;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String serializeAction() {
        // String concatenation writes a null token as the text "null" instead of throwing.
        return "<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><Language i:nil=\"true\"/><Reserved1>0</Reserved1><Reserved2>0</Reserved2><Reserved3 i:nil=\"true\"/><Token>" + token + "</Token></request>";
    }
}
