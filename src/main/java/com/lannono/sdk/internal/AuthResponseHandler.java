/*
 * Handles the authentication reply: a 200 body is checked against its hash header before being
 * stored, and other outcomes are routed back to the loader. The status code and body are joined by
 * StringDecryptor.concat and passed with the header to hashVerifier. Only after that check passes
 * does appIdHolder.resetPinResponse store the body and loader.loadSettings run. A non-200 success
 * goes to onUnhandledSuccess, and a missing header or a GeneralSecurityException goes to logError.
 * An error response with status 419 reports session expiry, and any other error goes to the
 * superclass.
 */
package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

/**
 * Checks a successful response against its hash header, stores the body and reports the outcome
 */
public final class AuthResponseHandler extends ErrorHandlingCallback {

    private static final String TAG = "com.lannono.sdk.internal.KYujMPiIiBe2N5u";

    private final AppIdHolder appIdHolder;
    private final HashVerifier hashVerifier;

    public AuthResponseHandler(
            BaseLoader baseLoader,
            AppIdHolder appIdHolder,
            HashVerifier hashVerifier,
            ErrorHandler errorHandler
    ) {
        super(errorHandler, baseLoader);
        this.appIdHolder = appIdHolder;
        this.hashVerifier = hashVerifier;
    }

    /**
     * The loader given to the constructor must also be an AppIdCallback whenever a 419 arrives,
     * otherwise this cast throws ClassCastException.
     */
    private AppIdCallback appIdCallback() {
        return (AppIdCallback) loader;
    }

    @Override
    public final void onSuccess(Object body, Headers headers, int statusCode) {
        // The body is cast to String, so this handler only fits calls whose success body is a
        // String.
        handleResult((String) body, headers, statusCode);
    }

    public final void handleResult(String body, Headers headers, int statusCode) {
        if (statusCode != 200) {
            loader.onUnhandledSuccess(statusCode);
            return;
        }
        processBody(body, headers, statusCode);
    }

    private void processBody(String body, Headers headers, int statusCode) {
        try {
            String hash = headers.get(StringDecoder.RESPONSE_HASH_HEADER);
            if (hash == null) {
                loader.logError();
                return;
            }
            String decryptedString = StringDecryptor.concat(statusCode, body);
            // Verification comes before storing, so if it throws, the body is never saved and
            // settings are not loaded.
            hashVerifier.verify(hash, decryptedString, false);
            appIdHolder.resetPinResponse(body);
            loader.loadSettings();
        } catch (GeneralSecurityException e) {
            e.getMessage();
            loader.logError();
        }
    }

    @Override
    public final void onErrorResponse(ResponseBody errorBody, Headers headers, int statusCode) {
        // Status 419 is checked before the superclass handler, so an expired session never reaches
        // the generic error path.
        if (statusCode == 419) {
            appIdCallback().onSessionExpired();
            return;
        }
        super.onErrorResponse(errorBody, headers, statusCode);
    }

}
