package com.lannono.sdk.internal;

/**
 * A domain configuration request waiting in the registration's RequestQueue; its answer goes to the callback.
 */
public final class QueuedRequest {

    private final RequestQueue queue;
    private final DomainFetchCallback callback;

    public QueuedRequest(RequestQueue queue, DomainFetchCallback callback) {
        this.queue = queue;
        this.callback = callback;
    }

    void send() {
        queue.requestDomains(callback);
    }
}
