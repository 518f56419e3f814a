package com.lannono.sdk.internal;

import com.lannono.core.util.Log;
import com.lannono.cryptolib.KeyStorage;

import java.security.GeneralSecurityException;

public class StateManager {
    private static final String TAG = "com.lannono.sdk.internal.mWiEEEDWjnz7DSe";

    private final KeyStorage keyStorage;
    private final SdkPreferences sdkPreferences;
    private final RequestTracker requestTracker;

    public StateManager(KeyStorage keyStorage, SdkPreferences sdkPreferences, RequestTracker requestTracker) {
        this.keyStorage = keyStorage;
        this.sdkPreferences = sdkPreferences;
        this.requestTracker = requestTracker;
    }

    public void save(String minervaBaseUrl, String certHostName) {
        storeSecret(minervaBaseUrl);
        sdkPreferences.storeValues(minervaBaseUrl, certHostName);
    }

    public void reset() {
        sdkPreferences.clear();
        requestTracker.reset();
    }

    public void storeKey(String keyBase64) {
        reset();

        try {
            keyStorage.storeKey(keyBase64);
        } catch (GeneralSecurityException securityException) {
            Log.e(TAG, securityException.getMessage(), securityException);
        }
    }

    public void storeSecret(String minervaBaseUrl) {
        sdkPreferences.storeId(minervaBaseUrl);
        requestTracker.reset();

        try {
            keyStorage.storeKey(minervaBaseUrl);
        } catch (GeneralSecurityException securityException) {
            Log.e(TAG, securityException.getMessage(), securityException);
        }
    }

}
