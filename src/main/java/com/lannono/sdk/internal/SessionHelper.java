/*
 * Builds SiteUrlBuilder instances with defaults and a site id, then attaches a device id taken
 * from the caller or from key storage. createSession and createBasicSession run the same steps:
 * set defaults and the site id, store a non-empty caller id as the device id, then, if the builder
 * reports a non-empty site id, call attachDeviceSession with it. The other helpers read SDK ids
 * from the crypto library's key storage and substitute AppCore's HQ site id for empty strings.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.core.AppCore;
import com.lannono.core.util.Log;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.KeyStorage;

import java.security.GeneralSecurityException;

public class SessionHelper {

    public static final String TAG = "";

    /**
     * When getSiteId returns null or empty, the key-storage lookup is skipped and the builder
     * comes back with at most the caller's device id. A GeneralSecurityException from the lookup
     * propagates to the caller.
     */
    public static SiteUrlBuilder createSession(String appId, String deviceId, KeyStorage keyStorage) throws GeneralSecurityException {
        SiteUrlBuilder builder = new SiteUrlBuilder().setDefaults(true).setSiteId(appId);
        if (!TextUtils.isEmpty(deviceId)) {
            builder.setDeviceId(deviceId);
        }
        String sessionId = builder.getSiteId();
        if (hasValue(sessionId)) {
            attachDeviceSession(keyStorage, builder, sessionId);
        }
        return builder;
    }

    public static boolean hasValue(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * A device id already on the builder takes priority, and key storage is consulted only when
     * that id is empty, keyed by s. A null or empty lookup result leaves the builder unchanged.
     */
    public static void attachDeviceSession(KeyStorage keyStorage, SiteUrlBuilder builder, String s) throws GeneralSecurityException {
        String deviceId;
        if (!TextUtils.isEmpty(builder.getDeviceId())) {
            deviceId = builder.getDeviceId();
        } else {
            deviceId = keyStorage.getDeviceSessionId(s);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            builder.setDeviceId(deviceId);
        }
    }

    /**
     * Runs the same steps as createSession, with sessionID stored as the builder's device id.
     */
    public static SiteUrlBuilder createBasicSession(String appId, String sessionID, KeyStorage keyStorage) throws GeneralSecurityException {
        SiteUrlBuilder builder = new SiteUrlBuilder().setDefaults(true).setSiteId(appId);
        if (!TextUtils.isEmpty(sessionID)) {
            builder.setDeviceId(sessionID);
        }
        String sessionId = builder.getSiteId();
        if (hasValue(sessionId)) {
            attachDeviceSession(keyStorage, builder, sessionId);
        }
        return builder;
    }

    /**
     * Returns null when key storage throws GeneralSecurityException; the error is logged rather
     * than rethrown.
     */
    public static String[] loadSdkIds() {
        String[] sdkIds = null;
        try {
            sdkIds = CryptoLibrary.getInstance().getKeyStorage().getSdkIds();
        } catch (GeneralSecurityException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return sdkIds;
    }

    /**
     * Null or empty input yields AppCore.getHqSiteId(); any other string is returned as is.
     */
    public static String valueOrDefault(String s) {
        if (TextUtils.isEmpty(s)) {
            return AppCore.getHqSiteId();
        } else {
            return s;
        }
    }
}
