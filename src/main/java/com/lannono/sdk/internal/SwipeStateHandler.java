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
        controller.setListener(this);
    }

    public final void complete() {
        callback.onComplete();
    }

    @Override
    public final void onFlowProgress(int step) {
        dismissBinder();
    }

    @Override
    public final void onFlowCancel() { }

    @Override
    public final void onFlowComplete() {
        dismissBinder();
    }

    @Override
    public final void onComplete() {
        preferences.setCompleted(true);
        dismissBinder();
    }

    public final void proceed() {
        if (preferences.isCompleted()) {
            cancelFlow();
            return;
        }
        if (controller.getCurrentTask() instanceof IntentLauncherTask) {
            ((IntentLauncherTask) controller.getCurrentTask()).launch();
        } else {
            binder.prepare();
            requestSession();
        }
    }

    public final void restart() {
        if (resetBinder) {
            binder.reset();
        }
        if (preferences.isCompleted()) {
            dismissBinder();
        } else {
            requestSession();
        }
    }

    private void cancelFlow() {
        callback.onCancel();
    }

    private void requestSession() {
        controller.startSession(sessionKey, this);
    }

    private void dismissBinder() {
        binder.dismiss();
    }

    public interface StateCallback {
        void onComplete();
        void onCancel();
    }
}
