package com.lannono.sdk.internal;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.lannono.core.AppCore;
import com.lannono.core.persistence.PushNotificationPreferences;
import com.lannono.core.util.VersionUtils;
import com.lannono.cryptolib.CryptoLibrary;

import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * Decides which pushes are handled and shown, and keeps the device's push token registered with the backend
 * (the token waits in {@link PushNotificationPreferences} until the backend has taken it).
 */
public final class PushFilter {

    private static final int FIRST_ATTEMPT = 1;

    private PushFilter() {
    }

    /**
     * Sends the push token that the backend has not taken yet, now that a session is set up.
     *
     * @param keyHelper the session's key helper, handed to the registration's callback
     */
    public static void registerToken(Object keyHelper) {
        String token = preferences().getNotSentPushNotificationToken();
        if (token != null) {
            send(token, FIRST_ATTEMPT, keyHelper);
        }
    }

    /**
     * Sends the token again after a failed attempt.
     */
    static void retryRegistration(String registrationId, int attempt, Object payload) {
        preferences().setPushNotificationToken(registrationId);
        send(registrationId, attempt, payload);
    }

    /**
     * Records that the backend took the token.
     */
    static void completeRegistration(String registrationId) throws GeneralSecurityException {
        preferences().setRegisteredNotificationTokenAppVersion(VersionUtils.getAppVersion(), registrationId);
    }

    /**
     * Pushes are handled only on a device that holds a registered app.
     */
    static boolean shouldHandle(Map<String, String> data, boolean fromNotification) {
        return data != null && CryptoLibrary.getInstance().getKeyStorage().getAppId() != null;
    }

    /**
     * A push is shown as a notification only when the user allows the app's notifications.
     */
    static boolean isNotificationEnabled(String type) {
        Context context = AppCore.getContext();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static void send(String token, int attempt, Object listener) {
        TokenApi tokenApi = AppCore.getApiManager().getRetrofit().create(TokenApi.class);
        new ApiRequestSender(tokenApi, listener, CryptoLibrary.getInstance(), AppCore.getApiErrorHandler(),
                new CertHashChecker()).registerPushToken(token, attempt);
    }

    private static PushNotificationPreferences preferences() {
        return new PushNotificationPreferences(AppCore.getSharedPreferences());
    }
}
