package com.lannono.sdk.internal;

import app.callbacks.ResultCallback;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Handles the answer to a submitted registration field: success, or an error (a failed request or an error answer).
 */
public class FieldCallback extends BaseCallback<Void> {

    private static final String TAG = "com.lannono.sdk.internal.FieldCallback";
    private final ResultCallback resultCallback;

    public FieldCallback(ErrorHandler errorHandler, ResultCallback resultCallback) {
        super(errorHandler);
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(Void data, Headers headers, int status) {
        resultCallback.onSuccess();
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        logFailure(TAG, call.request(), t);
        resultCallback.onError();
    }

    @Override
    protected void onErrorResponse(ResponseBody errorBody, Headers headers, int status) {
        resultCallback.onError();
    }
}
