package com.lannono.sdk.internal;

/**
 * A loading task that makes a single api request and notifies of any error or result
 */
public class ApiRequest {

    private final NonceApi nonceApi;
    private final ErrorHandler errorHandler;
    private final ResultListener resultListener;

    public ApiRequest(NonceApi nonceApi, ErrorHandler errorHandler, ResultListener resultListener) {
        this.nonceApi = nonceApi;
        this.errorHandler = errorHandler;
        this.resultListener = resultListener;
    }

    /**
     * Each call builds a new callback and enqueues a fresh nonce request. The outcome arrives
     * later through that callback, not when this method returns.
     */
    public void execute() {
        ApiCallback apiCallback = new ApiCallback(errorHandler, resultListener);
        nonceApi.fetchNonce().enqueue(apiCallback);
    }

    public interface ResultListener {
        void onResult(String nonce);
        void onError();
    }

}
