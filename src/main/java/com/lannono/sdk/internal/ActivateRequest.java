/*
 * Request payload carrying a single email, marked @Expose so Gson keeps it under exposed-only
 * serialization.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;

public class ActivateRequest implements RequestPayload {
    @Expose
    private final String email;

    public ActivateRequest(String str) {
        this.email = str;
    }

    public String getEmail() {
        return this.email;
    }
}
