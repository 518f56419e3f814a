/*
 * Gson request body holding one token string, set once at construction.
 */
package com.lannono.android.callsign.network.model;

import com.google.gson.annotations.Expose;

public class TokenRequest {

    @Expose
    private final String token;

    public TokenRequest(String token) {
        this.token = token;
    }
}
