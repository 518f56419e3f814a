package com.lannono.sdk.internal;

/**
 * What a screen does on the buttons of its result dialog (ResultDialogBinder): retry the failed step, contact
 * support, or leave; the primary step differs per screen, and a screen without that step leaves it unset.
 */
public interface ErrorListener {
    void onRetry();

    void onContactSupport();

    default void onCancelled() {
    }

    default void onResetPinRequested() {
    }

    default void onContinue() {
    }

    default void onProceed() {
    }
}
