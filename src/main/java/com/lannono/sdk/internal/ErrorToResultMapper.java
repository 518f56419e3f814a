package com.lannono.sdk.internal;

import c.a.e0.n;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Converts a throwable into a VoidResult.
 */
class ErrorToResultMapper implements n {
    final TransactionProfilingController controller;

    ErrorToResultMapper(TransactionProfilingController transactionProfilingController) {
        controller = transactionProfilingController;
    }

    public VoidResult map(Throwable throwable) {
        VoidResult voidResult = new VoidResult();
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            int code = response.code();
            ApiResponse parse = this.controller.errorParser.parse(response.errorBody());
            voidResult.setCode(code);
            voidResult.setResponse(parse);
        } else {
            voidResult.setError(throwable);
        }
        return voidResult;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return map((Throwable) obj);
    }
}
