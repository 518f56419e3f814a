/*
 * Immutable pair of an access token and a refresh token, set once in the constructor and only read
 * afterwards.
 */
package com.lannono.cryptolib.model;

public class AuthTokenResponse {
    private final String accessToken;
    private final String refreshToken;

    public AuthTokenResponse(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
