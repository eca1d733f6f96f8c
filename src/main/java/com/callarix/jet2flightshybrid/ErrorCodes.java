package com.callarix.jet2flightshybrid;

/**
 * Constant values for the different error codes.
 */

public class ErrorCodes {
    /**
     * Zero is the communications error, so a default int field reads as this code, not as no
     * error.
     */
    public static final int COMMS_ERROR = 0;
    public static final int NO_NETWORK_ERROR = 1;
}
