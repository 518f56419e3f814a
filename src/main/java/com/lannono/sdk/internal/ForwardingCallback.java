package com.lannono.sdk.internal;

public class ForwardingCallback implements BaseTask.FlowListener {
    private final DialogClickHandler clickHandler;
    private SdkPreferences preferences;

    public ForwardingCallback(DialogClickHandler handler, SdkPreferences client) {
        clickHandler = handler;
        preferences = client;
    }

    @Override
    public void onFinished() {
        preferences.setCompleted(true);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onError(int errorCode) {
        DialogClickHandler.handleError(errorCode);
    }
}
