/*
 * A base callback that maps error responses onto a BaseLoader. A 401 shows the PIN fields, a 403
 * shows the token fields, and other statuses log an error. Network failures log the request with
 * the throwable and then log a host error.
 */
package com.lannono.sdk.internal;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public abstract class ErrorHandlingCallback<T> extends BaseCallback<T> {
    private static final String TAG = "com.lannono.sdk.internal.hFP5C9XjKxZBHIC";
    protected final BaseLoader loader;

    public ErrorHandlingCallback(ErrorHandler errorHandler, BaseLoader baseLoader) {
        super(errorHandler);
        this.loader = baseLoader;
    }

    @Override
    public void onErrorResponse(ResponseBody errorBody, Headers headers, int status) {
        switch (status) {
            case 401:
                this.loader.showPinFields();
                return;
            case 403:
                this.loader.showTokenFields();
                return;
            default:
                this.loader.logError();
                return;
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        logFailure(TAG, call.request(), throwable);
        this.loader.logHostError();
    }
}
