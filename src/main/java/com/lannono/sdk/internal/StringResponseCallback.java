package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

import okhttp3.Headers;

/** Callback of a request with a plain-text body whose integrity the backend vouches for with a response hash. */
public abstract class StringResponseCallback extends BaseCallback<String> {

    private final HashVerifier hashVerifier;

    public StringResponseCallback(ErrorHandler errorHandler, HashVerifier hashVerifier) {
        super(errorHandler);
        this.hashVerifier = hashVerifier;
    }

    /** Checks the response hash header against the body; throws when it does not match. */
    public void handleResponse(String response, Headers headers, int code) throws GeneralSecurityException {
        hashVerifier.verify(headers.get(StringDecoder.RESPONSE_HASH_HEADER), response, true);
    }
}
