/*
 * A mutable data holder that Gson maps to and from one JSON object: four nested parts (input
 * events, collection metadata, device details and location) and four plain strings for schema
 * version, SDK schema version, SDK type and SDK version. Each getter and setter reads or writes
 * one field with no checks, so any field may be null and is then left to Gson's own null handling.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class AnalyticsEvent implements Model {

    @Expose
    @SerializedName("mobileBehavior")
    private InputEvents mBehavior;
    @Expose
    @SerializedName("collectionEventMetadata")
    private CollectionEventMetadata mCollectionEventMetadata;
    @Expose
    @SerializedName("androidSdkPayload")
    private DeviceInfo mDeviceInfo;
    @Expose
    @SerializedName("geoLocation")
    private LocationInfo mLocationInfo;
    @Expose
    @SerializedName("schemaVersion")
    private String mSchemaVersion;
    @Expose
    @SerializedName("sdkSchemaVersion")
    private String mSdkSchemaVersion;
    @Expose
    @SerializedName("sdkType")
    private String mSdkType;
    @Expose
    @SerializedName("sdkVersion")
    private String mSdkVersion;

    public InputEvents getBehavior() {
        return mBehavior;
    }

    public CollectionEventMetadata getCollectionEventMetadata() {
        return mCollectionEventMetadata;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    public String getSchemaVersion() {
        return mSchemaVersion;
    }

    public String getSdkSchemaVersion() {
        return mSdkSchemaVersion;
    }

    public String getSdkType() {
        return mSdkType;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public void setBehavior(InputEvents behavior) {
        mBehavior = behavior;
    }

    public void setCollectionEventMetadata(CollectionEventMetadata collectionEventMetadata) {
        mCollectionEventMetadata = collectionEventMetadata;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        mLocationInfo = locationInfo;
    }

    public void setSchemaVersion(String schemaVersion) {
        mSchemaVersion = schemaVersion;
    }

    public void setSdkSchemaVersion(String sdkSchemaVersion) {
        mSdkSchemaVersion = sdkSchemaVersion;
    }

    public void setSdkType(String sdkType) {
        mSdkType = sdkType;
    }

    public void setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }
}
