package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The device-profiling settings of a {@link CollectionConfig}: whether profiling runs, which
 * collectors are switched on, and how long a collection may take.
 */
public class CollectionSettings implements ApiModel {

    static final String SWITCH_LOCATION = "location";
    static final String SWITCH_BEHAVIOR = "behavior";

    @SerializedName("active") private boolean mActive;

    @SerializedName("blockThreshold") private float mBlockThreshold;

    @SerializedName("noiseShaping") private NoiseShapingConfig mNoiseShaping;

    @SerializedName("collectionTimeout") private float mCollectionTimeout;

    @SerializedName("switches") private List<String> mSwitches;

    public CollectionSettings(boolean active, float blockThreshold, NoiseShapingConfig noiseShaping) {
        this.mActive = active;
        this.mBlockThreshold = blockThreshold;
        this.mNoiseShaping = noiseShaping;
    }

    public boolean isProfilingEnabled() {
        return mActive;
    }

    /**
     * @return the time a collection may take, in seconds
     */
    public float getCollectionTimeout() {
        return mCollectionTimeout;
    }

    public List<String> getSwitches() {
        return mSwitches;
    }

    public boolean isLocationCollectionEnabled() {
        return mSwitches != null && mSwitches.contains(SWITCH_LOCATION);
    }

    public boolean isBehaviorCollectionEnabled() {
        return mSwitches != null && mSwitches.contains(SWITCH_BEHAVIOR);
    }

    @Override
    public String toString() {
        return "CollectionSettings{" +
                "mActive=" + mActive +
                ", mBlockThreshold=" + mBlockThreshold +
                ", mNoiseShaping=" + mNoiseShaping +
                ", mCollectionTimeout=" + mCollectionTimeout +
                ", mSwitches=" + mSwitches +
                '}';
    }
}
