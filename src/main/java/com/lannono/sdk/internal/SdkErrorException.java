/*
 * Carries an integer error code inside a GeneralSecurityException, so code that handles security
 * failures can read it with getCode.
 */
package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

public class SdkErrorException extends GeneralSecurityException {

    private int code;

    public SdkErrorException(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
