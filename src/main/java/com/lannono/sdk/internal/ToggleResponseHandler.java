package com.lannono.sdk.internal;

import okhttp3.Headers;

/** Hands the phone number of a successful callsign / field request on to its listener. */
public class ToggleResponseHandler extends BaseCallback<PhoneNumberResponse> {

    private final ResponseListener listener;

    public interface ResponseListener {
        void onResponse(String phoneNumber);
    }

    public ToggleResponseHandler(ErrorHandler errorHandler, ResponseListener listener) {
        super(errorHandler);
        this.listener = listener;
    }

    @Override
    public void onSuccess(PhoneNumberResponse response, Headers headers, int status) {
        listener.onResponse(response != null ? response.getPhoneNumber() : null);
    }
}
