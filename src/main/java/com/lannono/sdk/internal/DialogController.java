package com.lannono.sdk.internal;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lannono.core.helper.Messenger;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;

/**
 * The dialogs and messages of the reactivation verification screen (VerificationActivity): its progress dialog
 * tag (the security code request's flow, which IntentLauncherTask hides before the digits screen opens) and the
 * messages shown to the user in that activity (its result dialogs are the binder's).
 */
public final class DialogController {

    private static final String PROGRESS_DIALOG_TAG = ProgressIndicator.FlowTag.REQUEST_SECURITY_CODE;

    private final Activity activity;

    public DialogController(Activity activity, ResultDialogBinder binder) {
        this.activity = activity;
    }

    public static String getProgressDialogTag() {
        return PROGRESS_DIALOG_TAG;
    }

    /** Closes the dialog fragment shown under the tag, if any. */
    public void dismissDialog(String tag) {
        if (activity instanceof FragmentActivity) {
            Fragment dialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismissAllowingStateLoss();
            }
        }
    }

    /** Ends the activity with the result code. */
    public void finish(int resultCode) {
        activity.setResult(resultCode);
        activity.finish();
    }

    public void showMessage(String message) {
        new Messenger(message).asError().inActivity(activity).show();
    }

    public void showMessage(int messageRes) {
        new Messenger(messageRes).asError().inActivity(activity).show();
    }
}
