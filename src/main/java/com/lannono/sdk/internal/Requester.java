package com.lannono.sdk.internal;

import app.ids.StringRes2;

/**
 * Asks the backend to reset the user's PIN (after "forgot PIN" or a blocked PIN) and reports the outcome
 * to its listener: success, or the message of a network failure.
 */
public class Requester {

    private final PinResetManager pinResetManager;
    private final BaseTask.FlowListener listener;

    public Requester(PinResetManager pinResetManager, SdkPreferences preferences, BaseTask.FlowListener listener) {
        this.pinResetManager = pinResetManager;
        this.listener = listener;
    }

    public void sendResetRequest() {
        pinResetManager.resetPin(new ReflectiveApiClient.ResetRequest() {
            @Override
            public void onComplete() {
                listener.onSuccess();
            }

            @Override
            public void onNetworkError() {
                listener.onFailure(StringRes2.network_failure_message);
            }
        });
    }
}
