/*
 * Connection states as source-only int constants, numbered 0 for DISCONNECTED through 7 for
 * CLOSED, with no retention at runtime.
 */
package com.lannono.sdk.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConnectionState {

    int DISCONNECTED = 0;
    int CONNECTING = 1;
    int AUTHENTICATING = 2;
    int CONNECTED = 3;
    int SUSPENDED = 4;
    int RECONNECTING = 5;
    int CLOSING = 6;
    int CLOSED = 7;

}
