/*
 * Handles service config responses: only HTTP 200 hands the payload to the loader via setConfig
 * and then onLoaded; any other status goes to the parent's error path with null data.
 */
package com.lannono.sdk.internal;

import java.net.HttpURLConnection;

import okhttp3.Headers;

/**
 * Custom {@link ErrorHandlingCallback} for success response handling.
 */
public class ResponseHandler2 extends ErrorHandlingCallback {

    private final PinCodePresenter.CodeLoader listener;

    public ResponseHandler2(PinCodePresenter.CodeLoader listener, ErrorHandler errorHandler) {
        super(errorHandler, listener);
        this.listener = listener;
    }

    public void handleResponse(ServiceConfigPayload data, Headers headers, int statusCode) {
        if(statusCode == HttpURLConnection.HTTP_OK) {
            // The config is set before onLoaded, so the loader already holds it when notified.
            listener.setConfig(data);
            listener.onLoaded();
        } else {
            onErrorResponse(null, headers, statusCode);
        }
    }

    @Override
    public void onSuccess(Object data, Headers headers, int statusCode) {
        // The cast assumes data is a ServiceConfigPayload or null; any other type throws
        // ClassCastException.
        handleResponse((ServiceConfigPayload) data, headers, statusCode);
    }
}
