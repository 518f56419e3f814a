package com.lannono.sdk.internal;

public interface VerificationFlowCallback {
    void onCancel();

    void onResponse(PhoneNumberResponse phoneNumberResponse);

    void onError();

    void onRetry();

    void onSuccess();
}
