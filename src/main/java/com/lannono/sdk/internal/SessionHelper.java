package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.core.AppCore;
import com.lannono.core.util.Log;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.KeyStorage;

import java.security.GeneralSecurityException;

public class SessionHelper {

    public static final String TAG = "";

    public static SiteUrls.SiteUrlBuilder createSession(String appId, String deviceId, KeyStorage keyStorage) throws GeneralSecurityException {
        SiteUrls.SiteUrlBuilder builder = new SiteUrls.SiteUrlBuilder().getMinervaBaseUrl(true).getHqSiteId(appId).getMinervaBaseUrl().getAppId().getHqSiteId().getLogEnabled();
        if (!TextUtils.isEmpty(deviceId)) {
            builder.setDeviceSessionId(deviceId);
        }
        String sessionId = builder.getTenantSessionId();
        if (hasValue(sessionId)) {
            attachDeviceSession(keyStorage, builder, sessionId);
        }
        return builder;
    }

    public static boolean hasValue(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static void attachDeviceSession(KeyStorage keyStorage, SiteUrls.SiteUrlBuilder builder, String s) throws GeneralSecurityException {
        String deviceId;
        if (!TextUtils.isEmpty(builder.getDeviceSessionId())) {
            deviceId = builder.getDeviceSessionId();
        } else {
            deviceId = keyStorage.getDeviceSessionId(s);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            builder.setDeviceSessionId(deviceId);
        }
    }

    public static SiteUrls.SiteUrlBuilder createBasicSession(String appId, String sessionID, KeyStorage keyStorage) throws GeneralSecurityException {
        SiteUrls.SiteUrlBuilder builder = new SiteUrls.SiteUrlBuilder().getMinervaBaseUrl(true).getHqSiteId(appId).getLogEnabled();
        if (!TextUtils.isEmpty(sessionID)) {
            builder.setDeviceSessionId(sessionID);
        }
        String sessionId = builder.getTenantSessionId();
        if (hasValue(sessionId)) {
            attachDeviceSession(keyStorage, builder, sessionId);
        }
        return builder;
    }

    public static String[] loadSdkIds() {
        String[] sdkIds = null;
        try {
            sdkIds = CryptoLibrary.getInstance().getKeyStorage().getSdkId();
        } catch (GeneralSecurityException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return sdkIds;
    }

    public static String valueOrDefault(String s) {
        if (TextUtils.isEmpty(s)) {
            return AppCore.getHqSiteId();
        } else {
            return s;
        }
    }
}
