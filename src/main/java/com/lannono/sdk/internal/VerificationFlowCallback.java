/*
 * Reports a phone verification flow's outcome: a verified number, or a cancel or failure signal.
 */
package com.lannono.sdk.internal;

public interface VerificationFlowCallback {
    void onMethodCanceled();

    void onPhoneNumberVerified(PhoneNumberResponse phoneNumberResponse);

    void onVerificationFailed();

    void onRequestFailed();

    void onKeyStorageError();
}
