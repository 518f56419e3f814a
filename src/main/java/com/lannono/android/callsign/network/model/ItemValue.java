/*
 * Gson-mapped holder for one string value, settable only from subclasses or this package.
 */
package com.lannono.android.callsign.network.model;

import com.google.gson.annotations.Expose;

public class ItemValue {

    @Expose private String value;

    public String getValue() {
        return value;
    }

    protected void setValue(String value) {
        this.value = value;
    }
}
