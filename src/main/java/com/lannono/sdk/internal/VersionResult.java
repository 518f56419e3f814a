/*
 * Gson model for an error string and a boolean, mapped to the JSON keys errorValue and
 * booleanValue. With @Expose, both fields are included even when Gson is built to require that
 * annotation.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionResult implements ErrorAware, ErrorListener2 {

    @Expose
    @SerializedName("errorValue")
    private String error;

    @Expose
    @SerializedName("booleanValue")
    private boolean value;


    public String getError() {
        return error;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public void setError(String value) {
        this.error = value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    /**
     * The labels read mValue and mError rather than the JSON keys.
     */
    @Override
    public String toString() {
        return "StringValue{" +
                "mValue=" + value +
                ", mError='" + error + '\'' +
                '}';
    }
}
