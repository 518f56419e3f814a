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
    public void onSuccess(String responseBody, Headers headers, int httpCode) {
        switch (httpCode) {
            case HttpURLConnection.HTTP_CREATED :
                handleHeader(responseBody, headers, httpCode);
                break;

            default:
                loader.onUnhandledSuccess(httpCode);
        }
    }

    @Override
    public void onErrorResponse(ResponseBody error, Headers headers, int httpCode) {
        switch (httpCode) {
            case 419:
                sessionReporter().onSessionExpired();
                break;
            case 412:
                loader.logError();
                break;

            default:
                super.onErrorResponse(error, headers, httpCode);
        }
    }

    private void handleHeader(String responseBody, Headers headers, int httpCode) {
        try {
            String sig = headers.get(StringDecoder.SIGNATURE_HEADER);
            if (sig != null) {
                String payload = StringDecryptor.concat(httpCode, responseBody);
                hashVerifier.verify(sig, payload, false);
                pinReactivationClient.setResultData(responseBody);
                loader.loadSettings();
            } else {
                loader.logError();
            }
        } catch (GeneralSecurityException e) {
            e.getMessage();
            loader.logError();
        }
    }

    private SessionReporter sessionReporter() {
        return (SessionReporter) loader;
    }
}
