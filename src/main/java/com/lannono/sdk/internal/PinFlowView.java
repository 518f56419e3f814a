package com.lannono.sdk.internal;

public interface PinFlowView {
    void showPinEntry();

    void clearPin();

    void showAttempts(int remainingAttempts);

    void onPinSuccess();

    void showPinError();

    void showPinLocked();

    void showMessage(String message);
}
