/*
 * Checked exception that carries an integer error code and an extra text alongside its message.
 * All three are set in the constructor and only read afterwards.
 */
package com.callarix.app.services;

/**
 * An error reported by the API in a response's Error block: its code, message and the extra
 * values joined with "; ".
 */
public class Jet2APIException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String additional;

    public Jet2APIException(int errorCode, String message, String additional) {
        super(message);
        this.errorCode = errorCode;
        this.additional = additional;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAdditional() {
        return additional;
    }
}
