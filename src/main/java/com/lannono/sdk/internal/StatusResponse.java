/*
 * Gson model for a JSON status reply; if the "successful" field is absent, the flag stays false.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("successful")
    private boolean successful;
    public boolean isSuccessful() {
        return successful;
    }
    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }
}
