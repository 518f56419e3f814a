package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration model for collection settings.
 * Contains collection parameters and platform/SDK/tenant identification.
 */
public class CollectionConfig implements ApiModel {
    /**
     * Collection settings.
     */
    @SerializedName("collectionSettings") private CollectionSettings mCollectionSettings;

    /**
     * Platform identifier.
     */
    @SerializedName("platform") private String mPlatform;

    /**
     * SDK identifier.
     */
    @SerializedName("sdkId") private String mSdkId;

    /**
     * Tenant identifier.
     */
    @SerializedName("tenantId") private String mTenantId;

    /**
     * Request identifier.
     */
    private String mRequestId;

    /**
     * Only the tenant id and the settings are set here. Platform and sdkId stay null unless Gson
     * fills them, so getSdkId() returns null on an instance built this way.
     */
    public CollectionConfig(boolean active, String tenantId, float blockThreshold, NoiseShapingConfig noiseConduit) {
        this.mTenantId = tenantId;
        this.mCollectionSettings = new CollectionSettings(active, blockThreshold, noiseConduit);
    }

    public void setRequestId(String id) {
        this.mRequestId = id;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getSdkId() {
        return mSdkId;
    }

    public CollectionSettings getSettings() {
        return mCollectionSettings;
    }

    public String getTenantId() {
        return mTenantId;
    }

    @Override
    public String toString() {
        // The request id is left out of this string.
        return "CollectionConfig{" +
                "mCollectionSettings=" + mCollectionSettings +
                ", mPlatform='" + mPlatform + '\'' +
                ", mSdkId='" + mSdkId + '\'' +
                ", mTenantId='" + mTenantId + '\'' +
                '}';
    }
}
