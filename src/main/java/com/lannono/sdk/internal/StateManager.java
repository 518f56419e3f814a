/*
 * Writes registration state. Each storing method updates the preferences, cancels all tracked
 * requests and writes a value to key storage; a GeneralSecurityException from that write is logged
 * and not rethrown. savePhoneNumber runs storeSecret first, then starts reactivation with the same
 * user id.
 */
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

    public void savePhoneNumber(String userId, String phoneDigits) {
        storeSecret(userId);
        sdkPreferences.startReactivation(userId, phoneDigits);
    }

    public void reset() {
        sdkPreferences.clearRegistration();
        requestTracker.cancelAll();
    }

    public void storeKey(String keyBase64) {
        // Clears registration and cancels requests before storing, so the stored value replaces
        // the earlier registration state.
        reset();

        try {
            keyStorage.storeUserId(keyBase64);
        } catch (GeneralSecurityException securityException) {
            Log.e(TAG, securityException.getMessage(), securityException);
        }
    }

    public void storeSecret(String minervaBaseUrl) {
        sdkPreferences.startEnterDetailsWithUserId(minervaBaseUrl);
        requestTracker.cancelAll();

        try {
            // The same argument given to the preferences is stored here as the user id.
            keyStorage.storeUserId(minervaBaseUrl);
        } catch (GeneralSecurityException securityException) {
            Log.e(TAG, securityException.getMessage(), securityException);
        }
    }

}
