/*
 * Base callback that treats a successful body as a String and checks it against the hash header
 * before going further. A missing header and a failed verification both reach the error handler as
 * a GeneralSecurityException, so subclasses see a single failure path. The value that gets
 * verified is built from the status code and the body.
 */
package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

import okhttp3.Headers;

public abstract class HashValidatingCallback extends BaseCallback {
    private static final String TAG = "";
    private final HashVerifier hashVerifier;

    public HashValidatingCallback(ErrorHandler errorHandler, HashVerifier hashVerifier) {
        super(errorHandler);
        this.hashVerifier = hashVerifier;
    }

    private void notifyFailure() {
        this.errorHandler.handleThrowable(new GeneralSecurityException("validate hash failed"));
    }

    private void verifyHash(String str, String str2, int i) {
        try {
            // The status code is joined with the body through StringDecryptor.concat, and the
            // verifier gets false as its third argument.
            this.hashVerifier.verify(str, StringDecryptor.concat(Integer.valueOf(i), str2), false);
        } catch (GeneralSecurityException unused) {
            notifyFailure();
        }
    }

    @Override
    public void onSuccess(Object obj, Headers headers, int i) {
        // Precondition: success bodies must be Strings, because this cast is unchecked.
        handleResponse((String) obj, headers, i);
    }

    // Checks the response body against the hash sent in the response headers.
    public void handleResponse(String str, Headers headers, int i) {
        String str2 = headers.get(StringDecoder.RESPONSE_HASH_HEADER);
        if (str2 != null) {
            verifyHash(str2, str, i);
        } else {
            notifyFailure();
        }
    }
}
