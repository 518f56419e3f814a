/*
 * Adapts a retrofit result for a RequestInformation call to a GenericCallback. A parsed success
 * passes its body on. A transport failure and an error response both end in a bare onError with no
 * detail.
 */
package com.lannono.sdk.internal;

import app.callbacks.GenericCallback;

import com.lannono.sdk.model.RequestInformation;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 *
 * Forwards retrofit results for a {@link RequestInformation} to a {@link GenericCallback}.
 *
 */

public class RequestInformationCallback extends BaseCallback<RequestInformation> {
    private static final String TAG = "";
    private final GenericCallback<RequestInformation> callback;

    public RequestInformationCallback(GenericCallback<RequestInformation> callback, ErrorHandler errorHandler) {
        super(errorHandler);
        this.callback = callback;
    }

    @Override
    public void onSuccess(RequestInformation body, Headers headers, int statusCode) {
        callback.onSuccess(body);
    }

    @Override
    public void onFailure(Call<RequestInformation> call, Throwable throwable) {
        // Only this path logs, with the failed request attached.
        logFailure(TAG, call.request(), throwable);
        callback.onError();
    }

    @Override
    public void onErrorResponse(ResponseBody errorBody, Headers headers, int statusCode) {
        // Body, headers and status are dropped, so the caller cannot tell an error response from a
        // network failure.
        callback.onError();
    }

}
