/*
 * Describes a snapshot of device and SDK attributes as a Gson data object, with no constructors or
 * methods of its own. Every field carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation still includes it, and @SerializedName, which sets the JSON
 * key independently of the Java field name. Most values are plain strings; four fields use
 * StringValue and the four screen sizes are ints.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class DeviceInfoPayload {
    @Expose
    @SerializedName("callsignSdkVersion")
    private String sdkVersion;

    @Expose
    @SerializedName("deviceInfoCollectorVersion")
    private String collectorVersion;

    @Expose
    @SerializedName("deviceUid")
    private String uid;

    @Expose
    @SerializedName("deviceModel")
    private String model;

    @Expose
    @SerializedName("deviceBrand")
    private String brand;

    @Expose
    @SerializedName("devicePasswordVisible")
    private String passwordVisible;

    @Expose
    @SerializedName("deviceWallpaper")
    private String wallpaper;

    /**
     * StringValue fields are written as whatever Gson produces for that type, not as a bare JSON
     * string like their String neighbours.
     */
    @Expose
    @SerializedName("deviceRingtone")
    private StringValue ringtone;

    @Expose
    @SerializedName("deviceRingtoneList")
    private StringValue ringtoneList;

    @Expose
    @SerializedName("deviceLanguage")
    private String language;

    @Expose
    @SerializedName("deviceInputMethod")
    private String inputMethod;

    @Expose
    @SerializedName("deviceBtMac")
    private String btMac;

    @Expose
    @SerializedName("deviceWifiMac")
    private String wifiMac;

    @Expose
    @SerializedName("deviceFakeLocation")
    private String fakeLocation;

    @Expose
    @SerializedName("deviceScreenLock")
    private String screenLock;

    @Expose
    @SerializedName("deviceSimSn")
    private String simSerial;

    @Expose
    @SerializedName("deviceSimState")
    private String simState;

    @Expose
    @SerializedName("deviceImei")
    private String imei;

    /**
     * Gson skips null fields by default, but these int fields are always written, as 0 when never
     * set, so an unset size can't be told apart from a real 0.
     */
    @Expose
    @SerializedName("screenWidthPixels")
    private int screenWidthPixels;

    @Expose
    @SerializedName("screenHeightPixels")
    private int screenHeightPixels;

    @Expose
    @SerializedName("screenWidthPoints")
    private int screenWidthPoints;

    @Expose
    @SerializedName("screenHeightPoints")
    private int screenHeightPoints;

    @Expose
    @SerializedName("deviceExternalStorageSize")
    private String externalStorageSize;

    @Expose
    @SerializedName("deviceCollectionTime")
    private String collectionTime;

    @Expose
    @SerializedName("deviceInstalledApplications")
    private StringValue installedApplications;

    @Expose
    @SerializedName("deviceOs")
    private String os;

    @Expose
    @SerializedName("deviceKernelVersion")
    private String kernelVersion;

    @Expose
    @SerializedName("deviceHttpUserAgent")
    private String httpUserAgent;

    @Expose
    @SerializedName("deviceWifiSleepPolicy")
    private StringValue wifiSleepPolicy;

    @Expose
    @SerializedName("deviceLocationMethod")
    private String locationMethod;

    @Expose
    @SerializedName("transactionDecision")
    private String transactionDecision;
}
