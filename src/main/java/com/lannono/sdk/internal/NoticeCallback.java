package com.lannono.sdk.internal;

import app.callbacks.GenericCallback;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Forwards the text of a fetched notice to a {@link GenericCallback}.
 */
public class NoticeCallback extends BaseCallback<ResponseBody> {
    private static final String TAG = "";
    private final GenericCallback<String> callback;

    public NoticeCallback(GenericCallback<String> callback, ErrorHandler errorHandler) {
        super(errorHandler);
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResponseBody body, Headers headers, int statusCode) {
        try {
            callback.onSuccess(body != null ? body.string() : null);
        } catch (IOException e) {
            callback.onError();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        logFailure(TAG, call.request(), throwable);
        callback.onError();
    }

    @Override
    public void onErrorResponse(ResponseBody errorBody, Headers headers, int statusCode) {
        callback.onError();
    }
}
