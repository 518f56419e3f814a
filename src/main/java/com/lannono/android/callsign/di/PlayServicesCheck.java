package com.lannono.android.callsign.di;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lannono.core.AppCore;

/**
 * Tells whether Google Play services, which push messages need, are usable on this device.
 */
public final class PlayServicesCheck {

    private PlayServicesCheck() {
    }

    public static boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppCore.getContext())
                == ConnectionResult.SUCCESS;
    }
}
