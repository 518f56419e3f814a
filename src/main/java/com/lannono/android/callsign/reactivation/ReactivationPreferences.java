/*
 * Stores which user awaits reactivation under one preference key, read as null when absent; reset,
 * the BasePreferences hook, removes that key.
 */
package com.lannono.android.callsign.reactivation;

import android.content.SharedPreferences;

import com.lannono.core.persistence.BasePreferences;

public class ReactivationPreferences extends BasePreferences
{
    private static final String USER_TO_REACTIVATE = "USER_TO_REACTIVATE_V4";

    public ReactivationPreferences(SharedPreferences prefs)
    {
        super(prefs);
    }

    public String getUserToReactivate()
    {
        return mSharedPreferences.getString(USER_TO_REACTIVATE, null);
    }

    /**
     * Clears preferences used for reactivating a user.
     */
    public void clearUserToReactivate()
    {
        removePreference(USER_TO_REACTIVATE);
    }

    @Override public void reset()
    {
        clearUserToReactivate();
    }
}
