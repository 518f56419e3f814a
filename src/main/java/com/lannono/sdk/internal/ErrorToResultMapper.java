/*
 * Lets an RxJava error be replaced by a VoidResult value, so the stream carries a value instead of
 * failing. An HttpException fills the result with its status code and the body parsed by the
 * controller's error handler. Any other throwable is stored as the error, which leaves code and
 * response unset.
 */
package com.lannono.sdk.internal;

import io.reactivex.functions.Function;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Converts a throwable into a VoidResult.
 */
class ErrorToResultMapper implements Function<Throwable, VoidResult> {
    final TransactionProfilingController controller;

    ErrorToResultMapper(TransactionProfilingController transactionProfilingController) {
        controller = transactionProfilingController;
    }

    public VoidResult map(Throwable throwable) {
        VoidResult voidResult = new VoidResult();
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            int code = response.code();
            ApiResponse parse = this.controller.errorHandler.parseErrorBody(response.errorBody());
            voidResult.setCode(code);
            voidResult.setResponse(parse);
        } else {
            voidResult.setError(throwable);
        }
        return voidResult;
    }

    @Override
    public VoidResult apply(Throwable throwable) throws Exception {
        return map(throwable);
    }
}
