/*
 * Snapshot of the screen's width, height and density plus the time it was taken, written to JSON
 * under the keys width, height, scale and timestamp.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Representation of the screen metrics.
 */
public class ScreenMetrics implements JsonModel {
    /**
     * Density is published under the key scale.
     */
    @Expose
    @SerializedName("scale")
    private float mScreenDensity;

    @Expose
    @SerializedName("height")
    private int mScreenHeightPixels;

    @Expose
    @SerializedName("width")
    private int mScreenWidthPixels;

    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    ScreenMetrics() { }

    public float getScreenDensity() {
        return mScreenDensity;
    }

    public int getScreenHeightPixels() {
        return mScreenHeightPixels;
    }

    public int getScreenWidthPixels() {
        return mScreenWidthPixels;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Parameters come in the order width, height, density, timestamp, unlike the field order; the
     * empty constructor leaves every value at zero.
     */
    ScreenMetrics(final int screenWidthPixels, final int screenHeightPixels, final float screenDensity, final long timestamp) {
        mScreenWidthPixels = screenWidthPixels;
        mScreenHeightPixels = screenHeightPixels;
        mScreenDensity = screenDensity;
        mTimestamp = timestamp;
    }
}
