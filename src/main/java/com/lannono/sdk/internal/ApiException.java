/*
 * A checked exception that carries a numeric code next to its message, read back through getCode.
 */
package com.lannono.sdk.internal;

public class ApiException extends Exception {

    private int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
