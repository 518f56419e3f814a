/*
 * Handles the body of a verification response. Non-200 codes go to the loader as unhandled. A 200
 * response must carry a response hash header that matches content built from the body and the
 * secret. The body is then stored as the cert hash and settings are loaded. A missing header or a
 * failed check logs an error on the loader instead.
 */
package com.lannono.sdk.internal;

import com.lannono.cryptolib.KeyStorage;

import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import okhttp3.Headers;

public class VerifyResponseHandler extends ErrorHandlingCallback<String> {

    private static final String CLASS_NAME = "com.lannono.sdk.internal.yEY5rvqkuCZmV50";

    private final KeyStorage keyStorage;
    private final String secret;
    private final HashVerifier hashVerifier;

    public VerifyResponseHandler(ErrorHandler errorHandler, BaseLoader baseLoader, KeyStorage keyStorage, String secret, HashVerifier hashVerifier) {
        super(errorHandler, baseLoader);
        this.keyStorage = keyStorage;
        this.secret = secret;
        this.hashVerifier = hashVerifier;
    }

    public void handleResponse(String response, Headers headers, int responseCode) {
        // Any code other than 200, including other 2xx codes, skips verification entirely.
        if (responseCode != 200) {

            this.loader.onUnhandledSuccess(responseCode);
        } else {
            verifyResponse(response, headers);
        }
    }

    @Override
    public void onSuccess(String response, Headers headers, int responseCode) {
        handleResponse(response, headers, responseCode);
    }

    private void verifyResponse(String response, Headers headers) {
        try {
            String responseHash = headers.get(StringDecoder.RESPONSE_HASH_HEADER);

            if (responseHash != null) {

                // The content to check is built from status 200, the secret and the response body,
                // so a body alone cannot match the header hash.
                String hash = StringDecryptor.concat(HttpURLConnection.HTTP_OK, this.secret, response);

                // Passing false selects the three-argument isHashValid with a null URI. A mismatch
                // throws here and skips the store and the settings load.
                hashVerifier.verify(null, responseHash, hash, false);

                // Storing happens only after verification passes, and settings load only after the
                // hash is stored.
                keyStorage.storeCertHash(response);
                this.loader.loadSettings();
            } else {
                this.loader.logError();
            }
        } catch (GeneralSecurityException e) {
            e.getMessage();
            // A failed check ends the same way as a missing header, with a logged error and no
            // settings load.
            this.loader.logError();
        }
    }
}
