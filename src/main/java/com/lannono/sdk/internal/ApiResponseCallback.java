/*
 * Turns a Retrofit call on a raw ResponseBody into a bare success or error signal on a
 * ResultCallback: a success response calls onSuccess, while an error response or a failed call
 * calls onError, and only a failed call is also logged.
 */
package com.lannono.sdk.internal;

import app.callbacks.ResultCallback;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ApiResponseCallback extends BaseCallback<ResponseBody> {
    private final ResultCallback callback;
    public ApiResponseCallback(ErrorHandler errorHandler, ResultCallback callback) {
        super(errorHandler);
        this.callback=callback;
    }
    private static final String EMPTY_TAG="";
    @Override
    public void onSuccess(ResponseBody response, Headers headers, int statusCode) {
        callback.onSuccess();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        // The tag is empty, so only the request and the throwable identify this failure in the
        // log.
        logFailure(EMPTY_TAG, call.request(), throwable);
        callback.onError();
    }

    @Override
    protected void onErrorResponse(ResponseBody response, Headers headers, int statusCode) {
        callback.onError();
    }
}
