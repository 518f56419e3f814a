package com.lannono.sdk.internal;

/**
 * The client of the device-profiling (locker key) request that {@link RequestRetryHandler} retries.
 */
public interface ApiClient2 {

    void onResponse(String serverLocker, String sessionId, int errorCode, String errorMsg, boolean retried);

    boolean isRetryableCode(int code);

    void onComplete();
}
