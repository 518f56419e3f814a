package com.lannono.sdk.internal;

/**
 * Takes the result of a device-profiling step back on the main thread ({@link ActionRunnable}).
 */
interface ResultController {

    /** @return true when someone still waits for the result. */
    boolean isReady();

    void deliverResult(int code, String message);

    /** Nobody waits for the result any more. */
    void onNotReady();
}
