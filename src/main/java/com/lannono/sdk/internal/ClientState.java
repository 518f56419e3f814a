package com.lannono.sdk.internal;

/**
 * The registration state of the SDK client, as {@link SdkSession} stores it.
 */
public enum ClientState {
    REGISTERED,
    ENTER_DETAILS,
    UPDATE_IS_REQUIRED,
    ACCOUNT_INSTANCE_REVOKED
}
