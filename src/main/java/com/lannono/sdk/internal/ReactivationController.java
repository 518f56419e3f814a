package com.lannono.sdk.internal;

public class ReactivationController implements ToggleResponseHandler.ResponseListener {

    private final RequestEncoder.EncoderCallback callback;
    private final RequestEncoder encoder;

    public ReactivationController(RequestEncoder.EncoderCallback callback, RequestEncoder encoder) {
        this.callback = callback;
        this.encoder = encoder;
    }

    @Override
    public void onResponse(String phoneNumber) {
        encoder.encode(phoneNumber, callback);
    }

}
