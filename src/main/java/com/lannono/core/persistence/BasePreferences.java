/*
 * Base for small wrappers over one SharedPreferences instance. Subclasses read keys directly and
 * write through these helpers, each of which opens its own editor and applies it.
 */
package com.lannono.core.persistence;

import android.content.SharedPreferences;

public abstract class BasePreferences {
    public final SharedPreferences mSharedPreferences;

    public BasePreferences(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    /**
     * Removes every key in the file, including keys owned by other wrappers built on the same
     * SharedPreferences.
     */
    public void clear() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        // apply updates memory at once, writes to disk in the background and reports no failure.
        editor.apply();
    }

    protected void removePreference(String key) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public abstract void reset();

    protected void storePreference(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    protected void storePreference(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected void storePreference(String key, long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
