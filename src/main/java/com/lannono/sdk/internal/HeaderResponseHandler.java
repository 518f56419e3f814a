package com.lannono.sdk.internal;

import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

public final class HeaderResponseHandler extends ErrorHandlingCallback<String> {
    private static final String TAG = "com.lannono.sdk.internal.tKWrql3hRIWFjxz";

    private final HashVerifier hashVerifier;

    private final PinReactivationClient pinReactivationClient;

    public HeaderResponseHandler(ErrorHandler errorHandler, SessionReporter sessionReporter,
                                 PinReactivationClient pinReactivationClient, HashVerifier hashVerifier) {
        super(errorHandler, sessionReporter);
        this.pinReactivationClient = pinReactivationClient;
        this.hashVerifier = hashVerifier;
    }

    @Override
    public void setError(String responseBody, Headers headers, int httpCode) {
        switch (httpCode) {
            case HttpURLConnection.HTTP_CREATED :
                handleHeader(responseBody, headers, httpCode);
                break;

            default:
                listener.onHttpError(httpCode);
        }
    }

    @Override
    public void setError(ResponseBody error, Headers headers, int httpCode) {
        switch (httpCode) {
            case 419:
                sessionReporter().onSessionExpired();
                break;
            case 412:
                sessionReporter().onPreconditionFailed();
                break;

            default:
                super.setError(error, headers, httpCode);
        }
    }

    private void handleHeader(String responseBody, Headers headers, int httpCode) {
        try {
            String sig = headers.get(ResponseHeaders.SIGNATURE);
            if (sig != null) {
                String payload = StringDecryptor.concat(httpCode, responseBody);
                hashVerifier.verify(sig, payload, false);
                pinReactivationClient.handleResponse(responseBody);
                listener.onSignatureVerified();
            } else {
                listener.onSignatureInvalid();
            }
        } catch (GeneralSecurityException e) {
            e.getMessage();
            listener.onSignatureInvalid();
        }
    }

    private SessionReporter sessionReporter() {
        return (SessionReporter) super.listener;
    }
}
