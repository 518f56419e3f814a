package com.lannono.sdk.internal;

/**
 * Reports the outcome of a reactivation verification step (a security code request, a session) through the
 * screen's DialogController: a failure shows its message; success and cancel need no message.
 */
public final class DialogHandler implements BaseTask.FlowListener {

    private final DialogController dialogController;

    public DialogHandler(DialogController dialogController) {
        this.dialogController = dialogController;
    }

    @Override
    public void onSuccess() {
        // the flow goes on by itself
    }

    @Override
    public void onFailure(int errorCode) {
        if (errorCode != 0) {
            dialogController.showMessage(errorCode);
        }
    }

    @Override
    public void onCancel() {
        // nothing to show
    }
}
