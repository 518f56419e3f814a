/*
 * Forwards session events to the cipherTask's callback: reportStart marks the request started
 * before calling onStart, and reportTenant calls onProgress.
 */
package com.lannono.sdk.internal;

public final class SessionReporter extends AppIdCallback {

    SessionReporter(CipherTask cipherTask) {
        super(cipherTask);
    }

    public final void reportStart() {
        cipherTask.onRequestStarted();
        cipherTask.getCallback().onStart();
    }

    public final void reportTenant() {
        cipherTask.getCallback().onProgress();
    }
}
