/*
 * Handles the outcome of a task flow. Success records in preferences that a forgot-PIN request was
 * sent, failure shows the error code through DialogClickHandler, and cancel does nothing.
 */
package com.lannono.sdk.internal;

public class ForwardingCallback implements BaseTask.FlowListener {
    private final DialogClickHandler clickHandler;
    private SdkPreferences preferences;

    public ForwardingCallback(DialogClickHandler handler, SdkPreferences client) {
        clickHandler = handler;
        preferences = client;
    }

    @Override
    public void onSuccess() {
        preferences.setForgotPinRequestSent(true);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFailure(int errorCode) {
        DialogClickHandler.showError(errorCode);
    }
}
