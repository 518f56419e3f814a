/*
 * Routes a boolean result: true hands the wrapper to the dispatcher, false runs the fallback
 * action instead, and exactly one of them runs per call.
 */
package com.lannono.sdk.internal;

public class ResultRouter implements ResultCallback {

    private final Dispatcher dispatcher;
    private final CallbackWrapper wrapper;
    private final ActionCallback fallback;

    ResultRouter(Dispatcher dispatcher, CallbackWrapper wrapper, ActionCallback fallback) {
        this.dispatcher = dispatcher;
        this.wrapper = wrapper;
        this.fallback = fallback;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            dispatcher.dispatch(wrapper);
        } else {
            fallback.onAction();
        }
    }
}
