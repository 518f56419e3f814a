package com.lannono.sdk.internal;

/**
 * Turns the outcome of a domain request into the next step of a flow: on success the action
 * runs; otherwise the flow listener hears of the cancel or failure.
 */
public class CallbackWrapper implements DomainCallback {

    private final BaseTask.FlowListener flowListener;
    private final ActionCallback action;

    public CallbackWrapper(BaseTask.FlowListener flowListener, ActionCallback action) {
        this.flowListener = flowListener;
        this.action = action;
    }

    @Override
    public void onNetworkUnavailable() {
        flowListener.onCancel();
    }

    @Override
    public void onSuccess(String uuid, String minervaHqSiteId) {
        action.onAction();
    }

    @Override
    public void onFailure() {
        flowListener.onFailure(0);
    }

    @Override
    public void onError(Exception ex) {
        flowListener.onFailure(0);
    }
}
