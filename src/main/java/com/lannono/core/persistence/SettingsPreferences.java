/*
 * App settings that also front the directory and notification wrappers, with all three built on
 * the same SharedPreferences. Reads and writes for those toggles are forwarded to their owners, so
 * each key is defined in one class only. reset removes this class's two keys and then calls reset
 * on both wrappers.
 */
package com.lannono.core.persistence;

import android.content.SharedPreferences;

public class SettingsPreferences extends BasePreferences {

    static final String PREF_FIRST_VISIT = "com.lannono.com.persistence.FIRST_VISIT";
    static final String PASSCODE_DIALOG_DISMISSED = "PASSCODE_DIALOG_DISMISSED";

    CallsignDirectoryPreferences mCallsignDirectoryPreferences;
    PushNotificationPreferences mPushNotificationPreferences;

    public SettingsPreferences(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
        // Because all three share this instance, clear on any one of them wipes the keys of all
        // three.
        mCallsignDirectoryPreferences = new CallsignDirectoryPreferences(mSharedPreferences);
        mPushNotificationPreferences = new PushNotificationPreferences(mSharedPreferences);
    }

    public boolean isCallsignNewsEnabled() {
        return mPushNotificationPreferences.isCallsignNewsEnabled();
    }

    public boolean isFirstVisit() {
        // Reads true until setVisited stores false; reset brings it back to true.
        return mSharedPreferences.getBoolean(PREF_FIRST_VISIT, true);
    }

    public boolean isIncludedInDirectory() {
        return mCallsignDirectoryPreferences.isIncludedInDirectory();
    }

    public boolean isScreenLockDialogDismissed() {
        // Reads false until setPasscodeDialogDismissed stores a value.
        return mSharedPreferences.getBoolean(PASSCODE_DIALOG_DISMISSED, false);
    }

    public boolean isUpdatesToConnectionsEnabled() {
        return mPushNotificationPreferences.isUpdatesToConnectionsEnabled();
    }

    @Override
    public void reset() {
        removePreference(PREF_FIRST_VISIT);
        removePreference(PASSCODE_DIALOG_DISMISSED);
        mCallsignDirectoryPreferences.reset();
        mPushNotificationPreferences.reset();
    }

    public void setCallsignNewsEnabled(boolean callsignNewsEnabled) {
        mPushNotificationPreferences.setCallsignNewsEnabled(callsignNewsEnabled);
    }

    public void setIncludeInDirectory(boolean includeInDirectory) {
        mCallsignDirectoryPreferences.setIncludeInDirectory(includeInDirectory);
    }

    public void setPasscodeDialogDismissed(boolean dismissed) {
        storePreference(PASSCODE_DIALOG_DISMISSED, dismissed);
    }

    public void setUpdatesToConnections(boolean enabled) {
        mPushNotificationPreferences.setUpdatesToConnections(enabled);
    }

    public void setVisited() {
        storePreference(PREF_FIRST_VISIT, false);
    }
}
