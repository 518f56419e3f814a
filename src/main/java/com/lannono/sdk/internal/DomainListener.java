/*
 * Persists one boolean in SharedPreferences through BasePreferences, saying whether domain data is
 * available; it reads false until set, and reset removes the key so it reads false again.
 */
package com.lannono.sdk.internal;

import android.content.SharedPreferences;

import com.lannono.core.persistence.BasePreferences;

public final class DomainListener extends BasePreferences {

    public DomainListener(SharedPreferences preferences) {
        super(preferences);
    }

    public final void setDomainDataAvailable(boolean domainDataAvailable) {
        storePreference("DOMAIN_DATA_AVAILABLE", domainDataAvailable);
    }

    @Override
    public final void reset() {
        removePreference("DOMAIN_DATA_AVAILABLE");
    }

    public final boolean isDomainDataAvailable() {
        return mSharedPreferences.getBoolean("DOMAIN_DATA_AVAILABLE", false);
    }
}
