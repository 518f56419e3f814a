package com.lannono.sdk.internal;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is the base for Retrofit callbacks. Successful responses go to onSuccess, error responses
 * go to handleErrorResponse, and transport failures go to ErrorHandler.handleThrowable.
 */
public abstract class BaseCallback<T> implements Callback<T> {

    private final static String TAG = "com.lannono.sdk.internal.aY7ig5Um0d3gxav";

    protected ErrorHandler errorHandler;

    public BaseCallback(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public abstract void onSuccess(T data, Headers headers, int status);

    protected void logFailure(String TAG, Request request, Throwable t) {

        String method = methodOf(request);

        StringBuilder sb = new StringBuilder();
        sb.append("<-- FAILED ").append(method).append(" ").append(urlOf(request));

        checkMessage(TAG, t);
    }

    /**
     * A known status is first handled by ErrorHandler.handleErrorCode. onErrorResponse then runs
     * only for unknown statuses and for known statuses that are session codes. Any other known
     * status stops here.
     */
    protected void handleErrorResponse(ResponseBody errorBody, Headers headers, int status) {
        boolean success = true;

        if (errorHandler.isKnownCode(status)) {
            errorHandler.handleErrorCode(status, errorBody);
            success = errorHandler.isSessionCode(status);
        }
        if (success) {
            onErrorResponse(errorBody, headers, status);
        }
    }

    protected void onErrorResponse(ResponseBody errorBody, Headers headers, int status) {
        errorHandler.handleError(errorBody);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {

        Request request = call.request();
        logFailure(TAG, request, t);
        errorHandler.handleThrowable(t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int status = response.code();
        if (response.isSuccessful()) {
            Headers headers = response.headers();
            // body() can be null for a successful response with no content, so onSuccess must
            // accept null data.
            T data = response.body();

            onSuccess(data, headers, status);
        } else {
            ResponseBody errorBody = response.errorBody();

            // The error body is closed even if handling throws, so overrides must read it inside
            // the handling call and not keep it.
            try {
                handleErrorResponse(errorBody, response.headers(), status);
            } finally {
                if (errorBody != null) {
                    errorBody.close();
                }
            }
        }
    }

    private String urlOf(Request request) {
        String url;
        // A missing request or URL is logged as "unknown URL", and methodOf gives an empty method.
        if (request != null && request.url() != null) {
            url = request.url().toString();
        } else {
            url = "unknown URL";
        }
        return url;
    }

    private String methodOf(Request request) {
        return request != null ? request.method() : "";
    }

    private void checkMessage(String TAG, Throwable throwable) {
        String message;
        if (throwable != null) {
            message = throwable.getMessage();
        } else {
            message = null;
        }
        TextUtils.isEmpty(message);

    }

    String parseError(ResponseBody errorBody) {
        return errorHandler.getErrorMessage(errorBody);
    }
}
