package com.lannono.sdk.internal;

/**
 * Handles the responses of the app-id requests that a {@link CipherTask} sends.
 */
public class AppIdCallback extends BaseLoader {

    protected final CipherTask cipherTask;

    public AppIdCallback(CipherTask cipherTask) {
        super(cipherTask);
        this.cipherTask = cipherTask;
    }

    @Override
    protected void onLoaded() {
        cipherTask.getCallback().onDone();
    }

    /**
     * The request could not be prepared.
     */
    public void reportError() {
        logError();
    }

    /**
     * The session ended on the server: the user authenticates again with the PIN.
     */
    public void onSessionExpired() {
        showPinFields();
    }
}
