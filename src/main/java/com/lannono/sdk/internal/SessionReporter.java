package com.lannono.sdk.internal;

import app.ids.n;

public final class SessionReporter extends AppIdCallback {

    SessionReporter(CipherTask cipherTask) {
        super(cipherTask);
    }

    public final void reportStart() {
        cipherTask.prepare();
        cipherTask.getTarget().update(n.i);
    }

    public final void reportTenant() {
        cipherTask.getTarget().clear();
    }
}
