/*
 * Callback contract for a progress flow: messages given as resource ids, PIN results, error and
 * warning reports, and proceed or finish signals.
 */
package com.lannono.sdk.internal;

public interface ProgressListener {
    void showMessage(int titleRes, int messageRes);

    void onPinResult(int resultCode, String pin);

    void onErrorMessage(String message);

    void onProceed();

    void onProgressFinished();

    void onWarning();

    void onError(int errorRes, String message);
}
