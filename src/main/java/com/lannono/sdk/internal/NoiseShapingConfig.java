/*
 * Gson-serialized API model with two numeric settings under the JSON names quantisationStepSize
 * and additiveNoiseScale; the constructor takes ints, but they are stored and returned as doubles.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

public class NoiseShapingConfig implements ApiModel {
    public NoiseShapingConfig(int stepSize, int noise) {
        mStepSize = stepSize;
        mNoise = noise;
    }

    @SerializedName("quantisationStepSize")
    private double mStepSize;

    @SerializedName("additiveNoiseScale")
    private double mNoise;

    public double getNoise() {
        return mNoise;
    }

    public double getStepSize() {
        return mStepSize;
    }
}
