/*
 * Drives a PIN prompt through its host callback: start opens the dialog, a completed PIN ends the
 * flow as a success, and clearing the PIN cancels it.
 */
package com.lannono.sdk.internal;

public final class CharSecretHandler extends BaseCallbackPresenter implements PinCompleteSource.PinCompleteListener{

    public interface CharSecretCallback extends Host {
        void showPinDialog();
    }

    private final CharSecretCallback callback;

    public CharSecretHandler(CharSecretCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public final void start() {
        callback.showPinDialog();
    }

    @Override
    public final void onPinComplete(char[] charSecret) {
        // The entered characters are not checked here, so any completed PIN counts as a success.
        callback.finishWithSuccess();
    }

    @Override
    public final void onPinCleared() {
        callback.onCancel();
    }
}
