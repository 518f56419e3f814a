package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

public class HashVerifier {

    private final o7REun4VUCOVapt validator;

    public HashVerifier(o7REun4VUCOVapt validator) {
        this.validator = validator;
    }

    public void verify(String responseHash, String content, boolean logging) throws GeneralSecurityException {
        verify(null, responseHash, content, logging);
    }

    public void verify(String uri, String responseHash, String content, boolean logging) throws GeneralSecurityException {
        if (logging) {
            if (!validator.getSharedPreferences(content, responseHash)) {
                throw new GeneralSecurityException("Response Hash is not valid");
            }
        } else {
            if (!validator.getSharedPreferences(uri, content, responseHash)) {
                throw new GeneralSecurityException("Response Hash is not valid");
            }
        }
    }
}
