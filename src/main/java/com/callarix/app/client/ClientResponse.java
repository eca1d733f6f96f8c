/*
 * Holds one HTTP reply: the status code, the body text and the header map, each set once in the
 * constructor and read back through a getter.
 */
package com.callarix.app.client;

import java.util.List;
import java.util.Map;

public class ClientResponse {

    private final int responseCode;

    private final String responseData;

    private final Map<String, List<String>> responseHeaders;

    /**
     * The responseMessage argument is stored as the response data, and the header map is kept by
     * reference, so later changes to it show through getResponseHeaders.
     */
    public ClientResponse(int responseCode, String responseMessage, Map<String, List<String>> responseHeaders) {
        this.responseCode = responseCode;
        this.responseData = responseMessage;
        this.responseHeaders = responseHeaders;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getResponseData() {
        return this.responseData;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return this.responseHeaders;
    }

}
