/*
 * Completes a session call by confirming the app upgrade with the server. Callers set
 * currentVersion, and optionally latestVersion, before success arrives. onSuccess hands the
 * version and listener to the session handler, then enqueues confirmUpgrade with the handler as
 * its callback. Without a current version it reports a missing-version error.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;

import app.ids.AppController;
import app.ids.StringRes2;

import com.lannono.core.persistence.PushNotificationPreferences;
import com.lannono.cryptolib.KeyStorage;
import com.lannono.sdk.model.profile.UserProfile;

import java.security.GeneralSecurityException;

import okhttp3.Headers;

public class SessionCallback extends RetrofitCallback {

    private static final String EMPTY = "";
    private final UpgradeApi upgradeApi;
    private final SdkSessionHandler sessionHandler;
    private PushNotificationPreferences preferences;
    private KeyStorage keyStorage;
    private Version currentVersion;
    private Version latestVersion;

    public SessionCallback(ErrorHandler errorHandler, UpgradeApi upgradeApi, PushNotificationPreferences preferences,
                           KeyStorage keyStorage, SdkSessionHandler sessionHandler) {
        super(errorHandler);
        this.upgradeApi = upgradeApi;
        this.preferences = preferences;
        this.keyStorage = keyStorage;
        this.sessionHandler = sessionHandler;
    }


    private void clearPushRegistrationIfNeeded() {
        // Runs only when compareTo returns exactly -1 against 4.8.0. The registration id then
        // moves from preferences into key storage under the current user id, or a placeholder
        // owner when there is no profile.
        if (null != latestVersion && -1 == latestVersion.compareTo(new Version(4, 8, 0))) {
            UserProfile profile = AppController.getUserProfile();
            String owner = profile != null ? profile.getUserId() : "Unknown(not registered)";
            try {
                keyStorage.selectOwner(owner);
                String registrationId = preferences.getRegistrationId();
                if (!TextUtils.isEmpty(registrationId)) {
                    keyStorage.storeRegistrationId(registrationId);
                    // Cleared only after the store succeeds; a security error skips this line and
                    // leaves the id in preferences.
                    preferences.clearRegistrationId();
                }
            } catch (GeneralSecurityException e) {
                // ignored
                e.getMessage();
            }
        }
    }

    public void setCurrentVersion(Version version) {
        this.currentVersion = version;
    }

    @Override
    public void onSuccess(Void body, Headers headers, int statusCode) {
        if (null != currentVersion) {
            sessionHandler.setVersion(currentVersion.toString());
            sessionHandler.setListener(listener);
            // A latest version with major 0 is treated as absent, so only the current version is
            // sent.
            if (null != latestVersion && 0 != latestVersion.getMajor()) {
                clearPushRegistrationIfNeeded();
                upgradeApi.confirmUpgrade(latestVersion.toString(), currentVersion.toString()).enqueue(sessionHandler);
            } else {
                upgradeApi.confirmUpgrade(currentVersion.toString()).enqueue(sessionHandler);
            }
        } else {
            notifyError(StringRes2.MISSING_VERSION);
        }
    }

    public void setLatestVersion(Version latestVersion) {
        this.latestVersion = latestVersion;
    }
}
