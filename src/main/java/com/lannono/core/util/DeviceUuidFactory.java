package com.lannono.core.util;

import android.content.SharedPreferences;

import com.lannono.core.AppCore;

import java.util.UUID;

/**
 * The id of this installation: a random UUID made on first use and kept in the shared preferences.
 */
public final class DeviceUuidFactory {
    private static final String DEVICE_UUID = "DEVICE_UUID";
    private static DeviceUuidFactory instance;

    private final SharedPreferences preferences;
    private String deviceUuid;

    private DeviceUuidFactory(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized DeviceUuidFactory getInstance() {
        if (instance == null) {
            instance = new DeviceUuidFactory(AppCore.getSharedPreferences());
        }
        return instance;
    }

    public synchronized String getDeviceUuid() {
        if (deviceUuid == null) {
            deviceUuid = preferences.getString(DEVICE_UUID, null);
            if (deviceUuid == null) {
                deviceUuid = UUID.randomUUID().toString();
                preferences.edit().putString(DEVICE_UUID, deviceUuid).apply();
            }
        }
        return deviceUuid;
    }
}
