/*
 * Callbacks a PIN flow uses to show progress, errors and events, and to finish in three ways.
 */
package com.lannono.sdk.internal;

public interface PinFlowView {
    void hideProgress();

    void showError(String message);

    void finish();

    void finishSecurePin();

    void finishReadOnly();

    void handleEvent(int event);

    void showTransactionCompleted();
}
