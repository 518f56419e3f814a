package com.lannono.sdk.internal;

import android.app.Activity;

import com.lannono.core.helper.Messenger;

/**
 * The dialogs and messages of the reactivation verification screen (VerificationActivity): its progress dialog
 * tag and the messages shown to the user in that activity (its result dialogs are the binder's).
 */
public final class DialogController {

    private static final String PROGRESS_DIALOG_TAG = "VERIFICATION_PROGRESS_DIALOG_TAG";

    private final Activity activity;

    public DialogController(Activity activity, ResultDialogBinder binder) {
        this.activity = activity;
    }

    public static String getProgressDialogTag() {
        return PROGRESS_DIALOG_TAG;
    }

    public void showMessage(String message) {
        new Messenger(message).asError().inActivity(activity).show();
    }

    public void showMessage(int messageRes) {
        new Messenger(messageRes).asError().inActivity(activity).show();
    }
}
