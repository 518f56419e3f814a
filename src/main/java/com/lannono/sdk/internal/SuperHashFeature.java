package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped feature entry read from the JSON keys "feature" and "bits"; toString prints both
 * fields.
 */
class SuperHashFeature implements Model {

    public int getBits() {
        return mBits;
    }

    public String getFeature() {
        return mFeature;
    }

    @SerializedName(value = "feature")
    private String mFeature;
    @SerializedName(value = "bits")
    private int mBits;

    @Override
    public String toString() {
        return "SuperHashFeature{" +
                "mFeature='" + mFeature + '\'' +
                ", mBits=" + mBits +
                '}';
    }
}
