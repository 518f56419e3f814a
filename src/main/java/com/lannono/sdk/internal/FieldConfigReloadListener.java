/*
 * Links the domain config reload back to the field lookup. A failed reload fails the field's
 * listener, and a successful one fetches the field by key into FetchedFieldConsumer.
 */
package com.lannono.sdk.internal;

final class FieldConfigReloadListener implements DomainFetchCallback.Listener {

    final CachedFieldConsumer step;

    FieldConfigReloadListener(CachedFieldConsumer step) {
        this.step = step;
    }

    @Override
    public final void onError(String message) {
        // The error message is dropped; the listener only learns that loading failed.
        step.callback.onFailed();
    }

    @Override
    public final void onSuccess() {
        FetchDomainTask.fetch(step.key, new FetchedFieldConsumer(this));
    }
}
