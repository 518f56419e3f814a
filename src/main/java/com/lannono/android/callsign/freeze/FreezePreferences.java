package com.lannono.android.callsign.freeze;

import android.content.SharedPreferences;

/**
 * Preferences utility for accessing and updating the shared preferences used for switching between the
 * frozen and normal states
 */
public class FreezePreferences
{
    /**
     * All reads and writes in this class go through this instance, so callers and readers must
     * pass the same preferences file.
     */
    private final SharedPreferences prefs;

    public FreezePreferences(SharedPreferences prefs)
    {
        this.prefs = prefs;
    }

    /**
     * Sets the flag for the frozen state, indicating whether or not the user is frozen
     */
    public void setFrozen(boolean frozen)
    {
        putFlag("FREEZE_SWITCH", frozen);
    }

    /**
     * Returns the flag for the frozen state, indicating whether or not the user is frozen
     */
    public boolean isFrozen()
    {
        return prefs.getBoolean("FREEZE_SWITCH", false);
    }

    /**
     * Returns the flag for whether or not the user is blocked from being reactivated
     */
    public boolean isReactivationBlocked()
    {
        // A missing key reads as false, so reactivation is not blocked after clearFlags.
        return prefs.getBoolean("REACTIVATION_BLOCKED", false);
    }

    /**
     * Removes the frozen and reactivation flags
     */
    public void clearFlags()
    {
        // Both keys are removed in one editor and one apply, so they are written together.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("FREEZE_SWITCH");
        editor.remove("REACTIVATION_BLOCKED");
        editor.apply();
    }

    /**
     * Blocks the user from having their account reactivated.
     */
    public void blockReactivation()
    {
        // Nothing in this class resets the flag to false; only clearFlags removes it.
        putFlag("REACTIVATION_BLOCKED", true);
    }

    private void putFlag(String key, boolean value)
    {
        // apply changes the in-memory value at once, so a following isFrozen sees it, while the
        // disk write runs in the background.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
