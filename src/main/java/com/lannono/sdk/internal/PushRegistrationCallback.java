/*
 * Handles the response to a push registration request. A 200 response body is decrypted and saved
 * together with the nonce from a response header, and then the registration is completed. Any
 * other status, or a network failure, starts a new registration attempt through PushFilter with
 * the attempt number raised by one, until the limit is reached. Decryption or save failures are
 * caught and leave the registration incomplete without a retry.
 */
package com.lannono.sdk.internal;

import com.lannono.core.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class PushRegistrationCallback extends BaseCallback {

    private static final String TAG = "com.lannono.sdk.internal.GFhNY7muk1Qbt4z";

    /**
     * Attempts numbered below 3 retry: attempt 2 retries as attempt 3, and attempt 3 stops.
     */
    private final static int MAX_ATTEMPTS = 3;
    private static final String NETWORK_FAILURE = "network failure";
    private final RequestEncryptor tokenSaver;
    private final String registrationId;
    private final int attempt;
    private final String certHash;
    private final Object payload;

    public PushRegistrationCallback(
            String registrationId,
            RequestEncryptor pushTokenSaver,
            Object payload,
            ErrorHandler handler,
            String certHash,
            int attempt) {

        super(handler);

        this.registrationId = registrationId;
        this.tokenSaver = pushTokenSaver;
        this.payload = payload;
        this.certHash = certHash;
        this.attempt = attempt;
    }

    @Override
    protected void onErrorResponse(ResponseBody response, Headers headers, int statusCode) {
        handleError(statusCode);
    }

    private void handleError(int statusCode) {
        retry("response: ".concat(String.valueOf(statusCode)));
    }

    /**
     * Returns false if reading, decrypting or saving throws a security or I/O exception; nothing
     * is logged and no retry follows.
     */
    private boolean saveResponse(ResponseBody response, Headers headers, int statusCode) {
        boolean success = false;

        try {
            String nonce = headers.get(StringDecoder.HEADER);
            String token = tokenSaver.decrypt(response.string());
            tokenSaver.save(nonce, token);

            success = true;
        } catch (GeneralSecurityException | IOException e) {
        }

        return success;
    }


    private void retry(String cause) {
        // Each retry is a fresh request with the same id and payload; the attempt count only grows
        // through the argument passed here.
        if (attempt < MAX_ATTEMPTS) {
            String failure = "Registering for push: failed (" + cause + "), retrying...";

            PushFilter.retryRegistration(
                    registrationId,
                    attempt + 1,
                    payload);
        } else {
            String failed = "Registering for push: failed after several attempts (" + cause + ")";
        }
    }

    @Override
    public void onSuccess(Object rawResponse, Headers headers, int statusCode) {
        // The raw response is cast to ResponseBody; any other type fails here.
        handleResponse((ResponseBody) rawResponse, headers, statusCode);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        logFailure(TAG, call.request(), t);
        retry(NETWORK_FAILURE);
    }

    public void handleResponse(ResponseBody response, Headers headers, int statusCode) {
        // Only exactly 200 counts as success; any other code that reaches onSuccess is handled as
        // an error and retried.
        if (statusCode == 200) {
            boolean success = saveResponse(response, headers, statusCode);
            if (success) {
                try {
                    // Runs only after the token was saved; a security exception here is logged and
                    // not retried.
                    PushFilter.completeRegistration(registrationId);
                } catch (GeneralSecurityException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        } else {
            handleError(statusCode);
        }
    }
}
