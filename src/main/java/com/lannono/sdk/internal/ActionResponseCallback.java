package com.lannono.sdk.internal;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ActionResponseCallback extends BaseCallback<ResponseBody> {
    private final ApiService.ActionCallback listener;

    public ActionResponseCallback(ErrorHandler errorHandler, ApiService.ActionCallback actionListener) {
        super(errorHandler);
        this.listener = actionListener;
    }

    public void handleResponse(ResponseBody responseBody, Headers headers, int code) {
        this.listener.onSuccess();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        this.listener.onError(true);
    }

    @Override
    public void onSuccess(ResponseBody message, Headers headers, int i) {
        handleResponse(message, headers, i);
    }

    @Override
    protected void onErrorResponse(ResponseBody errorBody, Headers headers, int code) {
        super.onErrorResponse(errorBody, headers, code);
        this.listener.onError(false);
    }
}
