package com.lannono.sdk.internal;

/**
 * Callbacks of the passcode (OTP) screen: the PIN pad's presenter hands the one-time code that it
 * computed to the screen's {@link Listener} (OtpPresenter), which returns it to the caller.
 */
public final class OtpCallbacks {

    private OtpCallbacks() {
    }

    /** Receives the one-time code made for the PIN that the user typed. */
    public interface Listener extends ProgressListener {
        void onCodeEntered(int code);
    }
}
