package com.lannono.sdk.internal;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Passes the nonce of a nonce response to an {@link ApiRequest.ResultListener}.
 */
public class ApiCallback extends BaseCallback<NonceResponse> {

    private static final String TAG = ApiCallback.class.getSimpleName();

    private final ApiRequest.ResultListener listener;

    public ApiCallback(ErrorHandler errorHandler, ApiRequest.ResultListener listener) {
        super(errorHandler);
        this.listener = listener;
    }

    @Override
    public void onSuccess(NonceResponse data, Headers headers, int status) {
        if (data != null && data.getNonce() != null) {
            listener.onResult(data.getNonce());
        } else {
            listener.onError();
        }
    }

    @Override
    protected void onErrorResponse(ResponseBody errorBody, Headers headers, int status) {
        super.onErrorResponse(errorBody, headers, status);
        listener.onError();
    }

    @Override
    public void onFailure(Call<NonceResponse> call, Throwable t) {
        super.onFailure(call, t);
        listener.onError();
    }
}
