package com.lannono.android.callsign.logging;

import android.os.Bundle;

import com.lannono.core.helper.analytics.AnalyticsProvider;
import com.lannono.core.helper.analytics.Screen;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Sends app events and screen views to Firebase Analytics as Bundles of string parameters. Both
 * tracking methods throw IllegalArgumentException when the analytics instance is null.
 */
public class FirebaseAnalyticsProvider implements AnalyticsProvider {
    private static String SCREEN_ERROR_MESSAGE = "firebase analytics hasn't been initialised. Do it on AppCore.init() method.";
    private static String SCREEN_NAME_KEY = "screen_name";
    private final FirebaseAnalytics analytics;
    private final boolean logEnabled;

    public FirebaseAnalyticsProvider(Builder builder, FirebaseAnalytics analytics) {
        this.analytics = analytics;
        this.logEnabled = builder.isLogEnabled();
    }

    private void ensureInitialised() {
        if (analytics == null) {
            throw new IllegalArgumentException(SCREEN_ERROR_MESSAGE);
        }
    }

    @Override
    public void trackEvent(String eventCategory, Map<String, String> eventData) {
        ensureInitialised();
        Bundle bundle = new Bundle();
        // A null map still logs the event, with an empty bundle.
        if (eventData != null) {
            for (Map.Entry<String, String> stringStringEntry : eventData.entrySet()) {
                bundle.putString(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        analytics.logEvent(eventCategory, bundle);
    }

    @Override
    public void trackScreen(Screen screen) {
        // Null and NOT_TRACKED screens return before the initialisation check, so they never
        // throw.
        if (screen == null) return;
        if (screen == Screen.NOT_TRACKED) return;

        ensureInitialised();

        Bundle bundle = new Bundle();
        // The screen ID is sent as a string under Firebase's ITEM_ID parameter, together with the
        // screen name.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(screen.getId()));
        bundle.putString(SCREEN_NAME_KEY, screen.getName());

        analytics.logEvent("callsign_screen_view", bundle);
    }
}
