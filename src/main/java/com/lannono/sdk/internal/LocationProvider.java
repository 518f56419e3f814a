package com.lannono.sdk.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;

/**
 * Gives the device's location to the data collector while location updates are on.
 */
public class LocationProvider {

    private final FusedLocationProviderClient locationClient;
    private volatile boolean updating;

    public LocationProvider(Context context, BaseUrlSource baseUrlSource, ContentResolver contentResolver,
                            FusedLocationProviderClient locationClient, Object cryptoProvider,
                            SettingsSource schedulers) {
        this.locationClient = locationClient;
    }

    public void startLocationUpdates() {
        updating = true;
    }

    public void stopLocationUpdates() {
        updating = false;
    }

    /**
     * The last known location, or null when updates are off or no location is known.
     */
    public LocationInfo getLocationInfo() {
        Location location = updating ? locationClient.getLastLocation() : null;
        if (location == null) {
            return null;
        }
        LocationInfo info = new LocationInfo();
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        info.setAccuracy(location.getAccuracy());
        info.setAltitude(location.getAltitude());
        info.setSpeed(location.getSpeed());
        info.setHeading(location.getBearing());
        info.setTimestamp(location.getTime());
        info.setProvider(location.getProvider());
        info.setDeviceFakeLocation(location.isFromMockProvider());
        return info;
    }
}
