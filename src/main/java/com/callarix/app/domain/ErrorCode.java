/*
 * Named error conditions, each carrying its integer code.
 */
package com.callarix.app.domain;

public enum ErrorCode {
    InvalidToken(2000001);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
