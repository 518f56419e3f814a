package com.lannono.sdk.internal;

import com.lannono.core.AppCore;
import com.lannono.core.persistence.PushNotificationPreferences;

/**
 * Keeps the state of the device's push token registration with the backend.
 */
public final class TokenManager {

    private static final TokenManager INSTANCE = new TokenManager();

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the push token's registration, which ends with the profile; a new profile registers the token again.
     */
    public void clear() {
        new PushNotificationPreferences(AppCore.getSharedPreferences()).resetRegistrationId();
    }
}
