package com.lannono.sdk.internal;

import java.net.HttpURLConnection;

import okhttp3.Headers;

/**
 * Custom {@link ErrorHandlingCallback} for success response handling.
 */
public class ResponseHandler2 extends ErrorHandlingCallback {

    private final PinCodePresenter.Listener listener;

    public ResponseHandler2(PinCodePresenter.Listener listener, ErrorHandler errorHandler) {
        super(errorHandler, listener);
        this.listener = listener;
    }

    public void handleResponse(ServiceConfigPayload data, Headers headers, int statusCode) {
        if(statusCode == HttpURLConnection.HTTP_OK) {
            listener.onConfigLoaded(data);
            listener.onFinished();
        } else {
            errorHandler.handleError(statusCode);
        }
    }

    @Override
    public void onSuccess(Object data, Headers headers, int statusCode) {
        handleResponse((ServiceConfigPayload) data, headers, statusCode);
    }
}
