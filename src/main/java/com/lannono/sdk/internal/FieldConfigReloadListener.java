package com.lannono.sdk.internal;

final class FieldConfigReloadListener implements DomainConfigRequest.Listener {

    final YUmeMyUFhGjHqlPOBTrYpNlYO5YDJClosure step;

    FieldConfigReloadListener(YUmeMyUFhGjHqlPOBTrYpNlYO5YDJClosure step) {
        this.step = step;
    }

    @Override
    public final void onFailure(String message) {
        step.callback.onFailed();
    }

    @Override
    public final void onSuccess() {
        FetchDomainTask.fetch(step.key, new FetchedFieldConsumer(this));
    }
}
