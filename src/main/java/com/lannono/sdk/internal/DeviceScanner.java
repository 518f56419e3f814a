/*
 * Thin wrapper that passes package scans and profile requests to the shared PackageScanner, which
 * it takes from PackageScanner.getInstance() when constructed. Instances can be obtained only
 * through create().
 */
package com.lannono.sdk.internal;

import com.threatmetrix.TrustDefender.a_2;

public class DeviceScanner {
    private final PackageScanner packageScanner = PackageScanner.getInstance();

    private DeviceScanner() {
    }

    public static DeviceScanner create() {
        return new DeviceScanner();
    }

    public void scan() {
        this.packageScanner.doPackageScan();
    }

    public a_2.a_3 requestProfile(ProfileRequest request, ProfileContext context) {
        return this.packageScanner.doProfileRequest(request, context);
    }
}
