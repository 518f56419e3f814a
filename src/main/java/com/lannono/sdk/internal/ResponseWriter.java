package com.lannono.sdk.internal;

/**
 * Sends the registration request that a PIN's challenge produced (ChallengeResponseHandler) to the backend;
 * the request queue of the registration flow (AuthPresenter's RequestQueue) is one.
 */
public interface ResponseWriter {
    void register(String registerRequest, ChallengeResultHandler callback);
}
