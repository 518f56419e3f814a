/*
 * Carries one boolean availability flag from an API response; @Expose marks it for Gson
 * serialization.
 */
package com.lannono.core.network.model;

import com.lannono.sdk.internal.ApiModel;
import com.google.gson.annotations.Expose;

public class AvailableReactivateResponse implements ApiModel {

    @Expose
    private boolean available;

    public AvailableReactivateResponse(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
