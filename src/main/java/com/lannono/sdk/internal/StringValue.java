/*
 * Gson-mapped holder for a single string result and its error text: both fields carry @Expose and
 * map to the JSON keys errorValue and stringValue, and setError fulfils ErrorListener2.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StringValue implements ResponseValue, ErrorListener2 {
    @Expose
    @SerializedName("errorValue")
    private String mError;
    @Expose
    @SerializedName("stringValue")
    private String mValue;

    public String getError() {
        return mError;
    }

    @Override
    public void setError(String str) {
        mError = str;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String str) {
        mValue = str;
    }

    @Override
    public String toString() {
        return "StringValue{mValue=" + mValue + ", mError=\'" + mError + '\'' + '}';
    }
}
