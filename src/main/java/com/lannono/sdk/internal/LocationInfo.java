/*
 * Gson-serialisable location record. Each field carries @SerializedName and @Expose, so it is read
 * and written under the given JSON key; a Gson instance that only accepts exposed fields still
 * includes all of them. The getters and setters are plain field accessors, except setAccuracy,
 * which writes one value to both horizontal accuracy fields. toString lists the fields for
 * logging.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationInfo implements SerializableModel {
    @SerializedName("altitude")
    @Expose
    private double mAltitude;
    /**
     * There is no setter for this field, so it stays 0.0 unless Gson fills it while reading JSON.
     */
    @SerializedName("altitudeAccuracy")
    @Expose
    private double mAltitudeAccuracy;
    /**
     * Defaults to false until it is set.
     */
    @SerializedName("deviceFakeLocation")
    @Expose
    private boolean mDeviceFakeLocation;
    /**
     * Left null until it is set. With Gson's default settings a null field is omitted from the
     * JSON rather than written as null.
     */
    @SerializedName("deviceLocationMethod")
    @Expose
    private String mDeviceLocationMethod;
    @SerializedName("heading")
    @Expose
    private float mHeading;
    @SerializedName("latitude")
    @Expose
    private double mLatitude;
    @SerializedName("latitudeAccuracy")
    @Expose
    private double mLatitudeAccuracy;
    @SerializedName("longitude")
    @Expose
    private double mLongitude;
    @SerializedName("longitudeAccuracy")
    @Expose
    private double mLongitudeAccuracy;
    @SerializedName("obfuscatedLatitude")
    @Expose
    private double mObfuscatedLatitude;
    @SerializedName("obfuscatedLongitude")
    @Expose
    private double mObfuscatedLongitude;
    @SerializedName("speed")
    @Expose
    private float mSpeed;
    /**
     * Serialised under the key locationTimestamp, not timestamp, so JSON readers must use that
     * key. This class does not fix the unit.
     */
    @SerializedName("locationTimestamp")
    @Expose
    private long mTimestamp;
    /**
     * Defaults to UNKNOWN, so an instance built without setProvider still serialises a provider
     * value. setProvider(null) replaces that default with null.
     */
    @SerializedName("provider")
    @Expose
    private String mProvider = "UNKNOWN";

    public double getAltitude() {
        return this.mAltitude;
    }

    public double getAltitudeAccuracy() {
        return this.mAltitudeAccuracy;
    }

    public boolean isDeviceFakeLocation() {
        return this.mDeviceFakeLocation;
    }

    public String getDeviceLocationMethod() {
        return this.mDeviceLocationMethod;
    }

    public float getHeading() {
        return this.mHeading;
    }

    public double getLatitude() {
        return this.mLatitude;
    }

    public double getLatitudeAccuracy() {
        return this.mLatitudeAccuracy;
    }

    public double getLongitude() {
        return this.mLongitude;
    }

    public double getLongitudeAccuracy() {
        return this.mLongitudeAccuracy;
    }

    public double getObfuscatedLatitude() {
        return this.mObfuscatedLatitude;
    }

    public double getObfuscatedLongitude() {
        return this.mObfuscatedLongitude;
    }

    public String getProvider() {
        return this.mProvider;
    }

    public float getSpeed() {
        return this.mSpeed;
    }

    public long getTimestamp() {
        return this.mTimestamp;
    }

    /**
     * Writes one value for both axes. For example, setAccuracy(5.0) makes getLatitudeAccuracy and
     * getLongitudeAccuracy both return 5.0, while altitude accuracy keeps its previous value.
     */
    public void setAccuracy(double accuracy) {
        this.mLatitudeAccuracy = accuracy;
        this.mLongitudeAccuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.mAltitude = altitude;
    }

    public void setDeviceFakeLocation(boolean deviceFakeLocation) {
        this.mDeviceFakeLocation = deviceFakeLocation;
    }

    public void setDeviceLocationMethod(String deviceLocationMethod) {
        this.mDeviceLocationMethod = deviceLocationMethod;
    }

    public void setHeading(float heading) {
        this.mHeading = heading;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * Calling setAccuracy after this overwrites the value, so the order of the two calls decides
     * the result.
     */
    public void setLatitudeAccuracy(double latitudeAccuracy) {
        this.mLatitudeAccuracy = latitudeAccuracy;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setLongitudeAccuracy(double longitudeAccuracy) {
        this.mLongitudeAccuracy = longitudeAccuracy;
    }

    public void setObfuscatedLatitude(double obfuscatedLatitude) {
        this.mObfuscatedLatitude = obfuscatedLatitude;
    }

    public void setObfuscatedLongitude(double obfuscatedLongitude) {
        this.mObfuscatedLongitude = obfuscatedLongitude;
    }

    public void setProvider(String provider) {
        this.mProvider = provider;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        // Fields are appended in a fixed order. String fields are wrapped in single quotes and
        // numbers and booleans are not, so a null provider prints as 'null'.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("LocationInfo{mLatitude=");
        stringBuilder.append(this.mLatitude);
        stringBuilder.append(", mLongitude=");
        stringBuilder.append(this.mLongitude);
        stringBuilder.append(", mObfuscatedLatitude=");
        stringBuilder.append(this.mObfuscatedLatitude);
        stringBuilder.append(", mObfuscatedLongitude=");
        stringBuilder.append(this.mObfuscatedLongitude);
        stringBuilder.append(", mLatitudeAccuracy=");
        stringBuilder.append(this.mLatitudeAccuracy);
        stringBuilder.append(", mLongitudeAccuracy=");
        stringBuilder.append(this.mLongitudeAccuracy);
        stringBuilder.append(", mAltitude=");
        stringBuilder.append(this.mAltitude);
        stringBuilder.append(", mAltitudeAccuracy=");
        stringBuilder.append(this.mAltitudeAccuracy);
        stringBuilder.append(", mSpeed=");
        stringBuilder.append(this.mSpeed);
        stringBuilder.append(", mHeading=");
        stringBuilder.append(this.mHeading);
        stringBuilder.append(", mTimestamp=");
        stringBuilder.append(this.mTimestamp);
        stringBuilder.append(", mProvider='");
        stringBuilder.append(this.mProvider);
        stringBuilder.append('\'');
        stringBuilder.append(", mDeviceFakeLocation=");
        stringBuilder.append(this.mDeviceFakeLocation);
        stringBuilder.append(", mDeviceLocationMethod='");
        stringBuilder.append(this.mDeviceLocationMethod);
        stringBuilder.append('\'');
        stringBuilder.append(", mProvider='");
        stringBuilder.append(this.mProvider);
        stringBuilder.append('\'');
        stringBuilder.append(", mTimestamp=");
        stringBuilder.append(this.mTimestamp);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
