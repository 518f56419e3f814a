package com.lannono.sdk.internal;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class SimpleResponseHandler extends BaseCallback {
    private final ApiService.ActionListener listener;

    public SimpleResponseHandler(ErrorHandler errorHandler, ApiService.ActionListener actionListener) {
        super(errorHandler);
        this.listener = actionListener;
    }

    public void handleResponse(ResponseBody responseBody, Headers headers, int code) {
        this.listener.onComplete();
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        this.listener.onResult(true);
    }

    @Override
    public void onResponse(Object message, Headers headers, int i) {
        handleResponse((ResponseBody) message, headers, i);
    }
}
