/*
 * Holds one snapshot of device properties as a Gson data model, with every field marked @Expose
 * and given a JSON key by @SerializedName, so a Gson configured to honor @Expose writes exactly
 * these fields under those keys. Most values are held as ErrorListener2 objects rather than raw
 * strings, so their JSON shape comes from that type. A collector fills the object through the
 * setters, and most of them return this so calls can be chained. The getters hand back the stored
 * references without copying, so arrays and the feature list stay shared with the caller.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes information about the current device. This class contains commonly used details about
 * a device.
 */
public class DeviceInfo implements DataModel {

    /**
     * Serialized under "language"; like most fields below, it holds an ErrorListener2 and is
     * nested in the output as that object's own exposed fields, not as a bare string.
     */
    @Expose
    @SerializedName("language")
    private ErrorListener2 mLanguage;

    @Expose
    @SerializedName("model")
    private ErrorListener2 mModel;

    @Expose
    @SerializedName("bluetoothMacAddress")
    private ErrorListener2 mBtMac;

    @Expose
    @SerializedName("os")
    private ErrorListener2 mOs;

    @Expose
    @SerializedName("kernelVersion")
    private ErrorListener2 mKernelVersion;

    @Expose
    @SerializedName("currentWifiSsid")
    private ErrorListener2 mCurrentWifiSsid;

    @Expose
    @SerializedName("currentWifiBssid")
    private ErrorListener2 mCurrentWifiBssid;

    /**
     * One of the few fields kept as a plain String, so it serializes as a JSON string, or is left
     * out when null under Gson's default settings.
     */
    @Expose
    @SerializedName("rootCheck")
    private String mRootCheck;

    @Expose
    @SerializedName("screenLockSet")
    private ErrorListener2 mIsScreenLockEnabled;

    @Expose
    @SerializedName("passwordVisibility")
    private ErrorListener2 mPasswordVisibility;

    @Expose
    @SerializedName("externalStorageSize")
    private ErrorListener2 mExternalStorageSize;

    @Expose
    @SerializedName("internalStorageSize")
    private ErrorListener2 mInternalStorageSize;

    /**
     * Boxed Long, so null means "not collected" and a default Gson leaves the key out, while 0 is
     * written as 0; the matching size fields above are ErrorListener2 instead.
     */
    @Expose
    @SerializedName("externalStorageFree")
    private Long mExternalStorageFree;

    @Expose
    @SerializedName("internalStorageFree")
    private Long mInternalStorageFree;

    @Expose
    @SerializedName("trueId")
    private ErrorListener2 mTrueId;

    @Expose
    @SerializedName("uuid")
    private ErrorListener2 mUid;

    /**
     * Array field: null drops the key from the JSON under default Gson settings, while an empty
     * array is written as [].
     */
    @Expose
    @SerializedName("accessibilityServices")
    private String[] mAccessibilityServices;

    /**
     * Nested model, serialized through its own exposed fields.
     */
    @Expose
    @SerializedName("accessibilityOptions")
    private AccessibilityOptions mAccessibilityOptions;

    @Expose
    @SerializedName("currentInputMethod")
    private ErrorListener2 mInputMethod;

    @Expose
    @SerializedName("brand")
    private ErrorListener2 mBrand;

    /**
     * Starts as an empty list of capacity 0, so a fresh instance serializes "features" as []
     * rather than omitting it.
     */
    @Expose
    @SerializedName("features")
    private List<DeviceFeature> mFeatures = new ArrayList<DeviceFeature>(0);

    @Expose
    @SerializedName("simState")
    private ErrorListener2 mSimState;

    @Expose
    @SerializedName("advertisingId")
    private ErrorListener2 mAdvertisingId;

    /**
     * Array of nested models; each element is serialized with its own exposed fields.
     */
    @Expose
    @SerializedName("networkInterfaces")
    private NetworkInterfaceInfo[] mNetworkInterfaces;

    @Expose
    @SerializedName("screenLockTimeout")
    private ErrorListener2 mScreenLockTimeout;

    @Expose
    @SerializedName("ringtoneList")
    private ErrorListener2 mRingtoneList;

    @Expose
    @SerializedName("wifiSleepPolicy")
    private ErrorListener2 mWifiSleepPolicy;

    @Expose
    @SerializedName("currentRingtone")
    private ErrorListener2 mRingtone;

    @Expose
    @SerializedName("currentWallpaper")
    private ErrorListener2 mWallpaper;

    @Expose
    @SerializedName("httpUserAgent")
    private ErrorListener2 mHttpUserAgent;

    @Expose
    @SerializedName("screenInfo")
    private ScreenMetrics mScreenInfo;

    /**
     * Primitive long, so it is always present in the JSON and reads 0 until setCollectionDuration
     * is called.
     */
    @Expose
    @SerializedName("collectionDuration")
    private long mCollectionDuration;

    /**
     * Installed package entries, serialized element by element; null omits the key.
     */
    @Expose
    @SerializedName("installedApplications")
    private PackageInfo[] mInstalledApplications;

    /**
     * Returns the stored reference itself, so changes the caller makes to the returned object show
     * up in later serialization.
     */
    public AccessibilityOptions getAccessibilityOptions() {
        return mAccessibilityOptions;
    }

    public String[] getAccessibilityServices() {
        // The array is not copied; writing into it changes this model's contents.
        return mAccessibilityServices;
    }

    public ErrorListener2 getAdvertisingId() {
        return mAdvertisingId;
    }

    public ErrorListener2 getBrand() {
        return mBrand;
    }

    public ErrorListener2 getBtMac() {
        return mBtMac;
    }

    public long getCollectionDuration() {
        // Returns 0 when the duration was never set, since the field is primitive.
        return mCollectionDuration;
    }

    public ErrorListener2 getCurrentWifiBssid() {
        return mCurrentWifiBssid;
    }

    public ErrorListener2 getCurrentWifiSsid() {
        return mCurrentWifiSsid;
    }

    public Long getExternalStorageFree() {
        // May return null; assigning the result to a primitive long would then throw
        // NullPointerException on unboxing.
        return mExternalStorageFree;
    }

    public ErrorListener2 getExternalStorageSize() {
        return mExternalStorageSize;
    }

    /**
     * Get list of the available device features
     *
     * @return list of features
     */
    public List<DeviceFeature> getFeatures() {
        // Returns the live list, so adding to it changes what gets serialized; it returns null
        // only after setFeatures(null).
        return mFeatures;
    }

    public ErrorListener2 getHttpUserAgent() {
        return mHttpUserAgent;
    }

    public ErrorListener2 getInputMethod() {
        return mInputMethod;
    }

    public PackageInfo[] getInstalledApplications() {
        return mInstalledApplications;
    }

    public Long getInternalStorageFree() {
        // Same null rule as getExternalStorageFree: null until set, and unboxing a null result
        // throws.
        return mInternalStorageFree;
    }

    public ErrorListener2 getInternalStorageSize() {
        return mInternalStorageSize;
    }

    public ErrorListener2 getIsScreenLockEnabled() {
        return mIsScreenLockEnabled;
    }

    public ErrorListener2 getKernelVersion() {
        return mKernelVersion;
    }

    public ErrorListener2 getLanguage() {
        return mLanguage;
    }

    public ErrorListener2 getModel() {
        return mModel;
    }

    public NetworkInterfaceInfo[] getNetworkInterfaces() {
        return mNetworkInterfaces;
    }

    public ErrorListener2 getOs() {
        return mOs;
    }

    public ErrorListener2 getPasswordVisibility() {
        return mPasswordVisibility;
    }

    public ErrorListener2 getRingtone() {
        return mRingtone;
    }

    public ErrorListener2 getRingtoneList() {
        return mRingtoneList;
    }

    public String getRootCheck() {
        // Plain string value, unlike the ErrorListener2 getters around it.
        return mRootCheck;
    }

    public ScreenMetrics getScreenInfo() {
        return mScreenInfo;
    }

    public ErrorListener2 getScreenLockTimeout() {
        return mScreenLockTimeout;
    }

    public ErrorListener2 getSimState() {
        return mSimState;
    }

    public ErrorListener2 getTrueId() {
        return mTrueId;
    }

    public ErrorListener2 getUid() {
        // Reads the field written by setUuid, whose JSON key is "uuid".
        return mUid;
    }

    public ErrorListener2 getWallpaper() {
        return mWallpaper;
    }

    public ErrorListener2 getWifiSleepPolicy() {
        return mWifiSleepPolicy;
    }

    /**
     * Returns void unlike most setters here, so it cannot sit in a chain of setter calls.
     */
    public void setAccessibilityOptions(AccessibilityOptions AccessibilityOptions) {
        this.mAccessibilityOptions = AccessibilityOptions;
    }

    public void setAccessibilityServices(String[] AccessibilityServices) {
        this.mAccessibilityServices = AccessibilityServices;
    }

    /**
     * Returns this, allowing chains such as new DeviceInfo().setBrand(b).setModel(m).setOs(o).
     */
    public DeviceInfo setAdvertisingId(ErrorListener2 AdvertisingId) {
        this.mAdvertisingId = AdvertisingId;
        return this;
    }

    public DeviceInfo setBrand(ErrorListener2 Brand) {
        this.mBrand = Brand;
        return this;
    }

    public DeviceInfo setBtMac(ErrorListener2 btMac) {
        this.mBtMac = btMac;
        return this;
    }

    /**
     * Void setter; the value is written to JSON as a plain number.
     */
    public void setCollectionDuration(long collectionDuration) {
        this.mCollectionDuration = collectionDuration;
    }

    public DeviceInfo setCurrentWifiBssid(ErrorListener2 currentWifiBssid) {
        this.mCurrentWifiBssid = currentWifiBssid;
        return this;
    }

    public DeviceInfo setCurrentWifiSsid(ErrorListener2 currentWifiSsid) {
        this.mCurrentWifiSsid = currentWifiSsid;
        return this;
    }

    /**
     * Accepts null, which clears the value so a default Gson leaves the key out.
     */
    public DeviceInfo setExternalStorageFree(Long externalStorageFree) {
        this.mExternalStorageFree = externalStorageFree;
        return this;
    }

    public DeviceInfo setExternalStorageSize(ErrorListener2 externalStorageSize) {
        this.mExternalStorageSize = externalStorageSize;
        return this;
    }

    public DeviceInfo setFeatures(List<DeviceFeature> features) {
        // Stores the caller's list as is, with no copy; passing null replaces the empty default
        // and getFeatures then returns null.
        this.mFeatures = features;
        return this;
    }

    public DeviceInfo setHttpUserAgent(ErrorListener2 HttpUserAgent) {
        this.mHttpUserAgent = HttpUserAgent;
        return this;
    }

    public DeviceInfo setInputMethod(ErrorListener2 InputMethod) {
        this.mInputMethod = InputMethod;
        return this;
    }

    /**
     * Void setter; the array reference is kept without copying.
     */
    public void setInstalledApplications(PackageInfo[] installedApplications) {
        this.mInstalledApplications = installedApplications;
    }

    public DeviceInfo setInternalStorageFree(Long internalStorageFree) {
        this.mInternalStorageFree = internalStorageFree;
        return this;
    }

    public DeviceInfo setInternalStorageSize(ErrorListener2 internalStorageSize) {
        this.mInternalStorageSize = internalStorageSize;
        return this;
    }

    public DeviceInfo setIsScreenLockEnabled(ErrorListener2 IsScreenLockEnabled) {
        this.mIsScreenLockEnabled = IsScreenLockEnabled;
        return this;
    }

    public DeviceInfo setKernelVersion(ErrorListener2 kernelVersion) {
        this.mKernelVersion = kernelVersion;
        return this;
    }

    public DeviceInfo setLanguage(ErrorListener2 language) {
        this.mLanguage = language;
        return this;
    }

    public DeviceInfo setModel(ErrorListener2 model) {
        this.mModel = model;
        return this;
    }

    /**
     * Void setter, so it must be called as its own statement rather than in a chain.
     */
    public void setNetworkInterfaces(NetworkInterfaceInfo[] networkInterfaces) {
        this.mNetworkInterfaces = networkInterfaces;
    }

    public DeviceInfo setOs(ErrorListener2 os) {
        this.mOs = os;
        return this;
    }

    public DeviceInfo setPasswordVisibility(ErrorListener2 passwordVisibility) {
        this.mPasswordVisibility = passwordVisibility;
        return this;
    }

    public DeviceInfo setRingtone(ErrorListener2 ringtone) {
        this.mRingtone = ringtone;
        return this;
    }

    public DeviceInfo setRingtoneList(ErrorListener2 RingtoneList) {
        this.mRingtoneList = RingtoneList;
        return this;
    }

    public DeviceInfo setRootCheck(String RootCheck) {
        // Takes a String, unlike the neighboring setters that take ErrorListener2.
        this.mRootCheck = RootCheck;
        return this;
    }

    /**
     * Void setter storing the nested screen model by reference.
     */
    public void setScreenInfo(ScreenMetrics screenInfo) {
        this.mScreenInfo = screenInfo;
    }

    public DeviceInfo setScreenLockTimeout(ErrorListener2 screenLockTimeout) {
        this.mScreenLockTimeout = screenLockTimeout;
        return this;
    }

    public DeviceInfo setSimState(ErrorListener2 SimState) {
        this.mSimState = SimState;
        return this;
    }

    public DeviceInfo setTrueId(ErrorListener2 TrueId) {
        this.mTrueId = TrueId;
        return this;
    }

    public DeviceInfo setUuid(ErrorListener2 Uid) {
        // Named setUuid but writes mUid, which getUid reads back and Gson writes under "uuid".
        this.mUid = Uid;
        return this;
    }

    public DeviceInfo setWallpaper(ErrorListener2 Wallpaper) {
        this.mWallpaper = Wallpaper;
        return this;
    }

    public DeviceInfo setWifiSleepPolicy(ErrorListener2 wifiSleepPolicy) {
        this.mWifiSleepPolicy = wifiSleepPolicy;
        return this;
    }
}
