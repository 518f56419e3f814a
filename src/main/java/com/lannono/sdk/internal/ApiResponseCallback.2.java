package com.lannono.sdk.internal;

import okhttp3.Headers;
import okhttp3.ResponseBody;

public class ApiResponseCallback extends BaseCallback {
    private final ApiService.SimpleCallback callback;

    public ApiResponseCallback(ErrorHandler errorHandler, ApiService.SimpleCallback callback) {
        super(errorHandler);
        this.callback = callback;
    }

    public void onResponse(SimpleResponse simpleResponse, Headers headers, int statusCode) {
        this.callback.onComplete();
    }

    @Override
    public void onSuccess(Object response, Headers headers, int code) {
        onResponse((SimpleResponse) response, headers, code);
    }

    @Override
    protected void onError(ResponseBody response, Headers headers, int code) {
        switch (code) {
            case 400:
            case 466:
                this.callback.onRejected();
                return;
            default:
                super.onError(response, headers, code);
                return;
        }
    }
}
