/*
 * Holds six opaque string values under two-letter names, readable only through getters; with no
 * setters, they stay as built.
 */
package com.lannono.sdk.internal;

import java.io.Serializable;

public class ApiCredentials implements Model, Serializable {

    private String ai;
    private String ap;
    private String as;
    private String ck;
    private String cs;
    private String hs;

    /**
     * Leaves every field null, so each getter returns null until a filled instance is used
     * instead.
     */
    public ApiCredentials() {
    }

    /**
     * Parameters run ai, cs, ck, ap, as, hs, which differs from the field and getter order, so
     * callers must follow this order exactly.
     */
    public ApiCredentials(String ai, String cs, String ck, String ap, String as, String hs) {
        this.ai = ai;
        this.cs = cs;
        this.ck = ck;
        this.ap = ap;
        this.as = as;
        this.hs = hs;
    }

    public String getAi() {
        return this.ai;
    }

    public String getAp() {
        return this.ap;
    }

    public String getAs() {
        return this.as;
    }

    public String getCk() {
        return this.ck;
    }

    public String getCs() {
        return this.cs;
    }

    public String getHs() {
        return this.hs;
    }
}
