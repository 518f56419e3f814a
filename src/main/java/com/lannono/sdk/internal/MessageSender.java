package com.lannono.sdk.internal;

/**
 * Sends a message to the backend; {@link ResponseCallback2} reports the outcome to its {@link Listener}.
 */
public interface MessageSender {

    interface Listener {
        void onSuccess(String response);

        void onRetry();

        void onLocked();

        void onNetworkError();

        void onError();
    }
}
