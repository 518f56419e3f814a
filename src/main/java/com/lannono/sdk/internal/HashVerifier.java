/*
 * Checks a response hash against some content through the holder's isHashValid and throws
 * GeneralSecurityException with the same message whenever the check fails.
 */
package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

public class HashVerifier {

    private final HqSiteHolder validator;

    public HashVerifier(HqSiteHolder validator) {
        this.validator = validator;
    }

    public void verify(String responseHash, String content, boolean logging) throws GeneralSecurityException {
        verify(null, responseHash, content, logging);
    }

    /**
     * When logging is true the URI is not passed and the two-argument check runs. Otherwise the
     * three-argument check gets the URI, which is null when the shorter overload is called.
     */
    public void verify(String uri, String responseHash, String content, boolean logging) throws GeneralSecurityException {
        if (logging) {
            if (!validator.isHashValid(content, responseHash)) {
                throw new GeneralSecurityException("Response Hash is not valid");
            }
        } else {
            if (!validator.isHashValid(uri, content, responseHash)) {
                throw new GeneralSecurityException("Response Hash is not valid");
            }
        }
    }
}
