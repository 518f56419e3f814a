package com.lannono.sdk.internal;

public class ToggleListener implements ResultCallback {

    private final DomainRequester requester;
    private final DomainFetchCallback callback;

    public ToggleListener(DomainRequester requester, DomainFetchCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean result) {
        if (result)
            requester.request(callback);
        else
            callback.onDisabled();
    }

}
