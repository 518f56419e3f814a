package com.lannono.sdk.internal;

/**
 * Why a transaction failed, as the string resource of the message to show.
 */
public interface ErrorReason {
    int getMessageRes();
}
