/*
 * Holds the identifiers and timestamp describing one collection event, so Gson can write or read
 * them as JSON under the keys given in each @SerializedName. It is a plain mutable bean. A caller
 * builds it with the empty constructor, fills it through the setters in any order, and reads it
 * back through the matching getters. No value is checked. Strings that are never set stay null,
 * while the timestamp, a primitive long, stays 0.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Package-private, so only code in this package can create or read these objects; like the other
 * payload classes here, it is typed as a JsonModel.
 */
class CollectionEventMetadata implements JsonModel {

    @Expose
    @SerializedName(value = "tenantId")
    private String mTenantId;

    @Expose
    @SerializedName(value = "profileId")
    private String mProfileId;

    @Expose
    @SerializedName(value = "tenantSessionId")
    private String mTenantSessionId;

    @Expose
    @SerializedName(value = "deviceSessionId")
    private String mDeviceSessionId;

    @Expose
    @SerializedName(value = "deviceSessionType")
    private String mDeviceSessionType;

    /**
     * Being a primitive long, this key always carries a number, 0 when the setter was never
     * called, since it can never be null.
     */
    @Expose
    @SerializedName(value = "collectionEventTimestamp")
    private long mCollectionEventTimestamp;

    @Expose
    @SerializedName(value = "collectionEventId")
    private String mCollectionEventId;

    @Expose
    @SerializedName(value = "transactionId")
    private String mTransactionId;

    @Expose
    @SerializedName(value = "transactionType")
    private String mTransactionType;

    @Expose
    @SerializedName(value = "transactionTypeId")
    private String mTransactionTypeId;

    @Expose
    @SerializedName(value = "transactionChannel")
    private String mTransactionChannel;

    /**
     * Lets Gson create an instance before filling it from JSON, and lets callers populate it step
     * by step.
     */
    public CollectionEventMetadata() { }

    public String getCollectionEventId() {
        return mCollectionEventId;
    }

    public long getCollectionEventTimestamp() {
        return mCollectionEventTimestamp;
    }

    public String getDeviceSessionId() {
        return mDeviceSessionId;
    }

    public String getDeviceSessionType() {
        return mDeviceSessionType;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public String getTenantId() {
        return mTenantId;
    }

    public String getTenantSessionId() {
        return mTenantSessionId;
    }

    public String getTransactionChannel() {
        return mTransactionChannel;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public String getTransactionTypeId() {
        return mTransactionTypeId;
    }

    public void setCollectionEventId(String collectionEventId) {
        mCollectionEventId = collectionEventId;
    }

    /**
     * Stores the value as given, so zero or negative timestamps pass through unchanged.
     */
    public void setCollectionEventTimestamp(long collectionEventTimestamp) {
        mCollectionEventTimestamp = collectionEventTimestamp;
    }

    public void setDeviceSessionId(String deviceSessionId) {
        mDeviceSessionId = deviceSessionId;
    }

    public void setDeviceSessionType(String deviceSessionType) {
        mDeviceSessionType = deviceSessionType;
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public void setTenantId(String tenantId) {
        mTenantId = tenantId;
    }

    public void setTenantSessionId(String tenantSessionId) {
        mTenantSessionId = tenantSessionId;
    }

    public void setTransactionChannel(String transactionChannel) {
        mTransactionChannel = transactionChannel;
    }

    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    public void setTransactionType(String transactionType) {
        mTransactionType = transactionType;
    }

    public void setTransactionTypeId(String transactionTypeId) {
        mTransactionTypeId = transactionTypeId;
    }

    @Override
    public String toString() {
        // Prints every field under its Java name and wraps strings in single quotes, so a null
        // shows as 'null'; the timestamp prints bare, e.g. mCollectionEventTimestamp=0 when unset.
        return "CollectionEventMetadata{" +
                "mTenantId='" + mTenantId + '\'' +
                ", mProfileId='" + mProfileId + '\'' +
                ", mTenantSessionId='" + mTenantSessionId + '\'' +
                ", mDeviceSessionId='" + mDeviceSessionId + '\'' +
                ", mDeviceSessionType='" + mDeviceSessionType + '\'' +
                ", mCollectionEventTimestamp=" + mCollectionEventTimestamp +
                ", mCollectionEventId='" + mCollectionEventId + '\'' +
                ", mTransactionId='" + mTransactionId + '\'' +
                ", mTransactionType='" + mTransactionType + '\'' +
                ", mTransactionTypeId='" + mTransactionTypeId + '\'' +
                ", mTransactionChannel='" + mTransactionChannel + '\'' +
                '}';
    }
}
