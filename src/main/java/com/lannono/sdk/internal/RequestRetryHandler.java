/*
 * Decides the follow-up after an ApiClient2 request returns a status code or throws. Codes the
 * ErrorHandler knows go to that handler. A 404 resends the request with its original type. Other
 * codes and non-IO errors go through handleFailure, where the PendingTransactionResponse policy
 * picks between a typeless re-request and a resend. An IOException only completes the client.
 */
package com.lannono.sdk.internal;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Encapsulates retry and fallback logic for ApiClient2 requests.
 */
public class RequestRetryHandler {
    private final ApiClient2 apiClient;
    private final int requestType;
    private final String url;
    private final PendingTransactionResponse policy;
    private final ErrorHandler resultHandler;

    public RequestRetryHandler(final ApiClient2 apiClient, final int requestType,
                               final String url, final PendingTransactionResponse policy,
                               final ErrorHandler resultHandler) {
        this.apiClient = apiClient;
        this.requestType = requestType;
        this.url = url;
        this.policy = policy;
        this.resultHandler = resultHandler;
    }

    /**
     * handle response code
     */
    public void execute(final ApiResponse response, final int code) throws Exception {
        // The known-code check comes first, so any code the ErrorHandler claims, even 404, never
        // reaches handleStatus.
        final boolean canHandle = resultHandler.isKnownCode(code);
        if (canHandle) {
            resultHandler.handleErrorCode(code, response);
        } else {
            handleStatus(code);
        }
    }

    private void handleStatus(final int code) {
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            sendRequest();
        } else {
            handleFailure();
        }
    }

    void handleFailure() {
        // Without a policy, or when the policy asks for device profiling, request the url again
        if (shouldProfile()) {
            retryRequest();
        } else {
            sendRequest();
        }
    }

    void sendRequest() {
        // Both follow-ups go back through onResponse with null response arguments; a resend keeps
        // requestType and passes true, while retryRequest uses -1 and false.
        apiClient.onResponse(null, null, requestType, url, true);
    }

    /**
     * Request the url again without a request type.
     */
    private void retryRequest() {
        apiClient.onResponse(null, null, -1, url, false);
    }

    boolean canRetry() {
        return apiClient.isRetryableCode(requestType);
    }

    private boolean shouldProfile() {
        // A missing policy counts as a profiling request, so a null policy always leads to
        // retryRequest.
        return policy == null || policy.shouldProfileDevice();
    }

    /**
     * handle error
     */
    public void onError(Throwable t) {
        // Only IOException skips the retry logic; any other Throwable takes the same branch as an
        // unknown status code.
        if (t instanceof IOException) {
            apiClient.onComplete();
        } else {
            handleFailure();
        }
    }
}
