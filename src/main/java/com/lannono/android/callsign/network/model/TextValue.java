/*
 * Gson-mapped holder for one text string, settable only from subclasses or this package.
 */
package com.lannono.android.callsign.network.model;

import com.google.gson.annotations.Expose;

public class TextValue {

    @Expose private String text;

    public String getText() {
        return text;
    }

    protected void setText(String text) {
        this.text = text;
    }
}
