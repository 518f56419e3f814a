/*
 * DialogFragment base class that retries shows and dismisses that threw. A failed show stores the
 * dialog and its tag as the single static pending dialog, and a failed dismiss queues the dialog.
 * managePendingDialogs replays both against a FragmentManager that can take them. All this state
 * is static, so every subclass shares it.
 */
package com.lannono.sdk.internal;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lannono.core.ui.activity.BaseActivity;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ManagedDialogFragment extends DialogFragment {
    private static final String TAG = ManagedDialogFragment.class.getCanonicalName();

    /**
     * A concurrent queue is used because dismiss offers to it without holding the class lock.
     */
    private static final ConcurrentLinkedQueue<ManagedDialogFragment> sDialogsForDismiss =
            new ConcurrentLinkedQueue<>();

    /**
     * Only one pending dialog exists. A later failed show first dismisses the stored one, which,
     * being pending, only clears this field before the new dialog replaces it.
     */
    private static ManagedDialogFragment sPendingDialog;
    private static String sPendingDialogTag;

    public static Fragment getExisting(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }

    public static boolean hasPendingDialog() {
        return sPendingDialog != null;
    }

    /**
     * Shows the dialog whose earlier show failed and dismisses the dialogs whose earlier dismiss failed.
     */
    public static synchronized void managePendingDialogs(FragmentManager fm) {
        if (hasPendingDialog()) {
            // A successful show clears the pending fields. If the show throws again, the same
            // dialog is stored as pending once more.
            sPendingDialog.show(fm, sPendingDialogTag);
        }
        ManagedDialogFragment dialog = sDialogsForDismiss.poll();
        while (dialog != null) {
            // The lookup uses the given manager, so the fragment attached now under that tag is
            // dismissed. Queued entries whose tag is not found are dropped.
            Fragment currentDialog = getExisting(fm, dialog.getTag());
            if (currentDialog instanceof ManagedDialogFragment) {
                ((ManagedDialogFragment) currentDialog).dismiss();
            }
            dialog = sDialogsForDismiss.poll();
        }
    }

    @Override
    public void dismiss() {
        synchronized (ManagedDialogFragment.class) {
            // Dismissing the pending dialog only cancels its delayed show, because it was never
            // attached.
            if (equals(sPendingDialog)) {
                sPendingDialog = null;
                return;
            }
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            // Kept for managePendingDialogs to retry.
            sDialogsForDismiss.offer(this);
            String message = e.getMessage();
        }
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        Fragment currentDialog = getExisting(fm, tag);
        // A show attempt is made only when no fragment already uses this tag.
        if (currentDialog == null) {
            try {
                super.show(fm, tag);
                sPendingDialog = null;
                sPendingDialogTag = null;
                return;
            } catch (Exception e) {
                String message = e.getMessage();
                if (sPendingDialog != null) {
                    sPendingDialog.dismiss();
                }
                sPendingDialog = this;
                sPendingDialogTag = tag;
                return;
            }
        }
        // Otherwise the existing fragment is replaced by this one. commitAllowingStateLoss lets
        // the replacement go through even after state has been saved.
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(currentDialog);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
