package com.lannono.sdk.internal;

import app.callbacks.StringListCallback;

/**
 * Enqueues the integration API call with a callback wrapped for result handling.
 */
public final class ApiCallExecutor {

    private final IntegrationApi integrationApi;

    /**
     * Passed to the wrapping callback.
     */
    private final ErrorHandler resultHandler;

    public ApiCallExecutor(final IntegrationApi integrationApi,
                           final ErrorHandler resultHandler) {
        this.integrationApi = integrationApi;
        this.resultHandler = resultHandler;
    }

    public final void execute(final StringListCallback callback) {
        // Wrap the caller's callback so the result handler sees the response first.
        final DisabledServicesCallback stringListCallback =
                new DisabledServicesCallback(resultHandler, callback);

        integrationApi.isDisabled().enqueue(stringListCallback);
    }
}
