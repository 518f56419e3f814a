package com.lannono.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.lannono.app.R;

/**
 * Asks the user to confirm that the transaction is declined; the activity that shows it is the listener.
 */
public class DeclineDialogFragment extends ManagedDialogFragment {

    public static final String TAG = DeclineDialogFragment.class.getCanonicalName();
    private static final String ARG_REMAINING_ATTEMPTS = "REMAINING_ATTEMPTS";

    private DeclineListener listener;

    public static DeclineDialogFragment newInstance(int remainingAttempts) {
        DeclineDialogFragment fragment = new DeclineDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REMAINING_ATTEMPTS, remainingAttempts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeclineListener) {
            listener = (DeclineListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.decline_dialog_title)
                .setMessage(R.string.decline_dialog_message)
                .setPositiveButton(R.string.decline_dialog_confirm, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDeclineConfirmed();
                    }
                })
                .setNegativeButton(R.string.decline_dialog_cancel, (dialog, which) -> notifyDismissed())
                .setNeutralButton(R.string.decline_dialog_report_fraud, (dialog, which) -> {
                    if (listener != null) {
                        listener.onReportFraud();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyDismissed();
    }

    private void notifyDismissed() {
        if (listener != null) {
            listener.onDeclineDismissed();
        }
    }

    public interface DeclineListener {
        void onDeclineConfirmed();

        void onReportFraud();

        void onDeclineDismissed();
    }
}
