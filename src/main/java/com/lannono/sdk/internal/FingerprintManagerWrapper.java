package com.lannono.sdk.internal;

/**
 * Fingerprint authentication as the transaction screens use it (FingerprintAuthenticator is the implementation).
 */
public interface FingerprintManagerWrapper {

    String DIALOG_TAG = "FINGERPRINT_CONFIRMATION_DIALOG";

    int getAttemptCount();

    void setAttemptCount(int attemptCount);

    void resetAttemptCount();

    boolean isFingerprintAvailable();

    void startAuthentication();

    void cancelAuthentication();

    void retryIfForeground();

    void setStateListener(StateCallback stateListener);

    void setIdentifyCallback(IdentifyCallback identifyCallback);

    boolean hasIdentifyCallback();

    void clearCallbacks();

    /**
     * The screen that asked for the fingerprint.
     */
    interface IdentifyCallback {
        /** The fingerprint is read again (the app came back to the foreground). */
        void onIdentifyResumed();

        void onNoCryptoObject();

        void onIdentified();

        void onCancel();

        void onUsePinPad();
    }

    /**
     * The state shown while the fingerprint is read: a failed attempt (retry), the sensor ready again
     * after the app came back to the foreground, or no more attempts (the PIN pad is offered).
     */
    interface StateCallback {
        void showFailed();

        void showSuccess();

        void showConfirmed();
    }
}
