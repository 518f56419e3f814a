package com.lannono.sdk.internal;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lannono.app.R;

/**
 * The result dialog of the PIN-reset and reactivation screens: it shows a title and a message, and hands its
 * buttons to the screen's ErrorListener (primary: the screen's next step; secondary: contact support; cancel:
 * leave; a retry view: try again).
 */
public final class ResultDialogBinder {
    private final Activity activity;
    private final ErrorListener listener;
    private AlertDialog dialog;

    public ResultDialogBinder(Activity activity, ErrorListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showDialog(int titleRes, int messageRes) {
        close();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.result_dialog_reset_pin, (d, which) -> onPrimaryClick())
                .setNegativeButton(R.string.contact_support, (d, which) -> onSecondaryClick())
                .setOnCancelListener(d -> listener.onCancelled())
                .create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void onPrimaryClick() {
        close();
        listener.onResetPinRequested();
    }

    public void onSecondaryClick() {
        close();
        listener.onContactSupport();
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Closes the dialog and ends the screen. */
    public void finish() {
        close();
        activity.finish();
    }

    public void onClick(View view) {
        close();
        listener.onRetry();
    }
}
