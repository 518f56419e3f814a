package com.lannono.sdk.internal;

/**
 * Hands a wrapped callback on to the callbacks registered for it (ResultRouter).
 */
public interface Dispatcher {
    void dispatch(CallbackWrapper wrapper);
}
