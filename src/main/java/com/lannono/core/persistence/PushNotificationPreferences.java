/*
 * Tracks push notification token registration and two notification toggles.
 * setPushNotificationToken keeps a token that is waiting to be sent.
 * setRegisteredNotificationTokenAppVersion later records the app version, the registered id and a
 * registered flag, and drops the waiting token in the same edit. resetRegistrationId undoes the
 * registration, and reset also restores both toggles.
 */
package com.lannono.core.persistence;

import android.content.SharedPreferences;

public class PushNotificationPreferences extends BasePreferences {

    public static final String TAG = "PushNotificationPreferences";
    static final String PREF_REGISTERED_APP_VERSION = "registered_application_version";
    static final String PREF_NOTIFICATION_TOKEN_REGD_WITH_CS = "NOTIFICATION_TOKEN_REGD_WITH_CS";
    static final String PREF_NOT_SENT_PUSH_NOTIFICATION_TOKEN = "NOT_SENT_PUSH_NOTIFICATION_TOKEN";
    static final String PREF_CALLSIGN_NEWS = "com.lannono.com.persistence.CALLSIGN_NEWS";
    static final String PREF_UPDATES_TO_CONNECTIONS = "com.lannono.com.persistence.UPDATES_TO_CONNECTIONS";

    public static final String PREF_REGISTERED_APP_ID = "registered_application_id";
    /**
     * Legacy key of the stored push notification registration id.
     */
    @Deprecated
    static final String PREF_REGISTRATION_ID = "push_notification_registration_id";
    public PushNotificationPreferences(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    @Deprecated
    public void clearRegistrationId() {
        removePreference(PREF_REGISTRATION_ID);
    }

    public int getAppVersion() {
        // Integer.MIN_VALUE is returned when no version was recorded.
        return mSharedPreferences.getInt(PREF_REGISTERED_APP_VERSION, Integer.MIN_VALUE);
    }

    public String getNotSentPushNotificationToken() {
        return mSharedPreferences.getString(PREF_NOT_SENT_PUSH_NOTIFICATION_TOKEN, null);
    }

    public String getRegisteredAppId() {
        return mSharedPreferences.getString(PREF_REGISTERED_APP_ID, null);
    }

    @Deprecated
    public String getRegistrationId() {
        // Returns "" both when the key is absent and when the SharedPreferences is null.
        if (mSharedPreferences != null && mSharedPreferences.contains(PREF_REGISTRATION_ID)) {
            return mSharedPreferences.getString(PREF_REGISTRATION_ID, "");
        }

        return "";
    }

    public boolean hasRegisteredPushNotifications() {
        return mSharedPreferences.getBoolean(PREF_NOTIFICATION_TOKEN_REGD_WITH_CS, false);
    }

    boolean isCallsignNewsEnabled() {
        // Both toggles read as true while their keys are unset.
        return mSharedPreferences.getBoolean(PREF_CALLSIGN_NEWS, true);
    }

    boolean isUpdatesToConnectionsEnabled() {
        return mSharedPreferences.getBoolean(PREF_UPDATES_TO_CONNECTIONS, true);
    }

    @Override
    public void reset() {
        // Clears the registration first, then removes the toggles so they read as enabled again.
        resetRegistrationId();
        removePreference(PREF_UPDATES_TO_CONNECTIONS);
        removePreference(PREF_CALLSIGN_NEWS);
    }

    public void resetRegistrationId() {
        // Removes all four registration keys in one edit so they are written together; the waiting
        // token is kept.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(PREF_NOTIFICATION_TOKEN_REGD_WITH_CS);
        editor.remove(PREF_REGISTERED_APP_VERSION);
        editor.remove(PREF_REGISTRATION_ID);
        editor.remove(PREF_REGISTERED_APP_ID);
        editor.apply();
    }

    void setCallsignNewsEnabled(boolean callsignNewsEnabled) {
        storePreference(PREF_CALLSIGN_NEWS, callsignNewsEnabled);
    }

    /**
     * Passing null removes the key, as the SharedPreferences editor treats a null string that way.
     */
    public void setPushNotificationToken(String s) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREF_NOT_SENT_PUSH_NOTIFICATION_TOKEN, s);
        editor.apply();
    }

    public void setRegisteredNotificationTokenAppVersion(int appVersion, String registrationId) {
        // All four changes go in one edit, so readers never see the registered flag set while the
        // waiting token is still stored.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(PREF_REGISTERED_APP_VERSION, appVersion);
        editor.putBoolean(PREF_NOTIFICATION_TOKEN_REGD_WITH_CS, true);
        editor.putString(PREF_REGISTERED_APP_ID, registrationId);
        editor.remove(PREF_NOT_SENT_PUSH_NOTIFICATION_TOKEN);
        editor.apply();
    }

    void setUpdatesToConnections(boolean enabled) {
        storePreference(PREF_UPDATES_TO_CONNECTIONS, enabled);
    }
}
