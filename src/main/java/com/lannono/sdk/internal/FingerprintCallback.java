/*
 * Forwards the three outcomes of Android fingerprint authentication to a FingerprintAuthenticator:
 * an error with its code and message, a failed attempt, and success. Each method calls the
 * platform superclass first, and the result object from a success is not passed on. Requires API
 * 23, where FingerprintManager was introduced.
 */
package com.lannono.sdk.internal;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;

@TargetApi(23)
class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    final FingerprintAuthenticator authenticator;

    FingerprintCallback(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        this.authenticator.onAuthError(errorCode, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        this.authenticator.onAuthFailed();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        this.authenticator.onAuthSucceeded();
    }
}
