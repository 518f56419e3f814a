/*
 * Lets an RxJava error path log a Throwable under the controller's tag. Only the message is
 * logged, so the stack trace is dropped, and a null message prints as "null".
 */
package com.lannono.sdk.internal;

import io.reactivex.functions.Consumer;

import com.lannono.core.util.Log;

class ErrorLogConsumer implements Consumer<Throwable> {
    final TransactionProfilingController controller;

    ErrorLogConsumer(TransactionProfilingController transactionProfilingController) {
        controller = transactionProfilingController;
    }

    public void logError(Throwable throwable) {
        Log.e(TransactionProfilingController.TAG, "Unexpected error occurred " + throwable.getMessage());
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        logError(throwable);
    }
}
