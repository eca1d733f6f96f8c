/*
 * Carries a failed request's message, HTTP response code and response body, both as public fields
 * and combined into the exception message.
 */
package com.callarix.app.client;

public class ClientRequestException extends Exception {

    private static final long serialVersionUID = -2590580111711436528L;

    public final String errorMessage;
    public final int responseCode;
    public final String data;

    public ClientRequestException(String message, int responseCode, String data) {
        // E.g. ("Not found", 404, "x") gives "Not found. Response code: 404, Data: x"; a null data
        // prints as null.
        super(message + ". Response code: " + responseCode + ", Data: " + data);
        this.errorMessage = message;
        this.responseCode = responseCode;
        this.data = data;
    }

}
