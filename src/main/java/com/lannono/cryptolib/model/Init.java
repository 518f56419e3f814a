/*
 * Holds two flags, enabled and verified, fixed at construction and read through their getters.
 */
package com.lannono.cryptolib.model;

public class Init {
    private final boolean enabled;
    private final boolean verified;

    public Init(boolean enabled, boolean verified) {
        this.enabled = enabled;
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
