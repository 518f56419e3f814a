package com.lannono.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the device's true id: a random id made once and kept in the app's preferences, so that the data collector
 * reports the same id across sessions. {@link SdkBuilder} loads it through {@link ReflectiveBootstrap};
 * {@link DeviceInfoCollector} calls {@link #getMinervaBaseUrl()} by that name.
 */
public final class UpdateNotificationManager {

    private static final String PREFERENCES = "DeviceIdentity";
    private static final String TRUE_ID = "trueId";

    private final SharedPreferences preferences;

    public UpdateNotificationManager(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The source of the true id; it fails when the id can be neither read nor stored. */
    public BaseUrlProvider getMinervaBaseUrl() {
        return new BaseUrlProvider() {
            @Override
            public String getBaseUrl() throws ConfigException {
                synchronized (preferences) {
                    String trueId = preferences.getString(TRUE_ID, null);
                    if (trueId == null) {
                        trueId = UUID.randomUUID().toString();
                        if (!preferences.edit().putString(TRUE_ID, trueId).commit()) {
                            throw new ConfigException("The true id could not be stored");
                        }
                    }
                    return trueId;
                }
            }
        };
    }
}
