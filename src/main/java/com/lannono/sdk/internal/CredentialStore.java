package com.lannono.sdk.internal;

import android.content.SharedPreferences;

/**
 * Keeps the user's stored credential in a preferences file.
 */
final class CredentialStore {

    static final String KEY_CREDENTIAL = "credential";

    private final SharedPreferences preferences;

    CredentialStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Stores the credential; null clears the store.
     */
    void save(String credential) {
        if (credential == null) {
            preferences.edit().clear().apply();
        } else {
            preferences.edit().putString(KEY_CREDENTIAL, credential).apply();
        }
    }
}
