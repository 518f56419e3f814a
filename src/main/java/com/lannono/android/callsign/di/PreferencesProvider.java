package com.lannono.android.callsign.di;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lannono.android.callsign.freeze.FreezePreferences;

/**
 * Creates the app's preference stores.
 */
public final class PreferencesProvider {

    private final Context context;

    public PreferencesProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return the store of the freeze switch and the reactivation block
     */
    public FreezePreferences createSettingsStore() {
        return new FreezePreferences(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
