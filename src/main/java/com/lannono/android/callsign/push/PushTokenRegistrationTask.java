/*
 * Gets a Firebase Cloud Messaging token on a background thread and registers it with SdkClient.
 * register reads the sender ID from resources and starts the task only when the SDK's registration
 * state is 1 and Play Services are available. IllegalStateException and DataException thrown by
 * those checks are caught, so register returns without starting the task.
 */
package com.lannono.android.callsign.push;

import android.os.AsyncTask;
import android.text.TextUtils;

import sdk.core.api.SdkClient;
import app.errors.DataException;

import com.lannono.android.callsign.di.PlayServicesCheck;
import com.lannono.app.R;
import com.lannono.core.AppCore;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class PushTokenRegistrationTask extends AsyncTask<Void, Void, Void> {

    private static String errorPrefix = "PushNotificationRegistrationTask error when registering token: ";
    /**
     * Static and set by register before the task is started, so doInBackground reads the resource
     * value.
     */
    protected static String senderId = "YOUR_FCM_SENDER_ID";

    public static void  register() {
        senderId = AppCore.getContext().getString(R.string.app_fcm_sender_id);
        try {
            if (SdkClient.getRegistrationState() == 1 && PlayServicesCheck.isPlayServicesAvailable()) {
                new PushTokenRegistrationTask().execute();
            }
        } catch (IllegalStateException | DataException ex) {
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Runs off the main thread because getToken can block and throw IOException. A null or
            // empty token is not registered, and failures are logged with errorPrefix.
            String token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
            if (!TextUtils.isEmpty(token)) {
                SdkClient.registerPushToken(token);
            }
        } catch (IOException | IllegalStateException ex) {
            AppCore.logMessage(errorPrefix + ex.getMessage());
        }
        return null;
    }
}
