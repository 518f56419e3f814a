/*
 * Implements the PinFlowView callbacks against whichever BaseActivity is current, so a PIN or
 * transaction flow can close screens, show errors and report results without holding an activity
 * itself. Each action finds that activity through currentActivity: the stored context if it is a
 * BaseActivity, otherwise AppCore's current activity. The closing actions only act when that
 * activity is a TransactionActivity. Error display picks a Messenger style based on whether an
 * activity exists and what kind it is.
 */
package com.lannono.sdk.internal;

import android.app.Activity;
import android.content.Context;

import app.ids.AppController;

import com.lannono.core.AppCore;
import com.lannono.core.event.TransactionFinishedEvent;
import com.lannono.core.helper.Messenger;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.CreatorUtil;

import java.lang.ref.WeakReference;

public class ActivityController implements PinFlowView {
    private static final String EMPTY = "";
    /**
     * Held weakly so the controller does not keep a finished activity alive; once the context is
     * collected, get() yields null and every lookup falls back to AppCore.getCurrentActivity().
     */
    private final WeakReference<Context> contextRef;

    public ActivityController(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public final void hideProgress() {
        ProgressIndicator.Factory.getInstance().hide();
    }

    @Override
    public final void finishSecurePin() {
        BaseActivity currentActivity = currentActivity(this.contextRef.get());
        if (currentActivity instanceof TransactionActivity) {
            // finishAndRemoveTask also drops the task from the recents list, unlike
            // finishReadOnly, which finishes the activity and moves the task to the back.
            currentActivity.finishAndRemoveTask();
        }
    }

    @Override
    public final void finishReadOnly() {
        Activity currentActivity = currentActivity(this.contextRef.get());
        if (currentActivity instanceof TransactionActivity) {
            currentActivity.finish();
            currentActivity.moveTaskToBack(true);
        }
    }

    @Override
    public final void showError(String str) {
        BaseActivity currentActivity = currentActivity(this.contextRef.get());
        // With no activity at all, a plain message is shown; a TransactionActivity gets a delayed
        // error; any other activity gets an error bound to it.
        if (currentActivity == null) {
            new Messenger(str).show();
        } else if (currentActivity instanceof TransactionActivity) {
            new Messenger(str).asError().withDelay().show();
        } else {
            new Messenger(str).asError().inActivity(currentActivity).show();
        }
    }

    public final void setCloseResult() {
        Activity currentActivity = currentActivity(this.contextRef.get());
        if (currentActivity != null) {
            currentActivity.setResult(AppController.RESULT_ERROR);
        }
    }

    @Override
    public final void handleEvent(int i) {
        BaseActivity currentActivity = currentActivity(this.contextRef.get());
        if (currentActivity != null) {
            CreatorUtil.getNotificationServiceUtil().send(currentActivity, i);
        }
    }

    /**
     * A null context is not a BaseActivity, so it also falls back to AppCore's current activity,
     * which may itself be null, so callers check for null or use instanceof.
     */
    private static BaseActivity currentActivity(Context context) {
        return context instanceof BaseActivity ? (BaseActivity) context : AppCore.getCurrentActivity();
    }

    @Override
    public final void finish() {
        Activity currentActivity = currentActivity(this.contextRef.get());
        if (currentActivity instanceof TransactionActivity) {
            currentActivity.finish();
        }
    }

    @Override
    public final void showTransactionCompleted() {
        BaseActivity currentActivity = currentActivity(this.contextRef.get());
        if (currentActivity != null) {
            PushReceiver.cancelNotification(currentActivity);
        }
        // The event is posted even when no activity is found, so bus subscribers learn the
        // transaction finished in every case.
        AppCore.getBus().post(new TransactionFinishedEvent());
    }
}
