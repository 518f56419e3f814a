/*
 * Result of a PIN check: a validity flag, a token and a message, all set once in the constructor
 * and read through getters.
 */
package com.lannono.cryptolib.model;

public class VerifyPinResponse {
    private boolean valid;
    private String token;
    private String message;

    public VerifyPinResponse(boolean valid, String token, String message) {
        this.valid=valid;
        this.token=token;
        this.message=message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return valid;
    }

    public String getToken() {
        return token;
    }
}
