package com.lannono.sdk.internal;

/**
 * Handles the locker request's failures: an error answer of the backend, or a failure to reach it.
 * Both are reported to the {@link TransactionProfilingController}, which decides whether to retry.
 */
class LockerRetryRequest {

    final TransactionProfilingController controller;
    final int code;
    final String message;
    final ErrorHandler errorHandler;

    LockerRetryRequest(TransactionProfilingController controller, int code, String message,
                       PendingTransactionResponse transactionInfo, ErrorHandler errorHandler) {
        this.controller = controller;
        this.code = code;
        this.message = message;
        this.errorHandler = errorHandler;
    }

    /**
     * The backend answered with an error.
     *
     * @param response   the parsed error body
     * @param statusCode the HTTP status
     */
    void onSuccess(ApiResponse response, int statusCode) {
        String errorMessage = response != null ? response.getUserMessage() : message;
        controller.onResponse(null, null, statusCode, errorMessage, true);
    }

    /**
     * The request did not reach the backend.
     */
    void onFailure(Throwable error) {
        controller.onResponse(null, null, code, errorHandler.messageFor(error), true);
    }
}
