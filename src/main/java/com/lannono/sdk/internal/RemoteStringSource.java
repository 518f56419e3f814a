package com.lannono.sdk.internal;

import io.reactivex.Maybe;

/**
 * Sends a collected event to the backend and gives back the backend's answer.
 */
public interface RemoteStringSource {

    Maybe<String> upload(String event);
}
