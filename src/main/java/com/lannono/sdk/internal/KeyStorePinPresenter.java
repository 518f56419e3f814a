package com.lannono.sdk.internal;

/**
 * The two-step PIN entry of a new PIN (registration, PIN change): the PIN, then its confirmation.
 */
public interface KeyStorePinPresenter {

    /**
     * Receives the entered PIN and its confirmation.
     */
    interface PinValidationCallback {
        void onPinEntered(char[] pin);

        void onPinConfirmed(char[] pin);
    }
}
