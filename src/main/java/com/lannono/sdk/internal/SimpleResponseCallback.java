package com.lannono.sdk.internal;

import okhttp3.Headers;
import okhttp3.ResponseBody;

public class SimpleResponseCallback extends BaseCallback {
    private final ApiService.SimpleCallback callback;

    public SimpleResponseCallback(ErrorHandler errorHandler, ApiService.SimpleCallback callback) {
        super(errorHandler);
        this.callback = callback;
    }

    public void onResponse(SimpleResponse simpleResponse, Headers headers, int statusCode) {
        this.callback.onSuccess();
    }

    @Override
    public void onSuccess(Object response, Headers headers, int code) {
        onResponse((SimpleResponse) response, headers, code);
    }

    @Override
    protected void onErrorResponse(ResponseBody response, Headers headers, int code) {
        switch (code) {
            case 400:
            case 466:
                this.callback.onError();
                return;
            default:
                super.onErrorResponse(response, headers, code);
                return;
        }
    }
}
