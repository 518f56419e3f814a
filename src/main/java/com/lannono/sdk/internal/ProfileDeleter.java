/*
 * Wipes the local profile on a background AsyncTask. The worker thread posts an SdkMarker on the
 * bus, deletes the profile, clears keys and stored preferences, and cancels the push notification.
 * The main thread then runs the optional callback, hides the progress indicator and sends a
 * notification carrying the given message. A static running flag keeps a second request from
 * starting until onPostExecute clears it, and AppState marks a delete in progress for the same
 * span.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import app.callbacks.TaskCallback;

import com.lannono.core.AppCore;
import com.lannono.core.persistence.PushNotificationPreferences;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.cryptolib.CryptoLibrary;

public class ProfileDeleter {
    private static final String EMPTY;
    private static boolean running;

    static {
        EMPTY = "";
    }

    public static void deleteProfile(Context context, String details) {
        deleteProfile(context, details, null);
    }

    public static void deleteProfile(Context context, String details, TaskCallback taskCallback) {
        // A null context, or a delete that is already running, makes the call return silently
        // without invoking taskCallback.
        if (context != null && !running) {
            running = true;
            new DeleteProfileTask(context, details, taskCallback).execute(new Void[0]);
        }
    }

    static class DeleteProfileTask extends AsyncTask<Void, Void, Void> {

        @SuppressLint({"StaticFieldLeak"})
        private final Context context;
        private final String errorMessage;
        private final TaskCallback callback;

        DeleteProfileTask(Context context, String details, TaskCallback taskCallback) {
            this.context = context;
            this.errorMessage = details;
            this.callback = taskCallback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AppState.setIsDeleteAppInProgress(true);
            AppCore.getBus().post(new SdkMarker());
            AppCore.deleteProfile();
            AppCore.resetDataCollector();
            AppCore.setCallsignKeysAlreadySet();
            PreferencesHelper.clearStore(this.context);
            PushReceiver.cancelNotification(this.context);
            clearPreferences(this.context, AppCore.getSharedPreferences());
            return null;
        }

        private static void clearPreferences(Context context, SharedPreferences callsignAppPreferences) {
            try {
                // If deleting the keys or marking them throws IllegalStateException, the method
                // returns early and the preference reset below is skipped.
                CryptoLibrary.getInstance().getKeyStorage().deleteAllKeys();
                AppCore.setCallsignKeysInKeystore();
            } catch (IllegalStateException e) {
                String tag = EMPTY;
                return;
            }
            SharedPreferences transactionPreferences = context.getSharedPreferences("TransactionPreferences", Context.MODE_PRIVATE);
            SharedPreferences pushNotificationPreferences = context.getSharedPreferences("PushNotificationPreferences", Context.MODE_PRIVATE);
            // The app preferences object backs the validation, refresh and DomainListener
            // wrappers, so all three are reset against the same store.
            PreferencesCleaner.resetPreferences(context, new TransactionPreferences(transactionPreferences),
                    new PushNotificationPreferences(pushNotificationPreferences),
                    new ValidationPreferences(callsignAppPreferences),
                    new RefreshPreferences(callsignAppPreferences), CreatorUtil.getRegistrationStateUtil(),
                    new DomainListener(callsignAppPreferences));
            String tag = EMPTY;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground. Both flags are cleared last, so a new
            // deleteProfile call is accepted only after the callback and the notification have
            // run.
            super.onPostExecute(aVoid);
            if (callback != null) {
                callback.onRun();
            }
            ProgressIndicator.Factory.getInstance().hide();
            notifyError(context, errorMessage);
            AppState.setIsDeleteAppInProgress(false);
            ProfileDeleter.running = false;
        }

        private static void notifyError(Context context, String message) {
            Bundle bundle = new Bundle();
            // A null message sends an empty bundle, which carries no error marker.
            if (message != null) {
                bundle.putString(BundleExtras.EXTRA_MESSAGE, message);
                bundle.putBoolean(BundleExtras.IS_ERROR, true);
            }
            CreatorUtil.getNotificationServiceUtil();
            NotificationSender.send(context, 2, bundle);
        }
    }
}
