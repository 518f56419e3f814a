/*
 * Receives phone-verification outcomes through VerificationFlowCallback and turns them into UI
 * actions on a weakly held BaseActivity. Two optional listeners set after construction steer those
 * actions. flowListener receives success and request failures. verificationListener, also set by
 * selectVerificationType, receives method cancellations and decides whether a failed verification
 * shows a dialog or finishes the activity. A verified number is stored through StateManager under
 * this controller's sessionId. A key storage error wipes KeyStorage and ends the activity.
 */
package com.lannono.sdk.internal;

import android.app.Activity;
import android.content.Intent;

import app.ids.AppController;
import app.ids.StringRes2;

import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.ui.fragment.dialog.CallsignDialog;
import com.lannono.core.ui.fragment.dialog.PhoneVerificationMethodFragment;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.cryptolib.KeyStorage;

import java.lang.ref.WeakReference;

/**
 * Responsibility: coordinate phone-verification screens and state updates
 * between the flow listener and UI interaction entry points.
 */
public class PhoneVerificationController implements VerificationFlowCallback {

    /**
     * Fragment tag of the dialog shown in onVerificationFailed, so the fragment manager can find
     * that dialog again.
     */
    public static final String DIALOG_TAG = "PHONE_ERROR_DIALOG_TAG";
    private static final String EMPTY = "";

    /**
     * Held weakly so this controller does not keep a destroyed activity alive; each callback that
     * needs the activity returns without effect once get() yields null.
     */
    private final WeakReference<BaseActivity> activityRef;
    private final StateManager stateManager;
    private final String sessionId;
    /**
     * Optional; when null, success is only saved and request failures are shown directly on the
     * activity.
     */
    private BaseTask.FlowListener flowListener;
    private final KeyStorage keyStorage;
    /**
     * Whether this is set decides in onVerificationFailed between showing an error dialog, which
     * keeps the screen open, and finishing the activity.
     */
    private PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener verificationListener;

    public PhoneVerificationController(BaseActivity activity, StateManager stateManager,
                                       String sessionId, KeyStorage keyStorage) {
        activityRef = new WeakReference<>(activity);
        this.stateManager = stateManager;
        this.sessionId = sessionId;
        this.keyStorage = keyStorage;
    }

    public void setFlowListener(BaseTask.FlowListener flowListener) {
        this.flowListener = flowListener;
    }

    @Override
    public void onPhoneNumberVerified(PhoneNumberResponse response) {
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.hideProgressDialog();
        // A null response stores "" rather than null, so savePhoneNumber always receives a
        // non-null value.
        String phoneNumber = response != null ? response.getPhoneNumber() : EMPTY;
        // The number is saved before onSuccess runs, so code triggered by the listener can already
        // find it in the state manager.
        stateManager.savePhoneNumber(sessionId, phoneNumber);
        if (flowListener != null) {
            flowListener.onSuccess();
        }
    }

    /**
     * Returns AppController.RESULT_ERROR with the resolved message text, not the resource id, in
     * the "RRP_MESSAGE" extra, then closes the activity.
     */
    public void finishWithMessage(int messageResId) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("RRP_MESSAGE", activity.getString(messageResId));
        activity.setResult(AppController.RESULT_ERROR, intent);
        activity.finish();
    }

    public void setVerificationListener(PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener listener) {
        this.verificationListener = listener;
    }

    /** Lets the user pick how to verify the phone (SMS or call); the choice goes to the listener. */
    public void selectVerificationType(PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener listener) {
        // The listener is kept even when the activity is gone, so later cancellations and failures
        // still see it.
        setVerificationListener(listener);
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            PhoneVerificationMethodFragment.showOnLayoutChange(activity);
        }
    }

    @Override
    public void onRequestFailed() {
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (flowListener != null) {
            // The error goes to exactly one place: the flow listener when present, otherwise the
            // activity's own error display.
            flowListener.onFailure(StringRes2.int_error_message);
        } else {
            activity.showError(StringRes2.int_error_message);
        }
        activity.hideProgressDialog();
        // Besides the activity's progress dialog, the indicator tagged "REQUEST_SECURITY_CODE" is
        // hidden too, so no spinner outlives the failed request.
        ProgressIndicator.Factory.getInstance().hide("REQUEST_SECURITY_CODE");
    }

    @Override
    public void onVerificationFailed() {
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.hideProgressDialog();
        ProgressIndicator.Factory.getInstance().hide("REQUEST_SECURITY_CODE");
        if (verificationListener != null) {
            CallsignDialog.showSimpleDialog(activity.getSupportFragmentManager(), DIALOG_TAG,
                    null, activity.getString(StringRes2.phone_verification_error_message),
                    activity.getString(StringRes2.ui_button_text_ok));
        } else {
            finishWithMessage(StringRes2.phone_verification_error_message);
        }
    }

    @Override
    public void onMethodCanceled() {
        // A cancellation from the flow reports true to the listener; cancelMethodSelection reports
        // false, which lets the listener tell the two sources apart.
        notifyMethodCanceled(true);
    }

    /**
     * Notifies listener about phone verification method canceled with given info
     *
     * @param validApp value passed on to the listener
     */
    private void notifyMethodCanceled(boolean validApp) {
        if (verificationListener != null) {
            verificationListener.onPhoneVerificationMethodCanceled(validApp);
        }
    }

    @Override
    public void onKeyStorageError() {
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.hideProgressDialog();
        finishAfterKeyStorageError(activity);
    }

    /**
     * Cancel Method, call listener when exists
     */
    public void cancelMethodSelection() {
        notifyMethodCanceled(false);
    }

    /**
     * Key storage error - finish the activity with an error result
     *
     * @param activity current activity
     */
    private void finishAfterKeyStorageError(BaseActivity activity) {
        // All stored keys are deleted before the error result is returned, so a later attempt
        // starts without any of the previous keys.
        keyStorage.deleteAllKeys();
        Intent intent = new Intent();
        intent.putExtra("RRP_MESSAGE", activity.getString(StringRes2.error_key_generation));
        // This path sets the literal result code 51797 rather than the AppController.RESULT_ERROR
        // used by finishWithMessage.
        activity.setResult(51797, intent);
        activity.finish();
    }
}
