/*
 * A loader that, once loading finishes, reports success through the session's result callback.
 */
package com.lannono.sdk.internal;

public final class RefreshTask extends BaseLoader {
    private KeyDerivationSession session;

    public RefreshTask(KeyDerivationSession session) {
        super(session);
        this.session = session;
    }

    @Override
    protected final void onLoaded() {
        this.session.getResultCallback().onSuccess();
    }
}
