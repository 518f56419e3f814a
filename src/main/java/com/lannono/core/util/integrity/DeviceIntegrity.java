package com.lannono.core.util.integrity;

/**
 * Names of the analytics events about the device's integrity (see {@link RootCheck}).
 */
public final class DeviceIntegrity {
    public static final String EVENT_ROOT_ACCEPTED = "root_accepted";

    private DeviceIntegrity() {
    }
}
