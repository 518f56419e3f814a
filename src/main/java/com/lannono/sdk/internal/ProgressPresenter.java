/*
 * Shows a progress indicator while a Requester sends a reset request, and acts as that request's
 * flow listener. On success or failure it hides the indicator and sends a notification.
 */
package com.lannono.sdk.internal;

import android.app.Activity;

import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.core.util.CreatorUtil;

public class ProgressPresenter implements BaseTask.FlowListener {

    private final Activity activity;
    private final Requester requester;

    public ProgressPresenter(Activity activity, PinResetManager pinResetManager, SdkPreferences sdkPreferences) {
        this.activity = activity;
        // The presenter passes itself as the listener, so the Requester's results come back to
        // onSuccess, onFailure and onCancel here.
        requester = new Requester(pinResetManager, sdkPreferences, this);
    }

    public void start() {
        ProgressIndicator.Factory.getInstance().show();
        requester.sendResetRequest();
    }

    public void restart() {
        ProgressIndicator.Factory.getInstance().show();
        requester.sendResetRequest();
    }

    /**
     * Success and failure share this path, so the error code is not used and the same notification
     * is sent either way.
     */
    private void dismissAndNotify() {
        ProgressIndicator.Factory.getInstance().hide();
        CreatorUtil.getNotificationServiceUtil().send(activity, 1);
    }

    @Override
    public void onSuccess() {
        dismissAndNotify();
    }

    @Override
    public void onFailure(int errorCode) {
        dismissAndNotify();
    }

    /**
     * Cancellation leaves the indicator as it is and sends no notification.
     */
    @Override
    public void onCancel() {
        // nothing
    }
}
