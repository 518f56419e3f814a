package com.lannono.sdk.internal;

final class FieldConfigReloadListener implements DomainFetchCallback.Listener {

    final YUmeMyUFhGjHqlPOBTrYpNlYO5YDJClosure step;

    FieldConfigReloadListener(YUmeMyUFhGjHqlPOBTrYpNlYO5YDJClosure step) {
        this.step = step;
    }

    @Override
    public final void onError(String message) {
        step.callback.onFailed();
    }

    @Override
    public final void onSuccess() {
        FetchDomainTask.fetch(step.key, new FetchedFieldConsumer(this));
    }
}
