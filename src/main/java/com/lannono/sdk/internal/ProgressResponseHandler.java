/*
 * Maps request outcomes to a ProgressCallback. A 202 status reports progress and every other
 * successful status reports success. HTTP errors and transport failures both report a plain error,
 * and failures are also logged against the request.
 */
package com.lannono.sdk.internal;

import app.callbacks.ProgressCallback;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ProgressResponseHandler extends BaseCallback {
    private static final String TAG = "com.lannono.sdk.internal.bh5vLAthidKliSd";
    private final ProgressCallback callback;

    public ProgressResponseHandler(ErrorHandler errorHandler, ProgressCallback callback) {
        super(errorHandler);
        this.callback = callback;
    }

    public void handleResponse(ResponseBody responseBody, Headers headers, int i) {
        switch (i) {
            case 200:
                this.callback.onSuccess();
                return;
            case 202:
                this.callback.onProgress();
                return;
            // Any code other than 200 and 202 is treated as success as well.
            default:
                this.callback.onSuccess();
                return;
        }
    }

    @Override
    protected void onErrorResponse(ResponseBody errorBody, Headers headers, int code) {
        callback.onError();
    }

    @Override
    public void onFailure(Call call, Throwable err) {
        // Only transport failures are logged here; onErrorResponse skips the base class handling.
        logFailure(TAG, call.request(), err);
        callback.onError();
    }

    @Override
    public void onSuccess(Object message, Headers headers, int i) {
        handleResponse((ResponseBody) message, headers, i);
    }

}
