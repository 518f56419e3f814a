/*
 * Success callback that resets the pin start in the AppIdHolder and then tells the connection
 * listener it is connected, without reading the response body. If either step throws
 * GeneralSecurityException, the base class gets an error response with a null body and the
 * original headers and status.
 */
package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

public final class SecureResponseHandler extends BaseCallback {

    private static final String TAG = "com.lannono.sdk.internal.W5gxsZ978tdfuKR";

    private final ReflectiveApiClient.ConnectionListener apiClient;
    private final AppIdHolder appIdHolder;

    public SecureResponseHandler(ReflectiveApiClient.ConnectionListener apiClient, AppIdHolder appIdHolder, ErrorHandler errorHandler) {
        super(errorHandler);
        this.apiClient = apiClient;
        this.appIdHolder = appIdHolder;
    }

    @Override
    public final void onSuccess(Object resource, Headers headers, int statusCode) {
        // A resource that is not a ResponseBody throws ClassCastException here, before
        // handleResponse runs.
        this.handleResponse((ResponseBody) resource, headers, statusCode);
    }

    public final void handleResponse(ResponseBody responseBody, Headers responseHeaders, int statusCode) {
        try {
            // Runs before onConnected, so if the reset throws, the listener is never told it is
            // connected.
            this.appIdHolder.resetPinStart();
            this.apiClient.onConnected();
        } catch (GeneralSecurityException e) {
            e.getMessage();
            super.onErrorResponse(null, responseHeaders, statusCode);
        }
    }
}
