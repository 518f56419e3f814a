/*
 * Request payload that describes the device. os is fixed, and the device, model, version, app
 * version and rooted flag come from the caller. All fields are final and have no getters.
 */
package com.lannono.sdk.internal;

public class DeviceInfo2 implements RequestPayload {

    private final String os;
    private final String device;
    private final String deviceModel;
    private final String deviceVersion;
    private final String appVersion;
    private final boolean rooted;

    public DeviceInfo2(String device, String deviceModel, String deviceVersion, String appVersion, boolean rooted) {
        // The OS is not a constructor argument; every instance reports android.
        this.os = "android";
        this.device = device;
        this.deviceModel = deviceModel;
        this.deviceVersion = deviceVersion;
        this.appVersion = appVersion;
        this.rooted = rooted;
    }
}
