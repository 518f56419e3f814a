/*
 * Receives a phone number from a toggle response and passes it, with the callback given at
 * construction, to the encoder.
 */
package com.lannono.sdk.internal;

public class ReactivationController implements ToggleResponseHandler.ResponseListener {

    private final CallsignEncoder.CallsignCallback callback;
    private final CallsignEncoder encoder;

    public ReactivationController(CallsignEncoder.CallsignCallback callback, CallsignEncoder encoder) {
        this.callback = callback;
        this.encoder = encoder;
    }

    @Override
    public void onResponse(String phoneNumber) {
        encoder.encode(phoneNumber, callback);
    }

}
