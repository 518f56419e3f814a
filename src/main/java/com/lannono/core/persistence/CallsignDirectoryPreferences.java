/*
 * Stores whether the user is listed in the directory; an unset key reads as true.
 */
package com.lannono.core.persistence;

import android.content.SharedPreferences;

class CallsignDirectoryPreferences extends BasePreferences {

    static final String PREF_INCLUDE_IN_DIRECTORY = "com.lannono.com.persistence.INCLUDE_IN_DIRECTORY";

    public CallsignDirectoryPreferences(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    public boolean isIncludedInDirectory() {
        return mSharedPreferences.getBoolean(PREF_INCLUDE_IN_DIRECTORY, true);
    }

    @Override
    public void reset() {
        // Removing the key, rather than storing false, returns the flag to its default of true.
        removePreference(PREF_INCLUDE_IN_DIRECTORY);
    }

    public void setIncludeInDirectory(boolean includeInDirectory) {
        storePreference(PREF_INCLUDE_IN_DIRECTORY, includeInDirectory);
    }
}
