/*
 * Turns a boolean result into a domain request: true asks the DomainsRepository to fetch domains
 * into the stored callback, and false calls that callback's onDisabled.
 */
package com.lannono.sdk.internal;

public class ToggleListener implements ResultCallback {

    private final DomainsRepository requester;
    private final DomainFetchCallback callback;

    public ToggleListener(DomainsRepository requester, DomainFetchCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean result) {
        if (result)
            requester.requestDomains(callback);
        else
            callback.onDisabled();
    }

}
