package com.lannono.sdk.internal;

import c.a.e0.f;

import com.lannono.core.util.Log;

class ErrorLogConsumer implements f {
    final TransactionProfilingController controller;

    ErrorLogConsumer(TransactionProfilingController transactionProfilingController) {
        controller = transactionProfilingController;
    }

    public void logError(Throwable throwable) {
        Log.e(TransactionProfilingController.TAG, "Unexpected error occurred " + throwable.getMessage());
    }

    @Override
    public void accept(Object obj) throws Exception {
        logError((Throwable) obj);
    }
}
