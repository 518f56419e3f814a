package com.lannono.sdk.internal;

/**
 * Sends the signed profile of a newly registered device to the backend (ProfilePresenter); RequestQueue is one.
 */
public interface ProfileGateway {
    void sendSignedData(String clientId, String payload, String signature, ProfileCallback callback);
}
