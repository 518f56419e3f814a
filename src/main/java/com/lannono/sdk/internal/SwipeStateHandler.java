/*
 * Steers a reactivation-code flow between the verification view and a session controller, using a
 * saved sent flag to choose between starting a session and going straight to code entry. It
 * registers itself with the controller on construction. Its success, failure and completion
 * callbacks all switch the view to code entry, while onCancel does nothing.
 */
package com.lannono.sdk.internal;

public final class SwipeStateHandler implements
        IntentLauncherTask.CompletionListener,
        BaseTask.FlowListener {

    private final VerificationViewBinder binder;
    private final SdkPreferences preferences;
    private final String sessionKey;
    private final StateCallback callback;
    private final boolean resetBinder;
    private final SessionController controller;

    public SwipeStateHandler(
            VerificationViewBinder binder,
            SdkPreferences preferences,
            String sessionKey,
            boolean resetBinder,
            StateCallback callback,
            SessionController controller) {

        this.binder = binder;
        this.preferences = preferences;
        this.sessionKey = sessionKey;
        this.callback = callback;
        this.resetBinder = resetBinder;
        this.controller = controller;
        controller.setFlowListener(this);
    }

    public final void complete() {
        callback.onComplete();
    }

    @Override
    public final void onFailure(int step) {
        dismissBinder();
    }

    @Override
    public final void onCancel() { }

    @Override
    public final void onSuccess() {
        dismissBinder();
    }

    @Override
    public final void onComplete() {
        // The flag is set before the view switch, so later proceed calls cancel and later restart
        // calls skip the session.
        preferences.setReactivationCodeSent(true);
        dismissBinder();
    }

    public final void proceed() {
        if (preferences.isReactivationCodeSent()) {
            cancelFlow();
            return;
        }
        // When the controller's current task launches an intent, launching it takes the place of
        // the resend view and the session request.
        if (controller.getBaseTask() instanceof IntentLauncherTask) {
            ((IntentLauncherTask) controller.getBaseTask()).launch();
        } else {
            binder.showResend();
            requestSession();
        }
    }

    public final void restart() {
        // The resend view is shown first, even when the sent flag then moves the view on to code
        // entry.
        if (resetBinder) {
            binder.showResend();
        }
        if (preferences.isReactivationCodeSent()) {
            dismissBinder();
        } else {
            requestSession();
        }
    }

    private void cancelFlow() {
        callback.onCancel();
    }

    private void requestSession() {
        controller.start(sessionKey, this);
    }

    private void dismissBinder() {
        binder.showCodeEntry();
    }

    public interface StateCallback {
        void onComplete();
        void onCancel();
    }
}
